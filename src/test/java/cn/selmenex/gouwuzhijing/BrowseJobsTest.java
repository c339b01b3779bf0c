/*
 * Drives the launcher MainActivity_, SeekActivityList_ and FavorActivity_ under Robolectric
 * against the test mall server that AppTestBase starts, and checks lists, started intents, toasts,
 * dialogs and popups. Each test builds its activities itself, then pumps the main looper until the
 * server's answers have reached the views before asserting. The helpers near the end locate a
 * RecyclerView by its id and the ViewPager page that holds it, and read every adapter item by
 * binding fresh view holders, so rows that are off screen count too. The server and its seed data
 * are shared per test and restarted after each one, so a test may change or stop it without
 * affecting the next.
 */
package cn.selmenex.gouwuzhijing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.hedgehog.ratingbar.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.selmenex.ben.view.gridviewgallery.GridViewGallery;
import cn.selmenex.ben.view.imageindicator.NetworkImageIndicatorView;
import cn.selmenex.gouwuzhijing.activity.FavorActivity_;
import cn.selmenex.gouwuzhijing.activity.MainActivity_;
import cn.selmenex.gouwuzhijing.activity.SeekActivityList_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: the home tab, merchants of a category or an activity, the 商家 tab with its category
 * filter and paging, searching merchants by name, and a merchant's page with its phone button,
 * each from the launcher MainActivity_ against the mall server stand-in.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseJobsTest extends AppTestBase {

    /**
     * Endpoint keys the home tab requests on start; launchHome waits until the server has answered
     * each of them at least once, so the home fragment holds data before anything is read from it.
     */
    private static final String[] HOME_REQUESTS = {
            "front/commodity/listRecommBusinessPage.jhtml",
            "front/commodity/listActivity.jhtml",
            "front/commodity/listCategory.jhtml",
            "front/commodity/listBusinessToday.jhtml",
            "front/message/getNewMsgNumber.jhtml",
    };
    /**
     * Key of the paged merchant list endpoint; emptySearchToasts waits for one more answer of it
     * after switching to another sort tab.
     */
    private static final String LIST = "front/commodity/listBusinessPage.jhtml";

    // ------------------------------------------------------------------ home tab

    @Test
    public void homeTabShowsBannerActivitiesCategoriesShopsAndBadge() {
        // Logged in so that the unread-message badge is shown; homeBadgeHiddenWhenLoggedOut covers
        // the same view without a login.
        loginAs("13800000001");
        MainActivity_ main = launchHome();
        // Fragments are found by the same tag strings that showTab uses for the tab host.
        View home = fragment(main, "首页").getView();

        NetworkImageIndicatorView banner = home.findViewById(R.id.network_indicate_view);
        assertEquals("banners of fk_id -1", 3, banner.getTotalCount());
        assertEquals(4, ((AdapterView<?>) home.findViewById(R.id.gv_activity_1)).getCount());
        assertEquals(4, ((AdapterView<?>) home.findViewById(R.id.gv_activity_2)).getCount());
        // screenTexts also lays out the window, which is what gives the ListView child rows for
        // the getChildAt calls below.
        List<String> texts = screenTexts(main);
        assertTrue(texts.toString(), texts.contains("限时特惠") && texts.contains("品质好店"));
        assertTrue(texts.toString(), texts.contains("美食") && texts.contains("汽车服务"));

        // recommended shops: today's merchants, nearest first, distance and stars
        ListView shops = home.findViewById(R.id.lv_activity);
        assertEquals(6, shops.getCount());
        View first = shops.getChildAt(0);
        assertEquals("泉城老味道", text(first, R.id.tv_business_name));
        // A short distance renders with an "m" suffix and one decimal, while the sixth and
        // farthest row uses "Km".
        assertEquals("144.0m", text(first, R.id.tv_distance));
        assertEquals(4.6f, stars(first.findViewById(R.id.ra_store)), 0.01f);
        assertTrue(text(shops.getChildAt(5), R.id.tv_distance).endsWith("Km"));

        // unread messages of 13800000001: 2
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_fragment_index).getVisibility());
        assertEquals("2", text(home, R.id.tv_index_message));

        // banner tap opens its merchant; a shop row opens FavorActivity with id and name
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        // getNextStartedActivity pops the oldest queued intent, so each check consumes the intent
        // of the click just before it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavorActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("business_id_"));
        // Position 1 and id 1 select the second row, which belongs to merchant 2.
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("business_id_"));
        assertEquals("大明湖畔小馆", intent.getStringExtra("business_name"));
    }

    /** With fewer than four activities the grids hide; a pull-down that finds eight shows both again. */
    @Test
    public void homeActivityGridsShowAgainAfterRefresh() throws ReflectiveOperationException {
        // Reaches into the server's private activities list; the server answers later requests
        // from this same list, so edits to it change what the app receives. The restart after the
        // test restores the seed data.
        Field field = server.getClass().getDeclaredField("activities");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") List<JsonObject> activities = (List<JsonObject>) field.get(server);
        // Copies the tail out of the subList view before removeAll, because removing elements
        // while the view is still in use would invalidate it.
        List<JsonObject> later = new ArrayList<>(activities.subList(2, activities.size()));
        // Leaves only the first two activities, fewer than the four a grid needs, so gv_activity_1
        // is hidden after launch.
        activities.removeAll(later);
        View home = fragment(launchHome(), "首页").getView();
        assertEquals(View.GONE, home.findViewById(R.id.gv_activity_1).getVisibility());
        // Puts the removed activities back before the pull, so the reload returns all eight.
        activities.addAll(later);
        // await records the current answer count of listActivity and pumps until the pull-down has
        // caused one more answer.
        await("front/commodity/listActivity.jhtml", () -> pullDown(home.findViewById(R.id.srf_index)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.gv_activity_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gv_activity_2).getVisibility());
    }

    @Test
    public void homeBadgeHiddenWhenLoggedOut() {
        // No loginAs here, so the badge container is INVISIBLE, not GONE, and keeps its space.
        MainActivity_ main = launchHome();
        View home = fragment(main, "首页").getView();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_fragment_index).getVisibility());
    }

    // ------------------------------------------------------------------ category / activity

    @Test
    public void categoryAndActivityListMerchantsInThreeSortTabs() {
        MainActivity_ main = launchHome();
        View home = fragment(main, "首页").getView();

        // category grid: 酒店 (id 2)
        GridViewGallery gallery = home.findViewById(R.id.grid_gallery);
        // The gallery's first child is a ViewPager whose first page is the grid of category cells;
        // position 1 is the second cell.
        AdapterView<?> cells = (AdapterView<?>) ((ViewPager) gallery.getChildAt(0)).getChildAt(0);
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SeekActivityList_.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("fk_id"));
        assertEquals("category", intent.getStringExtra("style"));
        SeekActivityList_ seek = Robolectric.buildActivity(SeekActivityList_.class, intent).setup().get();
        // The result of idleUntil is ignored; on a timeout, the assertEquals below reports the
        // rows that did load.
        idleUntil(() -> count(seek, R.id.rv_seek_list, 0) == 2, 10000);
        assertEquals(names("悦来客栈", "趵突泉大酒店"), rows(seek, R.id.rv_seek_list, 0));
        assertTrue(onScreen(seek, "距离") && onScreen(seek, "好评") && onScreen(seek, "销量"));

        // activity cell: 限时特惠 (101): merchants 1, 4, 8, 12
        AdapterView<?> activityCells = home.findViewById(R.id.gv_activity_1);
        // The first cell of the first activity grid.
        activityCells.performItemClick(activityCells.getChildAt(0), 0, 0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("101", intent.getStringExtra("fk_id"));
        assertEquals("activity", intent.getStringExtra("style"));
        SeekActivityList_ act = Robolectric.buildActivity(SeekActivityList_.class, intent).setup().get();
        idleUntil(() -> count(act, R.id.rv_seek_list, 0) == 4, 10000);
        // The activity style of the list shows a single banner.
        NetworkImageIndicatorView banner = (NetworkImageIndicatorView) act.findViewById(R.id.network_indicate_view);
        assertEquals(1, banner.getTotalCount());
        List<String> byDistance = rows(act, R.id.rv_seek_list, 0);
        assertEquals(names("泉城老味道", "时尚衣橱", "芙蓉街甜品屋", "欢乐时光影城"), byDistance);

        // 好评 and 销量 tabs sort the same merchants differently
        ViewPager pager = (ViewPager) act.findViewById(R.id.vp_seek_list);
        // Selecting page 1 makes the pager create that page; count returns -1 until its list
        // exists.
        pager.setCurrentItem(1);
        idleUntil(() -> count(act, R.id.rv_seek_list, 1) == 4, 10000);
        assertEquals(names("芙蓉街甜品屋", "泉城老味道", "欢乐时光影城", "时尚衣橱"), rows(act, R.id.rv_seek_list, 1));
        pager.setCurrentItem(2);
        idleUntil(() -> count(act, R.id.rv_seek_list, 2) == 4, 10000);
        assertEquals(names("欢乐时光影城", "芙蓉街甜品屋", "泉城老味道", "时尚衣橱"), rows(act, R.id.rv_seek_list, 2));
    }

    // ------------------------------------------------------------------ 商家 tab

    @Test
    public void storeTabFiltersByCategoryAndLoadsMoreOnPullUp() {
        MainActivity_ main = launchHome();
        showTab(main, "商家");
        // The 商家 fragment is created only after showTab, so both conditions are polled; 20 is the
        // size of the first page.
        idleUntil(() -> fragment(main, "商家") != null && count(main, R.id.rv_store_list, 0) == 20, 10000);
        assertEquals(20, rows(main, R.id.rv_store_list, 0).size());
        assertEquals("泉城老味道", rows(main, R.id.rv_store_list, 0).get(0));

        // pull-up at the end of the list loads page 2 (22 merchants in all)
        RecyclerView rv = list(main, R.id.rv_store_list, 0);
        // Scrolling to the last loaded row puts the list at its end, so the pull-up asks for page
        // 2 rather than being ignored.
        rv.scrollToPosition(19);
        pullUp(main, rv);
        // 22 is the first page's 20 rows plus 2 on page 2.
        idleUntil(() -> count(main, R.id.rv_store_list, 0) == 22, 10000);
        assertEquals(22, rows(main, R.id.rv_store_list, 0).size());

        // 全部 popup: pick 酒店, with the first rows (泉城老味道, a take-out) on screen
        rv.scrollToPosition(0);
        // Lays the list out again after scrolling to the top, so the take-out merchant's rows are
        // bound before the filter reuses them; the badge check further down depends on that reuse.
        layoutScreen(main);
        main.findViewById(R.id.actionbar_left_text).performClick();
        // The popup appears only once the categories have been fetched, so it is polled for.
        idleUntil(() -> popup() != null, 10000);
        PopupWindow popup = popup();
        ListView categories = popup.getContentView().findViewById(R.id.list);
        assertEquals(8, categories.getCount());
        // A null view is accepted here; position 1 picks the second category, and the label
        // updates at once.
        categories.performItemClick(null, 1, 1);
        assertEquals("酒店", text(main, R.id.actionbar_left_text));
        idleUntil(() -> count(main, R.id.rv_store_list, 0) == 2, 10000);
        assertEquals(names("悦来客栈", "趵突泉大酒店"), rows(main, R.id.rv_store_list, 0));
        RecyclerView hotels = list(main, R.id.rv_store_list, 0);
        for (int i = 0; i < hotels.getChildCount(); i++)   // rows reused from take-out merchants lose the badge
            assertEquals(View.GONE, hotels.getChildAt(i).findViewById(R.id.img_store_list).getVisibility());
        // the 销量 and 好评 tabs list the same category
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_store_list);
        // The third page, sorted by sales, lists the two hotels in a different order than the
        // first.
        pager.setCurrentItem(2);
        idleUntil(() -> count(main, R.id.rv_store_list, 2) == 2, 5000);
        // Pumping another second after the count matches lets any later answer for this page land
        // before its rows are read.
        idleFor(1000);
        assertEquals(names("趵突泉大酒店", "悦来客栈"), rows(main, R.id.rv_store_list, 2));
        pager.setCurrentItem(1);
        idleUntil(() -> count(main, R.id.rv_store_list, 1) == 2, 5000);
        idleFor(1000);
        assertEquals(names("趵突泉大酒店", "悦来客栈"), rows(main, R.id.rv_store_list, 1));

        // 全部 lists every merchant again
        main.findViewById(R.id.actionbar_left_text).performClick();
        // The first popup stays the latest one until a new window is shown, so this waits for a
        // different instance.
        idleUntil(() -> popup() != popup, 10000);
        // R.id.text in the popup selects 全部 and clears the category filter.
        popup().getContentView().findViewById(R.id.text).performClick();
        assertEquals("全部", text(main, R.id.actionbar_left_text));
        idleUntil(() -> count(main, R.id.rv_store_list, 0) == 20, 5000);
        idleFor(1000);
        assertEquals(20, count(main, R.id.rv_store_list, 0));
        assertEquals("泉城老味道", rows(main, R.id.rv_store_list, 0).get(0));
    }

    /** A pull-down whose reload fails: the spinner stops and a tap on a row of the emptied list is ignored. */
    @Test
    public void failedPullDownEmptiesStoreAndSearchLists() {
        MainActivity_ main = launchHome();
        showTab(main, "商家");
        idleUntil(() -> count(main, R.id.rv_store_list, 0) == 20, 10000);
        // Opens the search screen directly with a search-style intent rather than through a click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivityList_.class)
                .putExtra("fk_id", "-1").putExtra("style", "search");
        SeekActivityList_ seek = Robolectric.buildActivity(SeekActivityList_.class, intent).setup().get();
        idleUntil(() -> count(seek, R.id.rv_seek_list, 0) == 20, 10000);
        // Stopping the server makes every later request fail; the restart after the test starts it
        // again.
        server.stop();
        for (RecyclerView rv : new RecyclerView[]{list(main, R.id.rv_store_list, 0), list(seek, R.id.rv_seek_list, 0)}) {
            // Cleared on each pass so that lastToast shows this list's failure and not the
            // previous one's.
            resetToasts();
            // The row is taken before the pull because the failed reload empties the list.
            View row = rv.getChildAt(0);
            pullDown(rv);
            assertTrue(idleUntil(() -> "获取失败".equals(lastToast()), 10000));
            assertFalse(((SwipeRefreshLayout) rv.getParent()).isRefreshing());
            // Clicks a row that is no longer backed by data; only seek is checked afterwards for a
            // started activity.
            row.performClick();
        }
        assertNull(shadowOf(seek).getNextStartedActivity());
    }

    /** The launcher closed while the 全部 popup's categories load: their late answer is dropped. */
    @Test
    public void storeTabClosedWhileCategoriesLoad() {
        // launchMain waits for the launcher's init values in Prefs, and does not wait for the home
        // requests.
        ActivityController<MainActivity_> controller = launchMain();
        showTab(controller.get(), "商家");
        idleFor(300);
        // The count is taken before the click, so awaitMore waits for the answer this click
        // triggers.
        int before = server.answered("front/commodity/listCategory.jhtml");
        controller.get().findViewById(R.id.actionbar_left_text).performClick();
        // Destroys the launcher right after the click, before the category answer has been
        // handled.
        controller.pause().stop().destroy();
        awaitMore("front/commodity/listCategory.jhtml", before);
        // Without a popup window, the late answer showed nothing.
        assertNull(popup());
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchMerchantsByName() {
        MainActivity_ main = launchHome();
        fragment(main, "首页").getView().findViewById(R.id.etSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SeekActivityList_.class.getName(), intent.getComponent().getClassName());
        assertEquals("search", intent.getStringExtra("style"));
        SeekActivityList_ seek = Robolectric.buildActivity(SeekActivityList_.class, intent).setup().get();
        // An empty search lists the first page of every merchant (20).
        idleUntil(() -> count(seek, R.id.rv_seek_list, 0) == 20, 10000);

        type(seek, R.id.et_seek, "甜品");
        seek.findViewById(R.id.tv_serach).performClick();
        idleUntil(() -> count(seek, R.id.rv_seek_list, 0) == 1, 10000);
        assertEquals(names("芙蓉街甜品屋"), rows(seek, R.id.rv_seek_list, 0));
        // Page 1 shows the same single match as page 0.
        assertEquals(names("芙蓉街甜品屋"), rows(seek, R.id.rv_seek_list, 1));
        ((ViewPager) seek.findViewById(R.id.vp_seek_list)).setCurrentItem(2);
        idleUntil(() -> count(seek, R.id.rv_seek_list, 2) == 1, 5000);
        idleFor(1000);
        assertEquals(names("芙蓉街甜品屋"), rows(seek, R.id.rv_seek_list, 2));

        // a category opened later is not filtered by that search
        seek.finish();
        // After the search screen finishes, the first category on the home grid is opened.
        GridViewGallery gallery = fragment(main, "首页").getView().findViewById(R.id.grid_gallery);
        AdapterView<?> cells = (AdapterView<?>) ((ViewPager) gallery.getChildAt(0)).getChildAt(0);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        SeekActivityList_ food = Robolectric.buildActivity(SeekActivityList_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) food.findViewById(R.id.vp_seek_list)).setCurrentItem(1);
        // The first category's page 1 holds 8 merchants, so the earlier search term did not filter
        // it.
        idleUntil(() -> count(food, R.id.rv_seek_list, 1) == 8, 5000);
        idleFor(1000);
        assertEquals(8, count(food, R.id.rv_seek_list, 1));

        // the 商家 tab's search icon opens the same screen
        showTab(main, "商家");
        idleFor(300);
        fragment(main, "商家").getView().findViewById(R.id.actionbar_right_image).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SeekActivityList_.class.getName(), intent.getComponent().getClassName());
        assertEquals("search", intent.getStringExtra("style"));
    }

    @Test
    public void emptySearchToasts() {
        // Built without the launcher, from the same kind of search intent as above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekActivityList_.class)
                .putExtra("fk_id", "-1").putExtra("style", "search");
        SeekActivityList_ seek = Robolectric.buildActivity(SeekActivityList_.class, intent).setup().get();
        idleUntil(() -> count(seek, R.id.rv_seek_list, 0) == 20, 10000);
        type(seek, R.id.et_seek, "甜品");
        seek.findViewById(R.id.tv_serach).performClick();
        idleUntil(() -> count(seek, R.id.rv_seek_list, 0) == 1, 10000);
        // Searching with an empty field toasts and leaves the list from the last search in place.
        type(seek, R.id.et_seek, "");
        seek.findViewById(R.id.tv_serach).performClick();
        assertEquals("请输入店铺名称", lastToast());
        // the tabs that load afterwards still show the last search
        await(LIST, () -> ((ViewPager) seek.findViewById(R.id.vp_seek_list)).setCurrentItem(1));
        // The tab that loaded after the empty search still lists only the earlier match, and so
        // does page 0.
        assertEquals(names("芙蓉街甜品屋"), rows(seek, R.id.rv_seek_list, 1));
        assertEquals(names("芙蓉街甜品屋"), rows(seek, R.id.rv_seek_list, 0));
    }

    // ------------------------------------------------------------------ merchant page

    @Test
    public void merchantPageShowsDetailsAndCalls() {
        MainActivity_ main = launchHome();
        ListView shops = fragment(main, "首页").getView().findViewById(R.id.lv_activity);
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FavorActivity_ favor = Robolectric.buildActivity(FavorActivity_.class, intent).setup().get();
        // Waits until the merchant name is bound; the extra pumping afterwards lets the remaining
        // fields fill in as well.
        idleUntil(() -> "泉城老味道".equals(text(favor.getWindow().getDecorView(), R.id.tv_merchant_1)), 10000);
        idleFor(300);
        View root = favor.getWindow().getDecorView();
        assertEquals("326", text(root, R.id.tv_merchant_2));
        assertEquals("历下区泉城路88号", text(root, R.id.tv_merchant_3));
        assertEquals("09:00", text(root, R.id.tv_merchant_4));
        assertEquals("21:30", text(root, R.id.tv_merchant_5));
        assertEquals("144.0m", text(root, R.id.tv_merchant_6));
        // The score is written with two decimals.
        assertEquals("4.60", text(root, R.id.tv_merchant_7));
        assertEquals("3", text(root, R.id.tv_merchant_8));
        assertEquals(4.6f, stars((RatingBar) favor.findViewById(R.id.ra_collection_2)), 0.01f);
        assertEquals("recommended goods 301, 302", 2,
                ((NetworkImageIndicatorView) favor.findViewById(R.id.network_indicate_view)).getTotalCount());
        List<String> texts = screenTexts(favor);
        assertTrue(texts.toString(), texts.contains("限时特惠") && texts.contains("外卖到家"));
        assertTrue(texts.toString(), texts.contains("九转大肠") && texts.contains("￥45.00") && texts.contains("58.00"));

        // The phone image opens a dialog whose message is the merchant's number.
        favor.findViewById(R.id.img_collection_1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("0531-86001001", shadowOf(dialog).getMessage().toString());
        // The positive button starts an ACTION_CALL intent; pumping lets that run before the
        // intent queue is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent call = shadowOf(favor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://0531-86001001", call.getDataString());

        // a device locale that writes a decimal comma shows the same score and stars
        Locale locale = Locale.getDefault();
        // Locale.setDefault affects the whole JVM, so the finally block restores it for the tests
        // that follow.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Reuses the same intent to build a second FavorActivity_ under the changed locale.
            FavorActivity_ again = Robolectric.buildActivity(FavorActivity_.class, intent).setup().get();
            assertTrue(idleUntil(() -> "4.60".equals(text(again.getWindow().getDecorView(), R.id.tv_merchant_7)), 10000));
            assertEquals(4.6f, stars((RatingBar) again.findViewById(R.id.ra_collection_2)), 0.01f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity_ launchHome() {
        // Waits for the five home endpoints, with the server's request log in the failure message,
        // and then for the first merchant name to be on screen; the second wait's result is
        // ignored.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertTrue(server.requests().toString(), idleUntilAnswered(20000, HOME_REQUESTS));
        idleUntil(() -> onScreen(main, "泉城老味道"), 10000);
        return main;
    }

    /**
     * Returns null until the fragment with that tag has been created.
     */
    private static Fragment fragment(MainActivity_ main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The number of rows in the list with the given id on pager page index (-1 if not built). */
    private static int count(Activity activity, int listId, int index) {
        // -1 separates a list that is not built yet from an empty one (0).
        RecyclerView rv = list(activity, listId, index);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The merchant names in the list with the given id on pager page index (laid out first). */
    private static List<String> rows(Activity activity, int listId, int index) {
        // Reads items by binding new view holders created with view type 0 rather than the
        // on-screen children, so every item is read, including off-screen ones; the type-0 layout
        // must contain tv_business_name.
        layoutScreen(activity);
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(activity, listId, index);
        if (rv == null) return out;
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            bind(adapter, holder, i);
            out.add(text(holder.itemView, R.id.tv_business_name));
        }
        return out;
    }

    /**
     * The unchecked cast lets a holder be bound through an adapter typed with a wildcard.
     */
    @SuppressWarnings("unchecked")
    private static void bind(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder holder, int i) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).bindViewHolder(holder, i);
    }

    /** The RecyclerView with the given id inside the pager page index. */
    private static RecyclerView list(Activity activity, int listId, int index) {
        // Every pager page inflates the same layout, so several views can share the id; all of
        // them are collected first.
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), listId, found);
        for (View v : found) {
            ViewPager pager = pagerOf(v);
            // Views outside any ViewPager are skipped; the first one whose page position equals
            // index wins.
            if (pager != null && pageIndex(pager, v) == index) return (RecyclerView) v;
        }
        return null;
    }

    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static ViewPager pagerOf(View v) {
        // Walks up the parents and stops with null at the first parent that is not a View.
        for (Object p = v.getParent(); p != null; p = ((View) p).getParent()) {
            if (p instanceof ViewPager) return (ViewPager) p;
            if (!(p instanceof View)) return null;
        }
        return null;
    }

    /** The page index of the pager child holding v (ViewPager.LayoutParams.position). */
    private static int pageIndex(ViewPager pager, View v) {
        // Climbs to the pager's direct child; callers pass only views that pagerOf has placed
        // inside this pager.
        View page = v;
        while (page.getParent() != pager) page = (View) page.getParent();
        try {
            // The page's adapter position sits in the non-public position field of
            // ViewPager.LayoutParams; it is read by reflection because the order of the pager's
            // children need not match the page order.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static PopupWindow popup() {
        // The latest PopupWindow the application has shown, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static float stars(RatingBar bar) {
        try {
            // The rating library's RatingBar keeps its value in the private star field.
            Field f = RatingBar.class.getDeclaredField("star");
            f.setAccessible(true);
            return f.getFloat(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds an ordered list, so comparing it with the output of rows checks the sort order as
     * well as the names.
     */
    private static List<String> names(String... names) {
        List<String> out = new ArrayList<>();
        for (String n : names) out.add(n);
        return out;
    }
}
