/*
 * Robolectric tests that drive a merchant's pages and the screens reached from them against the
 * test server. They check each page's views, the toasts, the intents the pages start and the
 * server's recorded state. Most tests enter through openMerchantFromHome, which starts
 * MainActivity_ once per test and taps the merchant's row in the home list. Activities are started
 * through build, which keeps each controller in controllers so a test can later pause and resume
 * that page. Several tests hold the server's monitor so that a request stays unanswered while the
 * test taps, drags or resumes a page. Counts are then awaited through the server's answered
 * tallies.
 */
package cn.selmenex.gouwuzhijing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.selmenex.gouwuzhijing.activity.EvaluateActivity_;
import cn.selmenex.gouwuzhijing.activity.Favor2Activity_;
import cn.selmenex.gouwuzhijing.activity.FavorActivity_;
import cn.selmenex.gouwuzhijing.activity.GalleryUrlActivity_;
import cn.selmenex.gouwuzhijing.activity.LoginActivity_;
import cn.selmenex.gouwuzhijing.activity.MainActivity_;
import cn.selmenex.gouwuzhijing.activity.MyCollectionActivity_;
import cn.selmenex.gouwuzhijing.activity.ShopActivityList_;
import cn.selmenex.gouwuzhijing.http.HttpCollectionBusiness;
import cn.selmenex.gouwuzhijing.map.LocationActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import es.dmoral.prefs.Prefs;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a merchant's page (FavorActivity) offers, each reached from the launcher's home list:
 * collecting, my collections, sharing, the merchant's place, its goods and its reviews.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MerchantJobsTest extends AppTestBase {

    /**
     * The account that loginAs signs in with, and the user id the server's collection records are
     * checked against.
     */
    private static final String USER = "13800000001";
    /**
     * Found on the home list by this exact name; the pages' tv_merchant_1 title must match it
     * before a test goes on.
     */
    private static final String SHOP = "泉城老味道";          // business 1, 144 m from the default position

    /**
     * Null at the start of every test because JUnit makes a new instance for each test; set by the
     * first openMerchantFromHome, and later used by showTab and the my-collections tap.
     */
    private MainActivity_ main;

    // ------------------------------------------------------------------ collect / uncollect

    @Test
    public void collectAndUncollectFromMerchantPage() {
        // Logging in first matters: without a session, the collect tap only prompts for a login,
        // as the next test shows.
        loginAs(USER);
        // The page opens with is_collect unset for this user, so the icon starts as the plain
        // collection drawable.
        FavorActivity_ favor = openMerchantFromHome(SHOP);
        // actionbar_right_image2 is the collect icon; actionbar_right_image, used elsewhere, opens
        // sharing.
        ImageView icon = (ImageView) favor.findViewById(R.id.actionbar_right_image2);
        // Drawables are compared by the resource they were inflated from, through resId.
        assertEquals(R.drawable.collection, resId(icon));

        await("front/collect/collectBusiness.jhtml", icon::performClick);
        assertEquals("收藏成功", lastToast());
        // The server keys collections by user and business id; SHOP is business "1".
        assertTrue(server.isCollected(USER, "1"));
        assertEquals(R.drawable.collection_already, resId(icon));

        // the page opened again reads is_collect=1; its icon now uncollects
        FavorActivity_ again = reopen(favor);
        // A new activity instance, so its icon reflects the server's answer and not state left on
        // the first page.
        ImageView icon2 = (ImageView) again.findViewById(R.id.actionbar_right_image2);
        assertEquals(R.drawable.collection_already, resId(icon2));
        await("front/collect/uncollect.jhtml", icon2::performClick);
        assertEquals("取消收藏成功", lastToast());
        assertFalse(server.isCollected(USER, "1"));
        assertEquals(R.drawable.collection, resId(icon2));
    }

    @Test
    public void collectingAndSharingNeedALiveLogin() {
        // No loginAs here, so both taps below meet the not-logged-in branch.
        FavorActivity_ favor = openMerchantFromHome(SHOP);
        favor.findViewById(R.id.actionbar_right_image2).performClick();
        assertEquals("请先登录", lastToast());
        assertNotNull(nextStarted(LoginActivity_.class));
        favor.findViewById(R.id.actionbar_right_image).performClick();
        assertEquals("未登录，请先登录", lastToast());
        assertNotNull(nextStarted(LoginActivity_.class));
        // Sharing without a login shows no share dialog: either no dialog was ever created or the
        // latest one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // a stale session: the server refuses, flag and icon stay
        loginAs(USER);
        // Overwrites the stored session token, so the next request carries a token the server
        // rejects even though the user is logged in.
        Prefs.with(favor).write("token", "expired");
        FavorActivity_ again = reopen(favor);
        ImageView icon = (ImageView) again.findViewById(R.id.actionbar_right_image2);
        await("front/collect/collectBusiness.jhtml", icon::performClick);
        // The refusal surfaces as the app's generic failure message, and the icon keeps its
        // uncollected drawable.
        assertEquals(Constants.ON_FAILED_MESSAGE, lastToast());
        assertFalse(server.isCollected(USER, "1"));
        assertEquals(R.drawable.collection, resId(icon));
    }

    @Test
    public void collectingRightAfterLoggingInFromThePrompt() {
        FavorActivity_ favor = openMerchantFromHome(SHOP);
        // The second merchant page layout is opened directly with business "5", whose title is
        // awaited next.
        Activity favor2 = build(new Intent(favor, Favor2Activity_.class).putExtra("business_id_", "5"), Favor2Activity_.class);
        idleUntilText(favor2, R.id.tv_merchant_1, "趵突泉大酒店");
        // Both pages are created before any login, so their first taps only start LoginActivity_.
        for (Activity page : new Activity[]{favor, favor2}) {
            page.findViewById(R.id.actionbar_right_image2).performClick();
            assertNotNull(nextStarted(LoginActivity_.class));
        }
        // back on the same pages, logged in: the taps send the new session
        loginAs(USER);
        await("front/collect/collectBusiness.jhtml", favor.findViewById(R.id.actionbar_right_image2)::performClick);
        assertEquals("收藏成功", lastToast());
        await("front/collect/collectBusiness.jhtml", favor2.findViewById(R.id.actionbar_right_image2)::performClick);
        assertEquals("收藏成功", lastToast());
        assertTrue(server.isCollected(USER, "1") && server.isCollected(USER, "5"));
    }

    // ------------------------------------------------------------------ my collections

    @Test
    public void myCollectionsListAndOpenTheCollectedMerchants() {
        loginAs(USER);
        FavorActivity_ near = openMerchantFromHome(SHOP);
        // The distance text is read before any tap, so it can be compared with the collection list
        // later.
        String nearDistance = text(near, R.id.tv_merchant_6);
        await("front/collect/collectBusiness.jhtml", near.findViewById(R.id.actionbar_right_image2)::performClick);
        FavorActivity_ far = openMerchantFromHome("趵突泉大酒店");
        String farDistance = text(far, R.id.tv_merchant_6);
        await("front/collect/collectBusiness.jhtml", far.findViewById(R.id.actionbar_right_image2)::performClick);
        // Business 1 is 144 m from the default position and is shown in metres; the far merchant's
        // 1.21 km is shown as 1.21Km.
        assertEquals("144.0m", nearDistance);
        assertEquals("1.21Km", farDistance);

        // The 我的 tab holds tv_collect_mine; idleFor gives the tab switch time to settle before the
        // tap.
        showTab(main, "我的");
        idleFor(300);
        // A one-slot array, because the lambda passed to await cannot assign a local variable.
        final MyCollectionActivity_[] list = new MyCollectionActivity_[1];
        await("front/collect/listCollectPage.jhtml", () -> {
            main.findViewById(R.id.tv_collect_mine).performClick();
            list[0] = (MyCollectionActivity_) build(nextStarted(MyCollectionActivity_.class), MyCollectionActivity_.class);
        });
        MyCollectionActivity_ collections = list[0];
        ListView lv = (ListView) collections.findViewById(R.id.lv_collection);
        // Two rows: one for each merchant collected above.
        assertEquals(2, lv.getAdapter().getCount());
        // the same names and distances as on the merchants' pages
        assertTrue(onScreen(collections, SHOP) && onScreen(collections, nearDistance));
        assertTrue(onScreen(collections, "趵突泉大酒店") && onScreen(collections, farDistance));

        // The row order is not fixed by the test, so it picks whichever of the first two rows
        // shows SHOP.
        int row = SHOP.equals(text(lv.getChildAt(0), R.id.tv_business_name)) ? 0 : 1;
        // The row index is passed both as the position and as the id.
        lv.performItemClick(lv.getChildAt(row), row, row);
        Intent open = nextStarted(FavorActivity_.class);
        assertEquals("1", open.getStringExtra("business_id_"));
        FavorActivity_ opened = (FavorActivity_) build(open, FavorActivity_.class);
        idleUntilText(opened, R.id.tv_merchant_1, SHOP);
        ImageView icon = (ImageView) opened.findViewById(R.id.actionbar_right_image2);
        assertEquals(R.drawable.collection_already, resId(icon));
        opened.findViewById(R.id.tv_merchant_9).performClick();
        // From the collection path too, the goods button passes the merchant's name on to
        // ShopActivityList_.
        assertEquals(SHOP, nextStarted(ShopActivityList_.class).getStringExtra("business_name"));

        // uncollected there, it leaves the list when the list shows again
        await("front/collect/uncollect.jhtml", icon::performClick);
        // The list's controller, kept by build, lets the test replay leaving the list and coming
        // back to it.
        ActivityController<?> shown = controllers.get(collections);
        // Resuming the list sends a new page request; the uncollected merchant is no longer in
        // that answer.
        await("front/collect/listCollectPage.jhtml", () -> shown.pause().resume());
        assertEquals(1, lv.getAdapter().getCount());
        assertFalse(onScreen(collections, SHOP));
    }

    @Test
    public void myCollectionsPageOnAndReloadOnReturn() {
        // The returned user object supplies the id_ and token sent by the direct collect calls
        // below.
        JsonObject user = loginAs(USER);
        // Waits up to 20 s until the application has stored sys_web_service in Prefs, before
        // calling the HTTP helper directly.
        assertTrue(idleUntil(() -> Prefs.with(RuntimeEnvironment.getApplication()).read("sys_web_service") != null, 20000));
        // Collects businesses 1 to 22 through HttpCollectionBusiness itself, with null as the last
        // argument, instead of tapping 22 pages.
        for (int i = 1; i <= 22; i++)
            HttpCollectionBusiness.doCollection(RuntimeEnvironment.getApplication(), user.get("id_").getAsString(),
                    String.valueOf(i), user.get("token").getAsString(), null);
        // All 22 collect answers must arrive before the list opens, or its first page could hold
        // fewer than 20.
        assertTrue(idleUntil(() -> server.answered("front/collect/collectBusiness.jhtml") == 22, 15000));

        ActivityController<MyCollectionActivity_> shown = Robolectric.buildActivity(MyCollectionActivity_.class).setup();
        // Opening the list sends two requests for page 1; the test waits for both so the later
        // count is stable.
        assertTrue(idleUntil(() -> server.answered("front/collect/listCollectPage.jhtml") == 2, 10000));   // opened: page 1, twice
        idleFor(300);
        ListView lv = (ListView) shown.get().findViewById(R.id.lv_collection);
        // 22 collections with 20 per page give 20 rows now and 22 after one more page.
        assertEquals(20, lv.getAdapter().getCount());
        // Selects the last loaded row so that the pull-up happens at the end of the list.
        lv.setSelection(19);
        await("front/collect/listCollectPage.jhtml", () -> pullUp(shown.get(), shown.get().findViewById(R.id.srf_collection_list)));
        assertEquals(22, lv.getAdapter().getCount());

        // back on the list, it is dragged a frame later, while the reload is on its way
        int before = server.answered("front/collect/listCollectPage.jhtml");
        // While the test holds the server's monitor, the reload sent by resume stays unanswered,
        // so the drag below happens while it is pending.
        synchronized (server) {
            // The 100 ms idle lets the resume's reload leave before the touch events come.
            shown.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long t = SystemClock.uptimeMillis();
            // A drag from y=200 to y=1000 in steps of 100, all dispatched before the reload's
            // answer can arrive.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
            for (int y = 300; y <= 1000; y += 100)
                lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        }
        // Waits until the tally rises above before, meaning the held reload has been answered.
        awaitMore("front/collect/listCollectPage.jhtml", before);
        // The reload replaces the 22 rows with page 1's 20 instead of appending to them, even with
        // a drag during the request.
        assertEquals(20, lv.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ share

    @Test
    public void shareDialogSendsTheMerchantToEachPlatform() {
        // Logged in, so the share icon opens the dialog rather than the login prompt.
        loginAs(USER);
        FavorActivity_ favor = openMerchantFromHome(SHOP);
        // The dialog's five buttons; platforms holds the ShareSDK platform names, in the same
        // order.
        int[] targets = {R.id.wechat, R.id.wechat_friend, R.id.qq, R.id.qzone, R.id.sinaweibo};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
        for (int i = 0; i < targets.length; i++) {
            // Cleared each round, so a button that shares nothing leaves null instead of the
            // previous round's share.
            ShareSDK.clearLastShare();
            // The dialog is opened again each round because a share closes it, as the last
            // assertion checks.
            favor.findViewById(R.id.actionbar_right_image).performClick();
            idleFor(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(targets[i]).performClick();
            idleFor(100);
            ShareSDK.Share share = ShareSDK.getLastShare();
            assertNotNull(platforms[i], share);
            assertEquals(platforms[i], share.platform);
            assertEquals("分享", share.title);
            // The shared text and URL are the same string.
            assertEquals("www.mall.example", share.text);
            assertEquals("www.mall.example", share.url);
            assertFalse(dialog.isShowing());
        }
    }

    // ------------------------------------------------------------------ place

    @Test
    public void addressOpensTheMerchantsPlace() {
        // tapped before the details have come (the server held back), the address opens nothing
        Activity[] early = new Activity[2];
        // Holding the server's monitor keeps both pages' detail requests unanswered while their
        // address fields are tapped.
        synchronized (server) {
            early[0] = build(new Intent(RuntimeEnvironment.getApplication(), FavorActivity_.class).putExtra("business_id_", "1"), FavorActivity_.class);
            early[1] = build(new Intent(RuntimeEnvironment.getApplication(), Favor2Activity_.class).putExtra("business_id_", "1"), Favor2Activity_.class);
            // tv_merchant_3 is the address; with no coordinates loaded yet, the tap starts
            // nothing.
            for (Activity a : early) a.findViewById(R.id.tv_merchant_3).performClick();
        }
        // Checked after the lock is released; at that point neither page has started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        FavorActivity_ favor = openMerchantFromHome(SHOP);
        favor.findViewById(R.id.tv_merchant_3).performClick();
        Intent intent = nextStarted(LocationActivity.class);
        JsonObject business = server.business("1");
        // The map is opened at the server's coordinates for business 1, compared with a 1e-9
        // tolerance.
        assertEquals(business.get("latitude").getAsDouble(), intent.getDoubleExtra("TargetLatitude", 0), 1e-9);
        assertEquals(business.get("longitude").getAsDouble(), intent.getDoubleExtra("TargetLongitude", 0), 1e-9);
        assertEquals(SHOP, intent.getStringExtra("businessName"));
        Activity place = build(intent, LocationActivity.class);
        assertTrue(onScreen(place, SHOP));
        // The place screen shows the name, and the coordinates labelled 纬度 and 经度.
        assertTrue(onScreen(place, "纬度 " + business.get("latitude").getAsDouble()));
        assertTrue(onScreen(place, "经度 " + business.get("longitude").getAsDouble()));

        // the second merchant page: the distance from the user's place, the map at the merchant's
        idleUntilText(early[1], R.id.tv_merchant_1, SHOP);
        // The second page formats the same 144 m as 0.14 kilometres.
        assertEquals("0.14千米", text(early[1], R.id.tv_merchant_6));
        early[1].findViewById(R.id.tv_merchant_3).performClick();
        Intent intent2 = nextStarted(LocationActivity.class);
        assertEquals(business.get("latitude").getAsDouble(), intent2.getDoubleExtra("TargetLatitude", 0), 1e-9);
        assertEquals(business.get("longitude").getAsDouble(), intent2.getDoubleExtra("TargetLongitude", 0), 1e-9);
    }

    // ------------------------------------------------------------------ goods

    @Test
    public void goodsByCategoryArePaged() {
        // Adds goods with ids 9101 to 9125 to category 202; the first 20 arrive at first, then the
        // remaining 7 after a pull-up.
        for (int i = 1; i <= 25; i++)                      // "主食" (202) gets 2 + 25 goods: pages of 20 and 7
            server.addCommodity(obj("id_", "9" + (100 + i), "business_id_", "1", "category_id_", "202",
                    "name", "加餐" + i, "detail", "份", "value", "12.00", "activity_id_", "", "activity_name", "",
                    "activity_value", "无", "is_recomm", "0"));
        FavorActivity_ favor = openMerchantFromHome(SHOP);
        final Activity[] shops = new Activity[1];
        await("front/commodity/listCommodityPage.jhtml", () -> {
            favor.findViewById(R.id.tv_merchant_9).performClick();
            Intent intent = nextStarted(ShopActivityList_.class);
            assertEquals("1", intent.getStringExtra("business_id_"));
            shops[0] = build(intent, ShopActivityList_.class);
        });
        Activity shop = shops[0];
        // Waits for at least two list answers before the tabs are checked, and then 300 ms more
        // for the pages to fill.
        idleUntil(() -> server.answered("front/commodity/listCommodityPage.jhtml") >= 2, 5000);
        idleFor(300);
        assertTrue(onScreen(shop, SHOP + "商品列表"));
        TabLayout tabs = shop.findViewById(R.id.tablayout_shop);
        // Two tabs, one per goods category, named 招牌菜 and 主食.
        assertEquals(2, tabs.getTabCount());
        assertEquals("招牌菜", tabs.getTabAt(0).getText().toString());
        assertEquals("主食", tabs.getTabAt(1).getText().toString());
        // first tab: the category's goods, an activity price over the struck-through original
        assertEquals(3, grid(shop, "201").getAdapter().getCount());
        // ￥45.00 is the activity price and 58.00 the original price, which is struck through.
        assertTrue(onScreen(shop, "九转大肠") && onScreen(shop, "￥45.00") && onScreen(shop, "58.00"));
        assertTrue(onScreen(shop, "糖醋鲤鱼") && onScreen(shop, "￥68.00"));

        ((ViewPager) shop.findViewById(R.id.vp_shop_list)).setCurrentItem(1);
        idleFor(300);
        // The second category's page shows page 1 of its 27 goods, which is 20.
        assertEquals(20, grid(shop, "202").getAdapter().getCount());
        View srl = page(shop, "202").findViewById(R.id.srf_shop_list);
        // The grid sits inside a ScrollView, so reaching the end means scrolling that parent.
        ScrollView scroll = (ScrollView) page(shop, "202").findViewById(R.id.gv_shop_list).getParent();
        // Lays the views out at screen size first, or scrolling to 100000 would have nothing to
        // move.
        layoutScreen(shop);
        scroll.scrollTo(0, 100000);
        await("front/commodity/listCommodityPage.jhtml", () -> pullUp(shop, srl));
        assertEquals(27, grid(shop, "202").getAdapter().getCount());

        // a pull-down whose reload fails: the spinner stops and the emptied grid lays out again
        server.stop();
        pullDown(srl);
        assertTrue(idleUntil(() -> "获取失败".equals(lastToast()), 10000));
        // The failure still stops the refresh spinner.
        assertFalse(((SwipeRefreshLayout) srl).isRefreshing());
        // The failed reload empties the grid; a fresh layout must then create no child views.
        scroll.requestLayout();
        layoutScreen(shop);
        assertEquals(0, grid(shop, "202").getChildCount());
    }

    // ------------------------------------------------------------------ reviews and photos

    @Test
    public void reviewsArePagedAndPhotosOpenFullSize() throws Exception {
        JsonArray photos = new JsonArray();
        // Three photos; the gallery order below relies on this order, r0, r1, r2.
        for (int i = 0; i < 3; i++) photos.add(obj("imgurl", "images/r" + i + ".png", "imgurl_thum", "images/r" + i + "_thum.png"));
        // The newest review, so it takes position 0 in the list.
        JsonObject withPhotos = obj("id_", "4900", "business_id_", "1", "user_id_", "2", "user_name", "李四",
                "avatar", "", "flag", 1, "content", "三张照片的评价，菜品丰富，味道很好。", "total_score", 4.0,
                "comment_score", "[]", "create_time", "2024-06-01 18:00:00");
        withPhotos.add("imgList", photos);
        server.addComment(withPhotos);
        // Reviews 4810 to 4829, all older: 24 in all for business 1, giving pages of 20 and 4.
        for (int i = 10; i < 30; i++)                      // 3 seeded + 1 + 20 older ones: pages of 20 and 4
            server.addComment(obj("id_", "48" + i, "business_id_", "1", "user_id_", "1", "user_name", "食客" + i,
                    "avatar", "", "flag", 1, "content", "以前的评价" + i, "total_score", 3.0, "comment_score", "[]",
                    "create_time", "2023-01-" + i + " 12:00:00", "imgList", new JsonArray()));

        FavorActivity_ favor = openMerchantFromHome(SHOP);
        final Activity[] built = new Activity[1];
        await("front/comment/listCommodityCommentPage.jhtml", () -> {
            // ll_collection on the merchant page opens the reviews.
            favor.findViewById(R.id.ll_collection).performClick();
            Intent intent = nextStarted(EvaluateActivity_.class);
            assertEquals("1", intent.getStringExtra("business_id_"));
            built[0] = build(intent, EvaluateActivity_.class);
        });
        Activity reviews = built[0];
        RecyclerView rv = reviews.findViewById(R.id.rv_evaluate_list);
        // The first page holds 20 of the 24 reviews.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(onScreen(reviews, "用户评价"));
        assertTrue(onScreen(reviews, "李四") && onScreen(reviews, "张三") && onScreen(reviews, "匿名"));

        // the second photo of the newest review: full-size pictures, the tapped one first
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.img_evaluate_4).performClick();
        Intent gallery = nextStarted(GalleryUrlActivity_.class);
        String base = Prefs.with(reviews).read("sys_web_service");
        // The gallery starts at the tapped photo and wraps around: tapping r1 gives r1, r2, r0,
        // each prefixed with the stored sys_web_service base.
        assertArrayEquals(new String[]{base + "images/r1.png", base + "images/r2.png", base + "images/r0.png"},
                gallery.getStringArrayExtra("url"));
        Activity photo = build(gallery, GalleryUrlActivity_.class);
        // The counter is 1-based and counts the photos: position 0 of 3 shows 1/3, and position 2
        // shows 3/3.
        assertEquals("1/3", text(photo, R.id.tv_gallery));
        ((ViewPager) photo.findViewById(R.id.vp_gallery)).setCurrentItem(2);
        assertEquals("3/3", text(photo, R.id.tv_gallery));
        // the slots of a one-photo review that hold no photo open nothing
        View one = rv.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("张三", text(one, R.id.tv_evaluate_1));
        one.findViewById(R.id.img_evaluate_4).performClick();
        one.findViewById(R.id.img_evaluate_5).performClick();
        assertNull(shadowOf(reviews).getNextStartedActivity());

        // pulling up at the end of the list brings the next page
        rv.scrollToPosition(19);
        await("front/comment/listCommodityCommentPage.jhtml", () -> pullUp(reviews, reviews.findViewById(R.id.srf_evaluate_list)));
        // 20 plus the remaining 4.
        assertEquals(24, rv.getAdapter().getItemCount());

        // pulled down at the top (the end of the pull: the SwipeRefreshLayout's listener), the
        // list is scrolled while the first page is on its way again
        rv.scrollToPosition(0);
        // Lays the list out at the top so that the pull-down counts as starting there.
        layoutScreen(reviews);
        int before = server.answered("front/comment/listCommodityCommentPage.jhtml");
        // The reload stays unanswered while the list is scrolled by 2000 px.
        synchronized (server) {
            pullDown(reviews.findViewById(R.id.srf_evaluate_list));
            rv.scrollBy(0, 2000);
        }
        awaitMore("front/comment/listCommodityCommentPage.jhtml", before);
        // The reload replaces the 24 rows with page 1's 20.
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Launches MainActivity_ (once per test), waits for the home list and taps the merchant's row. */
    private FavorActivity_ openMerchantFromHome(String name) {
        // Only the first call in a test starts the home screen and waits up to 20 s for its
        // business list.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity_.class).setup().get();
            idleUntilAnswered(20000, "front/commodity/listBusinessToday.jhtml");
        }
        ListView lv = (ListView) main.findViewById(R.id.lv_activity);
        // Waits up to 5 s for the row to appear; the assertion after it names the missing merchant
        // if it never does.
        idleUntil(() -> rowOf(lv, name) >= 0, 5000);
        int row = rowOf(lv, name);
        assertTrue(name + " on the home list", row >= 0);
        // No view is passed, so the tap relies only on the position and id.
        lv.performItemClick(null, row, row);
        Intent intent = nextStarted(FavorActivity_.class);
        // The home list passes the tapped merchant's name in the business_name extra.
        assertEquals(name, intent.getStringExtra("business_name"));
        FavorActivity_ favor = (FavorActivity_) build(intent, FavorActivity_.class);
        // The page is returned only once its title shows the name, so callers see the details
        // loaded.
        idleUntilText(favor, R.id.tv_merchant_1, name);
        return favor;
    }

    /**
     * Finds the row by inflating each adapter position with getView, so rows scrolled off screen
     * count too. Returns -1 if there is no adapter or no row with that name.
     */
    private static int rowOf(ListView lv, String name) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (name.equals(text(v, R.id.tv_business_name))) return i;
        }
        return -1;
    }

    /** The same page started again with its intent, its details loaded. */
    private FavorActivity_ reopen(FavorActivity_ favor) {
        // A new instance built from the old page's intent, with the same business id; the old page
        // stays open.
        FavorActivity_ again = (FavorActivity_) build(favor.getIntent(), FavorActivity_.class);
        // Waits until the new page shows the same title that the old page has.
        idleUntilText(again, R.id.tv_merchant_1, text(favor, R.id.tv_merchant_1));
        return again;
    }

    /**
     * Fails after 10 s, with the expected text as the message; the 200 ms after it lets follow-up
     * UI work run.
     */
    private void idleUntilText(Activity a, int id, String text) {
        assertTrue(text, idleUntil(() -> text.equals(text(a, id)), 10000));
        idleFor(200);
    }

    /**
     * Runs the full setup lifecycle and keeps the controller under its activity, so tests can
     * later pause and resume the page.
     */
    private Activity build(Intent intent, Class<? extends Activity> cls) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(c.get(), c);
        return c.get();
    }

    /** The ShopListFragment page of a goods category. */
    private static View page(Activity shop, String categoryId) {
        // Matches a fragment by its commodity_category_id_ argument, skipping null fragments and
        // fragments with no arguments, and fails the test if no page matches.
        for (Fragment f : ((FragmentActivity) shop).getSupportFragmentManager().getFragments())
            if (f != null && f.getArguments() != null && categoryId.equals(f.getArguments().getString("commodity_category_id_")))
                return f.getView();
        throw new AssertionError("no page for category " + categoryId);
    }

    /**
     * The goods grid on a category's page; it fails the same way page does when the category has
     * no page.
     */
    private static GridView grid(Activity shop, String categoryId) {
        return page(shop, categoryId).findViewById(R.id.gv_shop_list);
    }

    /**
     * Robolectric's shadow records which resource a drawable came from, so two icons can be
     * compared by that resource id.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
