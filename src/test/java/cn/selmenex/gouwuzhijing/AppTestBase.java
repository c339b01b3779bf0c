package cn.selmenex.gouwuzhijing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.gouwuzhijing.activity.MainActivity_;
import es.dmoral.prefs.Prefs;
import mallserver.MallServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests. The mall server stand-in
 * (stubs/server, {@link MallServer}) runs on the JVM's HTTP proxy port, so every http:// request
 * of the app reaches it, and https:// URLs (the mall's, Alipay's card check) go to the same proxy as http.
 * After each test the server restarts with the seed data, before the next test's application
 * starts. Helpers: pump the main looper until a condition holds or the server answers, read
 * the latest toast, collect the texts on screen, save a screenshot, log a seed user in, start
 * the launcher, follow started activities, type, click and pull on views, build JSON.
 */
@RunWith(MallTestRunner.class)
public abstract class AppTestBase {

    /** Surefire sets http.proxyPort from -Dtest.proxy.port (default 18080). */
    protected static final int PORT = Integer.getInteger("http.proxyPort", 18080);
    /** Screen size of @Config(qualifiers = "w360dp-h640dp-xhdpi"). */
    protected static final int WIDTH = 720, HEIGHT = 1280;

    protected MallServer server;

    @Before
    public void startMallServer() throws IOException {
        // Only fills in the proxy when nothing set it, so a host given on the command line is
        // kept; the port falls back to PORT, which already read http.proxyPort.
        if (System.getProperty("http.proxyHost") == null) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(PORT));
        }
        // Must run before the app opens any https URL, or that URL gets the default handler and
        // bypasses the proxy.
        routeHttpsThroughProxy();
        server = MallServer.current(PORT);
        // Toast state lives in statics, so without this lastToast() could return the previous
        // test's toast.
        resetToasts();
    }

    @After
    public void restartMallServer() throws IOException {
        // Runs after a failed test too, so the next test always starts from the seed data.
        MallServer.restart(PORT);
    }

    // ------------------------------------------------------------------ https -> the proxy

    /**
     * Opens https:// URLs as http:// ones, which go through http.proxyHost to the stand-in. The
     * factory can be set once per JVM, while Robolectric loads this class once per sandbox, so a
     * system property (JVM-wide) marks it as done.
     */
    private static synchronized void routeHttpsThroughProxy() {
        // A JVM-wide marker, because a static field would be fresh in every sandbox class loader.
        if (System.getProperty("mallserver.https.routed") != null) return;
        try {
            // Returning null for every other protocol keeps the default handlers for http, file,
            // jar and the rest.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsAsHttp() : null);
        } catch (Error alreadySet) {
            System.out.println("URLStreamHandlerFactory already set: " + alreadySet);
        }
        System.setProperty("mallserver.https.routed", "true");
    }

    static final class HttpsAsHttp extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            // Keeps host, port and path with query (getFile drops the #fragment); an https URL
            // without a port keeps -1, so the http URL names no port either.
            return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            // Same rewrite, but honours a proxy the caller passes explicitly.
            return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection(p);
        }

        @Override
        protected int getDefaultPort() {
            // Port that https URLs without an explicit port report through URL.getDefaultPort.
            return 443;
        }
    }

    // ------------------------------------------------------------------ main looper

    /**
     * Pumps the main looper (sleep 20 ms + idle) until done holds or timeoutMs of real time pass.
     * (Clock.systemUTC, as Robolectric redirects System.currentTimeMillis in the sandbox to its
     * paused clock.)
     */
    protected static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        // Real wall-clock deadline: a timeout of 10000 ends about 10 s later, however far the
        // looper's paused clock moves.
        long deadline = Clock.systemUTC().millis() + timeoutMs;
        // Idles once before the first check, so work already posted runs even when done holds at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            // On timeout returns false without a last check of done.
            if (Clock.systemUTC().millis() > deadline) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller and JUnit still see it.
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** Pumps the main looper for ms milliseconds. */
    protected static void idleFor(long ms) {
        // The condition never holds, so this always runs to the deadline: at least ms, plus up to
        // one sleep and idle.
        idleUntil(() -> false, ms);
    }

    /**
     * Pumps until the server has answered each endpoint key (e.g. "front/user/login.jhtml") at
     * least once, then a little longer so the answers reach their callbacks on the main looper.
     */
    protected boolean idleUntilAnswered(long timeoutMs, String... keys) {
        boolean all = idleUntil(() -> {
            // Any answer counts, including ones before this call; with no keys this holds at once
            // and only the 300 ms below are pumped.
            for (String k : keys) if (server.answered(k) == 0) return false;
            return true;
        }, timeoutMs);
        // Pumps the extra 300 ms even after a timeout; the result still reports it.
        idleFor(300);
        return all;
    }

    /** Runs the action and pumps until the server has answered key once more. */
    protected void await(String key, Runnable action) {
        // Read before the action, so an answer that comes back very fast is still counted as new.
        int before = server.answered(key);
        action.run();
        awaitMore(key, before);
    }

    /** Pumps until the server has answered key more than before times, then a little longer. */
    protected void awaitMore(String key, int before) {
        // Fails the test if no new answer arrives within 15 s.
        assertTrue("answered " + key, idleUntil(() -> server.answered(key) > before, 15000));
        idleFor(300);
    }

    // ------------------------------------------------------------------ toasts

    /** The text of the app's latest toast (ToastUtils shows SuperToasts), or null. */
    protected static String lastToast() {
        try {
            // Reads ToastUtils' private static by name; renaming that field breaks every toast
            // assertion here.
            Object toast = toastField("superToast").get(null);
            if (toast == null) return null;
            CharSequence text = ((SuperToast) toast).getText();
            return text == null ? null : text.toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The latest plain android.widget.Toast (only PayResultHandler uses one), or null. */
    protected static String lastPlainToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Forgets the toast state kept in statics across tests (ToastUtils' shared SuperToast and
     * SuperToasts' queue), so lastToast() is null until the app toasts again.
     */
    protected static void resetToasts() {
        try {
            toastField("superToast").set(null, null);
            toastField("oldMsg").set(null, null);
            // Also drops SuperToasts' singleton manager, so its queue from an earlier test cannot
            // show or delay toasts in this one.
            Field manager = Class.forName("com.github.johnpersano.supertoasts.ManagerSuperToast")
                    .getDeclaredField("mManagerSuperToast");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Clears plain toasts too, for lastPlainToast().
        ShadowToast.reset();
    }

    protected static Field toastField(String name) throws NoSuchFieldException {
        Field f = ToastUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // ------------------------------------------------------------------ screen

    /** Measures and lays out the activity's window at the test screen size (720x1280). */
    protected static View layoutScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY, so the decor view takes the full 720x1280 even before the window has a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        return root;
    }

    /** The non-empty texts of every visible TextView (and EditText, Button) in the window. */
    protected static List<String> screenTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(layoutScreen(activity), out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        // A hidden or gone view hides its whole subtree; its texts are not collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed and whitespace-only ones skipped; the order is depth-first,
            // parents before children.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** True if some text on screen contains text. */
    protected static boolean onScreen(Activity activity, String text) {
        // Substring match: "泉城" finds "泉城老味道".
        for (String t : screenTexts(activity)) if (t.contains(text)) return true;
        return false;
    }

    /** Draws the window into a PNG (needs @GraphicsMode(NATIVE) for real text) and returns the file. */
    protected static File saveScreenshot(Activity activity, String path) throws IOException {
        // Moves views before the layout below, so the moved indicators get measured and laid out.
        placeTabIndicators(activity.getWindow().getDecorView());
        View root = layoutScreen(activity);
        Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(path);
        // Creates missing parent folders; if that fails the FileOutputStream below throws.
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /**
     * Robolectric's TabHost shadow adds each tab's indicator to the TabHost itself instead of its
     * TabWidget; for the picture, move them into the TabWidget as a device shows them.
     */
    private static void placeTabIndicators(View v) {
        if (v instanceof TabHost) {
            TabHost host = (TabHost) v;
            // Child 0 stays; each removal shifts the next indicator to index 1, and tab counts
            // them in order. A second call finds one child and moves nothing.
            for (int tab = 0; host.getChildCount() > 1; tab++) {
                View indicator = host.getChildAt(1);
                indicator.setSelected(tab == host.getCurrentTab());
                host.removeViewAt(1);
                // Width 0 with weight 1 gives every tab an equal share of the TabWidget.
                host.getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) placeTabIndicators(((ViewGroup) v).getChildAt(i));
        }
    }

    // ------------------------------------------------------------------ session

    /**
     * Logs a seed user in without the login screen: the server issues a token and the Prefs get
     * what LoginActivity writes after a successful login. Call before launching an activity.
     */
    protected JsonObject loginAs(String phone) {
        // A seed user missing any field read below fails with a NullPointerException, since
        // JsonObject.get returns null for an absent member.
        JsonObject user = server.login(phone);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.write("token", user.get("token").getAsString());
        prefs.write("id", user.get("id_").getAsString());
        prefs.write("phone", user.get("telphone").getAsString());
        // Any pay_pass other than "0" is written as "1".
        prefs.write("paypass", "0".equals(user.get("pay_pass").getAsString()) ? "0" : "1");
        return user;
    }

    /** Starts the launcher MainActivity_ and waits until its init values are in Prefs. */
    protected static ActivityController<MainActivity_> launchMain() {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        // service_tel serves as the marker that the launcher's init answer has been stored; waits
        // up to 20 s.
        assertTrue(idleUntil(() -> Prefs.with(RuntimeEnvironment.getApplication()).read("service_tel") != null, 20000));
        return main;
    }

    /** Switches the launcher's tab host to the tab with that tag (e.g. "我的"). */
    protected static void showTab(Activity main, String tag) {
        ((TabHost) main.findViewById(R.id.fth_tabhost)).setCurrentTabByTag(tag);
    }

    // ------------------------------------------------------------------ started activities

    /** The intent of the next started activity of class cls (others started before it are skipped); waits up to 10 s. */
    protected static Intent nextStarted(Class<?> cls) {
        Intent[] next = new Intent[1];
        assertTrue(cls.getSimpleName() + " started", idleUntil(() -> {
            // Drains the started-activity queue: intents of other classes are consumed and cannot
            // be read afterwards.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            return false;
        }, 10000));
        return next[0];
    }

    /** Sets up the activity of the next started intent of that class (see nextStarted). */
    protected static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, nextStarted(cls)).setup();
        // Lets the new activity's first posted work run.
        idleFor(100);
        return controller;
    }

    // ------------------------------------------------------------------ views

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void click(View v) {
        assertNotNull(v);
        v.performClick();
        // Lets work posted by the click handler run before the caller asserts.
        idleFor(50);
    }

    /** The view below v (or v) whose text is exactly text, or null. */
    protected static View findText(View v, String text) {
        // Exact match, depth-first, first hit wins; unlike collectTexts, hidden views are searched
        // too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The data last loaded into the WebView with that id. */
    protected static String webData(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Types the digits into the dialog's GridPasswordView (dialog_password; its first child is the EditText). */
    protected static void typePassword(Dialog dialog, String digits) {
        assertNotNull(dialog);
        ViewGroup grid = dialog.findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(0)).setText(digits);
        idleFor(100);
    }

    /**
     * A finger moved 500 px up on the pull-to-load layout (inside itself, or the one around a
     * RecyclerView), the window laid out first.
     */
    protected static void pullUp(Activity activity, View inside) {
        layoutScreen(activity);
        // A RecyclerView's direct parent has to be the pull layout.
        View layout = inside instanceof RecyclerView ? (View) inside.getParent() : inside;
        long t = SystemClock.uptimeMillis();
        // Down at y 600, move to 300, up at 100: 500 px upward over 100 ms of event time, at x
        // 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * A pull from the top of a swipe-refresh layout (or the one around a RecyclerView): the
     * spinner shows and the layout's refresh listener runs, as at the end of a finger's pull.
     */
    protected static void pullDown(View inside) {
        // Throws ClassCastException when the layout (or the RecyclerView's parent) is no
        // SwipeRefreshLayout.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) (inside instanceof RecyclerView ? inside.getParent() : inside);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // setRefreshing(true) only shows the spinner and does not call the listener, so the
            // private listener is fetched and called directly.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ JSON

    /** A JsonObject of key, value pairs (values: Number, Boolean, JsonElement or String). */
    protected static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // An odd number of arguments throws ArrayIndexOutOfBoundsException; keys must be Strings.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }
}
