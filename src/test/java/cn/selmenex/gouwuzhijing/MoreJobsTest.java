/*
 * Runs the 我的 and 更多 screens end to end under Robolectric. Each test logs in as PHONE, opens the
 * launcher on a tab, clicks the real views, builds each next screen with next(), and then checks
 * the screen and what the server recorded. await(path, action) wraps an action that sends a
 * request, while idleUntilAnswered and idleUntil poll the server's answer counts for loads a
 * screen starts by itself. List rows are read only after layoutScreen, because ListView and
 * RecyclerView children exist only once laid out. Kept controllers are paused, stopped, restarted
 * and resumed to play out leaving a list for a child screen and coming back, which is what makes
 * the lists reload.
 */
package cn.selmenex.gouwuzhijing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.selmenex.gouwuzhijing.activity.AboutUsActivity_;
import cn.selmenex.gouwuzhijing.activity.AddTakeActivity_;
import cn.selmenex.gouwuzhijing.activity.AddressActivity_;
import cn.selmenex.gouwuzhijing.activity.ChangeAddressActivity_;
import cn.selmenex.gouwuzhijing.activity.EvaluateActivity_;
import cn.selmenex.gouwuzhijing.activity.MainActivity_;
import cn.selmenex.gouwuzhijing.activity.MessageActivity_;
import cn.selmenex.gouwuzhijing.activity.MyCenterActivity_;
import cn.selmenex.gouwuzhijing.activity.OpinionActivity_;
import cn.selmenex.gouwuzhijing.activity.StoreTeanWorkActivity_;
import cn.selmenex.gouwuzhijing.activity.TradingActivity_;
import cn.selmenex.gouwuzhijing.activity.TradingEvaluteActivity_;
import cn.selmenex.gouwuzhijing.activity.UpdatasActivity_;
import es.dmoral.prefs.Prefs;
import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of 我的 and 更多: delivery addresses, messages, trade records and their evaluation,
 * the merchant portal tab, feedback and the info pages, each run from the launcher MainActivity_
 * through the screens the app opens, against the mall server stand-in.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreJobsTest extends AppTestBase {

    /**
     * Seed user's phone, used to look up that user's addresses, messages and deals on the server.
     */
    private static final String PHONE = "13800000001";
    /**
     * Endpoint paths used to await requests and to count the server's answers.
     */
    private static final String LIST_ADDRESS = "front/address/listDeliveryAddress.jhtml",
            SAVE_ADDRESS = "front/address/saveDeliveryAddress.jhtml",
            DEALS = "front/userDeal/listUserdDealPage.jhtml", INFO = "front/sys/getSysDesc.jhtml";

    /** 个人中心 → 地址管理: add (area picker), edit the tapped one as default, delete. */
    @Test
    public void deliveryAddresses() {
        MainActivity_ main = launch("我的");
        click(main, R.id.tv2_mine);
        MyCenterActivity_ center = next(MyCenterActivity_.class).get();
        click(center, R.id.tv3_mycenter);
        ActivityController<AddressActivity_> list = next(AddressActivity_.class);
        idleUntilAnswered(10000, LIST_ADDRESS);
        // One seeded address to start with.
        assertEquals(1, rowCount(list.get()));
        assertTrue(onScreen(list.get(), "泉城路88号3单元201"));

        // add: the picker holds city.json's areas
        click(list.get(), R.id.bt_address);
        // The list is paused and stopped as if covered by the add screen, so the later
        // restart().resume() makes it reload.
        list.pause().stop();
        AddTakeActivity_ add = next(AddTakeActivity_.class).get();
        type(add, R.id.et_addtake_1, "王五");
        type(add, R.id.et_addtake_2, "13900000003");
        // Saving with no area chosen is refused first, even with name and phone filled in.
        click(add, R.id.actionbar_right_text);
        assertEquals("请选择所在地区", lastToast());
        assertFalse(add.isFinishing());
        click(add, R.id.et_addtake_3);
        // The area picker is a dialog; its cells are found by their text in the dialog's decor
        // view.
        Dialog picker = ShadowDialog.getLatestDialog();
        click(findText(picker.getWindow().getDecorView(), "历城"));
        click(findText(picker.getWindow().getDecorView(), "确定"));
        // The chosen province, city and district are shown joined by hyphens.
        assertEquals("山东-济南-历城", text(add, R.id.et_addtake_3));
        type(add, R.id.et_addtake_4, "工业南路9号");
        type(add, R.id.et_addtake_5, "250100");
        await(SAVE_ADDRESS, () -> click(add, R.id.actionbar_right_text));
        assertTrue(add.isFinishing());
        // The new address is second on the server, stored with the area split into three fields
        // and not marked as default.
        JsonObject added = server.addresses(PHONE).get(1);
        assertEquals("山东 济南 历城 王五 0", added.get("province").getAsString() + " " + added.get("city").getAsString()
                + " " + added.get("district").getAsString() + " " + added.get("consignee_name").getAsString()
                + " " + added.get("is_default").getAsInt());
        await(LIST_ADDRESS, () -> list.restart().resume());
        assertEquals(2, rowCount(list.get()));
        assertTrue(onScreen(list.get(), "工业南路9号"));

        // edit the tapped (second) row: saved under its id, as the default
        click(row(list.get(), 1).findViewById(R.id.ll_address));
        list.pause().stop();
        ChangeAddressActivity_ change = next(ChangeAddressActivity_.class).get();
        assertEquals("王五", text(change, R.id.et_changed_1));
        assertEquals("工业南路9号", text(change, R.id.et_changed_4));
        assertEquals("山东-济南-历城", text(change, R.id.et_changed_3));
        // Clearing the area is refused with its own toast, different from the add screen's.
        type(change, R.id.et_changed_3, "");
        click(change, R.id.actionbar_right_text);
        assertEquals("请输入所在地区", lastToast());
        assertFalse(change.isFinishing());
        type(change, R.id.et_changed_3, "江苏-苏州-吴中");
        type(change, R.id.et_changed_4, "工业南路10号");
        // img_changed_1 toggles the default; this address started as non-default, so one tap sets
        // it.
        click(change, R.id.img_changed_1);
        await(SAVE_ADDRESS, () -> click(change, R.id.actionbar_right_text));
        assertEquals("保存成功", lastToast());
        assertTrue(change.isFinishing());
        List<JsonObject> saved = server.addresses(PHONE);
        assertEquals(2, saved.size());
        assertEquals("工业南路10号", saved.get(1).get("detail").getAsString());
        assertEquals("江苏 苏州 吴中", saved.get(1).get("province").getAsString() + " " + saved.get(1).get("city").getAsString()
                + " " + saved.get(1).get("district").getAsString());
        assertEquals(1, saved.get(1).get("is_default").getAsInt());
        // Making this address the default leaves the other one non-default.
        assertEquals(0, saved.get(0).get("is_default").getAsInt());
        await(LIST_ADDRESS, () -> list.restart().resume());
        assertTrue(onScreen(list.get(), "工业南路10号"));
        // Only the default row shows its mark: the first row's is INVISIBLE, the second's VISIBLE.
        assertEquals(View.INVISIBLE, row(list.get(), 0).findViewById(R.id.img_address).getVisibility());
        assertEquals(View.VISIBLE, row(list.get(), 1).findViewById(R.id.img_address).getVisibility());

        // opened again, the default starts set: one tap saves it unset
        click(row(list.get(), 1).findViewById(R.id.ll_address));
        list.pause().stop();
        ChangeAddressActivity_ again = next(ChangeAddressActivity_.class).get();
        // This time the edit screen starts with the default set, so the same single tap saves it
        // unset.
        click(again, R.id.img_changed_1);
        await(SAVE_ADDRESS, () -> click(again, R.id.actionbar_right_text));
        assertEquals(0, server.addresses(PHONE).get(1).get("is_default").getAsInt());
        await(LIST_ADDRESS, () -> list.restart().resume());

        // delete the first
        await("front/address/deleteDeliveryAddress.jhtml", () -> click(row(list.get(), 0).findViewById(R.id.del_address)));
        assertEquals("删除成功", lastToast());
        assertEquals(1, rowCount(list.get()));
        assertEquals(1, server.addresses(PHONE).size());
        assertEquals("工业南路10号", server.addresses(PHONE).get(0).get("detail").getAsString());
    }

    /** The badge counts the unread messages; the list pages by 20; one is deleted. */
    @Test
    public void messages() {
        // Adds 20 unread messages, ids 910 to 929, on top of the seeded ones, so the list needs a
        // second page.
        for (int i = 10; i < 30; i++)
            server.addMessage(obj("id_", "9" + i, "fk_id_", "1", "fkid", "系统消息", "content", "第" + i + "条通知",
                    "create_time", "2024-03-" + i + " 08:00:00", "is_read", false, "is_delete", "0"));
        MainActivity_ main = launch(null);
        idleUntilAnswered(10000, "front/message/getNewMsgNumber.jhtml");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_fragment_index).getVisibility());
        // The badge reads 22: the 20 added plus the seeded unread ones.
        assertEquals("22", text(main, R.id.tv_index_message));

        click(main, R.id.rl_fragment_index);
        MessageActivity_ messages = next(MessageActivity_.class).get();
        idleUntilAnswered(10000, "front/message/listMessagePage.jhtml");
        ListView lv = (ListView) messages.findViewById(R.id.lv_message);
        // The first page holds 20 rows.
        assertEquals(20, lv.getAdapter().getCount());
        // Selecting the last row puts the list at its end so the pull-up loads the next page,
        // bringing the total to 23.
        lv.setSelection(19);
        await("front/message/listMessagePage.jhtml", () -> pullUp(messages, messages.findViewById(R.id.srf_message_list)));
        assertEquals(23, lv.getAdapter().getCount());

        lv.setSelection(0);
        // Laid out so that getChildAt(0) is the first row.
        layoutScreen(messages);
        assertEquals("周末狂欢：本周末到店消费享双倍积分。", text(lv.getChildAt(0), R.id.tv_message_3));
        await("front/message/deleteMessage.jhtml", () -> click(lv.getChildAt(0).findViewById(R.id.ll_del_message)));
        assertEquals("删除成功", lastToast());
        // The delete removes the row from the list and from the server, leaving 22 on both.
        assertEquals(22, lv.getAdapter().getCount());
        assertEquals(22, server.messages(PHONE).size());
        assertFalse(onScreen(messages, "周末狂欢"));

        // all read now: the 我的 tab's badge is hidden
        showTab(main, "我的");
        // Waits for the second count request, made when switching to the tab, then idles so the
        // badge can update.
        idleUntil(() -> server.answered("front/message/getNewMsgNumber.jhtml") == 2, 10000);
        idleFor(300);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_fragment_mine).getVisibility());
    }

    /** 交易记录: 全部 pages by 20, 待评价 holds the unrated deal; edit mode deletes a paid deal. */
    @Test
    public void tradeRecords() {
        // Adds 20 completed deals with the same flag and state so that 全部 needs a second page;
        // with the 2 seeded deals the list reaches 22.
        for (int i = 10; i < 30; i++)
            server.addDeal(obj("id_", "6" + i, "user_id_", "1", "business_id_", "1", "type", "1", "detail", "油旋-1-3.00",
                    "total_value", "3.00", "flag", 2, "state", 1, "create_time", "2024-04-" + i + " 10:00:00"));
        ActivityController<TradingActivity_> trading = openTrading();
        // Page 0 is 全部 and page 1 is 待评价.
        RecyclerView all = tradeList(trading.get(), 0), toRate = tradeList(trading.get(), 1);
        assertEquals(20, all.getAdapter().getItemCount());
        assertEquals(1, toRate.getAdapter().getItemCount());
        // Scrolling to the last of the first 20 rows before the pull-up loads the second page.
        all.scrollToPosition(19);
        await(DEALS, () -> pullUp(trading.get(), all));
        assertEquals(22, all.getAdapter().getItemCount());
        all.scrollToPosition(0);

        // The action bar's right text toggles edit mode, and its label switches to 完成.
        click(trading.get(), R.id.actionbar_right_text);
        assertEquals("完成", text(trading.get(), R.id.actionbar_right_text));
        layoutScreen(trading.get());
        // The bottom bar is a sibling of the list's SwipeRefreshLayout, so it is reached through
        // the list's grandparent.
        View bar = ((View) all.getParent().getParent()).findViewById(R.id.ll_trading);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar.findViewById(R.id.tv_trading_delete));
        // With nothing ticked, delete is refused.
        assertEquals("请选择您要删除的记录", lastToast());

        // two paid rows ticked, each keeps its own mark, and both are deleted
        List<String> times = new ArrayList<>();
        // Rows without a visible checkbox cannot be ticked, such as the unrated row, so they are
        // skipped until two paid rows are ticked.
        for (int i = 0; i < all.getChildCount() && times.size() < 2; i++) {
            View paid = all.getChildAt(i);
            if (paid.findViewById(R.id.cb_trading_choose).getVisibility() != View.VISIBLE) continue;
            assertEquals("已完成", text(paid, R.id.state_trading));
            times.add(text(paid, R.id.timestamp_trading));
            click(paid.findViewById(R.id.cb_trading_choose));
            assertTrue(((CheckBox) paid.findViewById(R.id.cb_trading_choose)).isChecked());
        }
        click(bar.findViewById(R.id.tv_trading_delete));
        // The two rows leave the list at once, from 22 to 20, before the server confirms; the
        // server side is polled through the second deal's flag.
        assertEquals(20, all.getAdapter().getItemCount());
        assertTrue(idleUntil(() -> deal(times.get(1)).get("flag").getAsInt() == -1, 10000));
        // The first ticked row is the seeded deal 601.
        assertEquals("601", deal(times.get(0)).get("id_").getAsString());
        assertEquals(-1, deal(times.get(0)).get("flag").getAsInt());

        // the unrated row, drawn again on a paid row's reused view, still shows 未评价
        all.scrollToPosition(19);
        // Scrolling away and back makes the RecyclerView rebind recycled views, which is what this
        // check exercises.
        layoutScreen(trading.get());
        all.scrollToPosition(0);
        layoutScreen(trading.get());
        assertEquals("未评价", text(all.getChildAt(0), R.id.state_trading));
        assertEquals(View.VISIBLE, all.getChildAt(0).findViewById(R.id.state_trading).getVisibility());

        // 全选 with the unrated row off screen picks the paid rows only: the unrated deal stays
        all.scrollToPosition(19);
        layoutScreen(trading.get());
        // 全选 in the bar ticks rows while the unrated one is off screen.
        click(bar.findViewById(R.id.cb_trading_checked));
        layoutScreen(trading.get());
        click(bar.findViewById(R.id.tv_trading_delete));
        // At least 21 deleted means every deal except the unrated one; that one keeps flag 2 and
        // is the only row left.
        assertTrue(idleUntil(() -> server.deals(PHONE).stream().filter(d -> d.get("flag").getAsInt() == -1).count() >= 21, 10000));
        assertEquals(2, deal("2024-05-09 15:20:00").get("flag").getAsInt());
        assertEquals(1, all.getAdapter().getItemCount());

        click(trading.get(), R.id.actionbar_right_text);
        assertEquals("编辑", text(trading.get(), R.id.actionbar_right_text));
        layoutScreen(trading.get());
        // Leaving edit mode hides the bar completely (GONE), not just invisibly.
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** 交易记录 whose first load fails: the spinner stops, and a pull-down once the server is back lists the deals. */
    @Test
    public void tradeRecordsPullDownAfterAFailedFirstLoad() throws IOException {
        MainActivity_ main = launch("我的");
        // Stopped after the launcher has loaded, so the screen's first deals request fails.
        server.stop();
        click(main, R.id.tv_transaction_mine);
        ActivityController<TradingActivity_> trading = next(TradingActivity_.class);
        assertTrue(idleUntil(() -> "获取失败".equals(lastToast()), 10000));
        RecyclerView all = tradeList(trading.get(), 0);
        // After the failure the refresh spinner has stopped; the list's direct parent is the
        // SwipeRefreshLayout.
        assertFalse(((SwipeRefreshLayout) all.getParent()).isRefreshing());
        // Restarted on the same port, then the login is repeated against the new server before the
        // pull-down.
        server = MallServer.restart(PORT);
        loginAs(PHONE);
        await(DEALS, () -> pullDown(all));
        // The two seeded deals are listed.
        assertEquals(2, all.getAdapter().getItemCount());
    }

    /** A 待评价 deal rated, commented (named) with two photos; it leaves 待评价 and shows among the merchant's reviews. */
    @Test
    public void evaluateTrade() throws Exception {
        ActivityController<TradingActivity_> trading = openTrading();
        ((ViewPager) trading.get().findViewById(R.id.vp_trading_list)).setCurrentItem(1);
        RecyclerView toRate = tradeList(trading.get(), 1);
        layoutScreen(trading.get());
        assertEquals("未评价", text(toRate.getChildAt(0), R.id.state_trading));
        click(toRate.getChildAt(0).findViewById(R.id.bt_trading));
        // Trading is paused and stopped while the rating screen covers it, ready for restart
        // later.
        trading.pause().stop();
        TradingEvaluteActivity_ rate = next(TradingEvaluteActivity_.class).get();
        assertTrue(onScreen(rate, "芙蓉街甜品屋"));
        // The deal's items are shown joined by commas.
        assertEquals("芒果班戟,双皮奶", text(rate, R.id.tv_trading_1));

        // the rules: no text, then fewer than 15 characters
        click(rate, R.id.actionbar_right_text);
        assertEquals("请填写评价", lastToast());
        type(rate, R.id.et_trading, "甜品很好吃");
        click(rate, R.id.actionbar_right_text);
        // Five characters, under the 15-character minimum.
        assertEquals("评价不能少于15字", lastToast());

        // Environment 4, service 5, quality 3, and 4 on the overall bar, which become the scores
        // checked on the comment.
        star(rate, R.id.ra_trading_envirmont, 4);
        star(rate, R.id.ra_trading_service, 5);
        star(rate, R.id.ra_trading_mass, 3);
        star(rate, R.id.ra_trading, 4);
        CheckBox anonymous = (CheckBox) rate.findViewById(R.id.cb_trading);
        // Anonymous starts ticked; unticking it posts the comment under the user's name, which is
        // then checked on the review list.
        assertTrue(anonymous.isChecked());
        click(anonymous);

        // Two 8x8 PNGs are written to a temporary directory; galleryfinal.dir is set to it while
        // photos are picked and cleared in finally so it does not leak into other tests.
        File dir = Files.createTempDirectory("gallery").toFile();
        for (String name : new String[]{"a.png", "b.png"})
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        System.setProperty("galleryfinal.dir", dir.getAbsolutePath());
        try {
            ViewGroup strip = (ViewGroup) rate.findViewById(R.id.hlv_trading);
            click(strip.getChildAt(0).findViewById(R.id.img_content));
            Dialog sheet = ShadowDialog.getLatestDialog();
            click(findText(sheet.getWindow().getDecorView(), "打开相册(Open Gallery)"));
            // Two photos plus the add tile make 3 tiles.
            assertEquals(3, strip.getChildCount());
            // a photo tile opens no sheet; b deleted, the add tile shows no delete; b shot again
            click(strip.getChildAt(0).findViewById(R.id.img_content));
            // Tapping a photo tile shows no new dialog, so the latest dialog is still the earlier
            // sheet.
            assertTrue(sheet == ShadowDialog.getLatestDialog());
            click(strip.getChildAt(1).findViewById(R.id.img_delete));
            // Deleting the second photo leaves one photo and the add tile.
            assertEquals(2, strip.getChildCount());
            assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.img_delete).getVisibility());
            click(strip.getChildAt(1).findViewById(R.id.img_content));
            click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照(Camera)"));
            // The camera option adds one photo, back to 3 tiles.
            assertEquals(3, strip.getChildCount());
        } finally {
            System.clearProperty("galleryfinal.dir");
        }
        String content = "芒果班戟新鲜，双皮奶香滑，店里环境也很干净。";
        type(rate, R.id.et_trading, content);
        await("front/comment/createComment.jhtml", () -> click(rate, R.id.actionbar_right_text));
        // The screen closes once the comment is answered; the two photo uploads are then awaited
        // separately.
        assertTrue(rate.isFinishing());
        assertTrue(idleUntil(() -> server.answered("front/file/uploadFile.jhtml") == 2, 10000));
        idleFor(300);

        // The first comment stored for business 4.
        JsonObject comment = server.comments("4").get(0);
        assertEquals(content, comment.get("content").getAsString());
        assertEquals(1, comment.get("flag").getAsInt());
        // The total score is the overall bar's 4 stars.
        assertEquals(4.0, comment.get("total_score").getAsDouble(), 0.001);
        assertTrue(comment.get("comment_score").getAsString(), comment.get("comment_score").getAsString()
                .matches(".*环境.*4\\.0.*服务.*5\\.0.*质量.*3\\.0.*"));
        assertEquals(2, comment.getAsJsonArray("imgList").size());
        assertEquals(1, deal("2024-05-09 15:20:00").get("state").getAsInt());

        await(DEALS, () -> trading.restart().resume());
        // After coming back, 待评价 reloads without the rated deal.
        idleUntil(() -> tradeList(trading.get(), 1).getAdapter().getItemCount() == 0, 5000);
        assertEquals(0, tradeList(trading.get(), 1).getAdapter().getItemCount());

        // The review list is opened directly for business 4 to show the new comment and the
        // commenter's name.
        Intent reviews = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity_.class).putExtra("business_id_", "4");
        EvaluateActivity_ evaluate = Robolectric.buildActivity(EvaluateActivity_.class, reviews).setup().get();
        idleUntilAnswered(10000, "front/comment/listCommodityCommentPage.jhtml");
        assertTrue(onScreen(evaluate, content));
        assertTrue(onScreen(evaluate, "张三"));
    }

    /** The 商家入口 tab's web view is given the merchant portal. */
    @Test
    public void merchantPortalTab() {
        MainActivity_ main = launch("商家入口");
        assertTrue(onScreen(main, "商家管理中心"));
        WebView web = (WebView) main.findViewById(R.id.webview);
        // Checks the last URL loaded into the tab's web view.
        assertEquals("https://shop.example/wxg/web/business/toLogin.jhtml", shadowOf(web).getLastLoadedUrl());
    }

    /** 更多 → 意见反馈: the text reaches the server and the screen closes. */
    @Test
    public void feedback() {
        MainActivity_ main = launch("更多");
        click(main, R.id.tv1_more_tabfragmrnt);
        OpinionActivity_ opinion = next(OpinionActivity_.class).get();
        type(opinion, R.id.et_opinion, "希望增加更多外卖商家");
        // The progress dialog is checked inside the action, while the request is still pending.
        await("front/user/createUserFeedback.jhtml", () -> {
            opinion.findViewById(R.id.bt_opinion).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals("希望增加更多外卖商家", server.feedbacks().get(0).get("content").getAsString());
        // The feedback is stored under user id 1.
        assertEquals("1", server.feedbacks().get(0).get("user_id_").getAsString());
        assertTrue(opinion.isFinishing());
    }

    /** Feedback with an expired session: refused, the failure toast, the text stays for a resend. */
    @Test
    public void feedbackRefusedWithExpiredSession() {
        MainActivity_ main = launch("更多");
        // Replaces the stored token so the server refuses the feedback request.
        Prefs.with(main).write("token", "expired");
        click(main, R.id.tv1_more_tabfragmrnt);
        OpinionActivity_ opinion = next(OpinionActivity_.class).get();
        type(opinion, R.id.et_opinion, "希望增加更多外卖商家");
        await("front/user/createUserFeedback.jhtml", () -> click(opinion, R.id.bt_opinion));
        assertEquals("加载失败", lastToast());
        assertTrue(server.feedbacks().isEmpty());
        assertFalse(opinion.isFinishing());
        assertEquals("希望增加更多外卖商家", text(opinion, R.id.et_opinion));
    }

    /** 商家合作 and 关于我们 show the server's page for flag 6 and flag 1. */
    @Test
    public void cooperationAndAboutPages() {
        MainActivity_ main = launch("更多");
        click(main, R.id.tv2_more_tabfragmrnt);
        StoreTeanWorkActivity_ cooperation = next(StoreTeanWorkActivity_.class).get();
        idleUntilAnswered(10000, INFO);
        assertTrue(onScreen(cooperation, "商家合作"));
        // The web view holds exactly the seed's sysDesc entry 6.
        assertEquals(server.seed().getAsJsonObject("sysDesc").get("6").getAsString(), webData(cooperation, R.id.webview));

        click(main, R.id.tv4_more_tabfragmrnt);
        AboutUsActivity_ about = next(AboutUsActivity_.class).get();
        // Waits for the second INFO answer, which belongs to the about page's request.
        idleUntil(() -> server.answered(INFO) == 2, 10000);
        idleFor(300);
        assertTrue(onScreen(about, "关于我们"));
        assertEquals(server.seed().getAsJsonObject("sysDesc").get("1").getAsString(), webData(about, R.id.webview));
    }

    /** 检查更新 shows the version, then (5 s later) its result toast and closes. */
    @Test
    public void checkForUpdates() {
        MainActivity_ main = launch("更多");
        click(main, R.id.tv3_more_tabfragmrnt);
        UpdatasActivity_ updates = next(UpdatasActivity_.class).get();
        // The version name is shown at once.
        assertEquals("1.0", text(updates, R.id.tv_updatas));
        // Polled for up to 10000 ms, because the screen closes itself after its delay.
        assertTrue(idleUntil(updates::isFinishing, 10000));
        assertEquals("检查更新失败", lastToast());
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher with the seed user logged in, on the given tab (null: the home tab). */
    private MainActivity_ launch(String tab) {
        // The login comes before the launch so the launcher starts with the session in place.
        loginAs(PHONE);
        MainActivity_ main = launchMain().get();
        if (tab != null) {
            showTab(main, tab);
            // Idles briefly so the tab's own loads can start.
            idleFor(300);
        }
        return main;
    }

    /** 交易记录 as the 我的 tab opens it, both lists loaded. */
    private ActivityController<TradingActivity_> openTrading() {
        MainActivity_ main = launch("我的");
        // Counted before the click, because the screen requests both pages and two more answers
        // are awaited.
        int before = server.answered(DEALS);
        click(main, R.id.tv_transaction_mine);
        ActivityController<TradingActivity_> trading = next(TradingActivity_.class);
        assertTrue(idleUntil(() -> server.answered(DEALS) >= before + 2, 10000));
        idleFor(300);
        return trading;
    }

    /** The list of the trade pager's page (0 全部, 1 待评价). */
    private static RecyclerView tradeList(Activity trading, int page) {
        ViewPager pager = trading.findViewById(R.id.vp_trading_list);
        // Reads the list from the view of the fragment the pager adapter returns for that page.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_trading_list);
    }

    private JsonObject deal(String createTime) {
        // Finds a deal by its create_time and returns null when none matches.
        for (JsonObject d : server.deals(PHONE)) if (createTime.equals(d.get("create_time").getAsString())) return d;
        return null;
    }

    private static int rowCount(Activity address) {
        return ((ListView) address.findViewById(R.id.lv_address)).getAdapter().getCount();
    }

    private static View row(Activity address, int i) {
        // Lays out first, since getChildAt only sees rows that have been laid out on screen.
        layoutScreen(address);
        return ((ListView) address.findViewById(R.id.lv_address)).getChildAt(i);
    }

    /** Taps the n-th star of a rating bar. */
    private static void star(Activity a, int barId, int n) {
        // n counts from 1, so the bar's child n - 1 is clicked.
        click(((ViewGroup) a.findViewById(barId)).getChildAt(n - 1));
    }
}
