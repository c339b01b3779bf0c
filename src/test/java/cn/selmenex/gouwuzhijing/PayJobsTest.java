/*
 * Drives the app's bill, payment, pay-password, wallet and recharge screens under Robolectric and
 * checks both what they show and what the server object records. Each test logs in with one of two
 * phone numbers, builds each activity by hand from the intent the previous screen started, and
 * clicks views directly. After each network-bound click it idles until the server reports that a
 * given path was answered. The helpers openConsumption and openPayment chain the merchant detail,
 * bill entry and payment screens, so most payment tests begin from a freshly created deal. Server
 * counters and toasts carry over within a test, so waits compare against earlier counts and toasts
 * are reset before checks.
 */
package cn.selmenex.gouwuzhijing;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.selmenex.gouwuzhijing.activity.ConsumptionActivity_;
import cn.selmenex.gouwuzhijing.activity.FavorActivity_;
import cn.selmenex.gouwuzhijing.activity.MainActivity_;
import cn.selmenex.gouwuzhijing.activity.MoenyActivity_;
import cn.selmenex.gouwuzhijing.activity.PayMentActivity_;
import cn.selmenex.gouwuzhijing.activity.RechargeActivity_;
import cn.selmenex.gouwuzhijing.activity.RechargeStyleActivity_;
import cn.selmenex.gouwuzhijing.activity.WithDrawActivity_;
import cn.selmenex.gouwuzhijing.fragment.ConsumptionListFragment;
import cn.selmenex.gouwuzhijing.fragment.ConsumptionUnitListFragment;
import es.dmoral.prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Entering a bill at a merchant, paying it from the balance or by Alipay (the stand-in answers
 * unpaid), setting the first pay password, the wallet and recharging; each against the mall
 * server stand-in.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayJobsTest extends AppTestBase {

    /**
     * Login phone numbers. The tests below show the first starting at a balance of 500.00 with pay
     * password 666666, and the second at 20.00 (paying 8 leaves 12.00) with no pay password yet.
     */
    private static final String RICH = "13800000001", POOR = "13800000002";
    /**
     * Server paths whose answer counts the tests wait on: creating a deal, paying it from the
     * balance, changing a deal's state, and signing an Alipay order.
     */
    private static final String BUY = "front/userDeal/buyCommodity.jhtml";
    private static final String PAY = "front/userDeal/payByBalance.jhtml";
    private static final String CHANGE = "front/userDeal/updateUserDeal.jhtml";
    private static final String SIGN = "sys_plugins/onlinepay/alipay/getSign.jhtml";

    // ------------------------------------------------------------------ enter a bill

    @Test
    public void billByTotalPriceOpensPayment() {
        // A total-price bill needs a name, a count and a price. With only the first two filled,
        // the click toasts and no deal is created. Once priced, the deal's total is the entered
        // price itself, not count times price, so 2 and 30.5 still give 30.50. The detail joins
        // name, count and price with dashes, and the payment screen receives the deal id, the raw
        // price text and the merchant id.
        loginAs(RICH);
        FragmentActivity consumption = openConsumption("1");
        ConsumptionListFragment total = fragment(consumption, ConsumptionListFragment.class);
        View v = total.getView();

        v.findViewById(R.id.tv_consumption).performClick();
        assertEquals("请填写完整的信息", lastToast());
        type(v, R.id.et_name, "套餐");
        type(v, R.id.et_count, "2");
        v.findViewById(R.id.tv_consumption).performClick();
        assertEquals("请填写完整的信息", lastToast());
        // Incomplete input sends no deal request at all.
        assertEquals(0, server.answered(BUY));

        type(v, R.id.et_price, "30.5");
        v.findViewById(R.id.tv_consumption).performClick();
        Intent pay = nextStarted(PayMentActivity_.class);
        JsonObject deal = lastDeal(RICH);
        assertEquals("套餐-2-30.5", deal.get("detail").getAsString());
        assertEquals("30.50", deal.get("total_value").getAsString());
        assertEquals(0, deal.get("flag").getAsInt());
        assertEquals(deal.get("id_").getAsString(), pay.getStringExtra("user_deal_id_"));
        assertEquals("30.5", pay.getStringExtra("price"));
        assertEquals("1", pay.getStringExtra("business_id_"));
    }

    /**
     * A unit-price bill adds count × price for each row. Typing 3, then 3., then 3.5 checks that a
     * half-typed number does not break the sum, which ends at 2 × 3.5 = 7.00. Adding 汤 at 1 × 5
     * gives 12.00 and 饼 at 3 × 1 gives 15.00, and deleting the middle row drops 5 to leave 10.00.
     * The detail lists the remaining rows newest first, and the price extra is compared as a
     * number.
     */
    @Test
    public void billByUnitPricesAddsAndRemovesRows() {
        loginAs(RICH);
        FragmentActivity consumption = openConsumption("2");
        ConsumptionUnitListFragment unit = fragment(consumption, ConsumptionUnitListFragment.class);
        View v = unit.getView();
        TextView total = v.findViewById(R.id.tv_money_total);
        RecyclerView rows = v.findViewById(R.id.rv_consumption_list);

        v.findViewById(R.id.tv_money_pay).performClick();
        assertEquals("请填写完整的信息", lastToast());
        fillRow(rows, 0, "面", "2", "");
        for (String price : new String[]{"3", "3.", "3.5"}) type(rows.getChildAt(0), R.id.et_price, price);
        assertEquals("7.00", total.getText().toString());
        v.findViewById(R.id.tv_consumption_1).performClick();
        // Lets the added row be laid out so getChildAt can reach it.
        idleFor(200);
        assertEquals(2, rows.getChildCount());
        assertEquals("7.00", total.getText().toString());
        fillRow(rows, 1, "汤", "1", "5");
        assertEquals("12.00", total.getText().toString());
        v.findViewById(R.id.tv_consumption_1).performClick();
        idleFor(200);
        assertEquals(3, rows.getChildCount());
        fillRow(rows, 2, "饼", "3", "1");
        assertEquals("15.00", total.getText().toString());

        // Removes the 汤 row, child 1, through its own remove icon.
        rows.getChildAt(1).findViewById(R.id.img_money_pay).performClick();
        idleFor(200);
        assertEquals(2, rows.getChildCount());
        assertEquals("10.00", total.getText().toString());

        v.findViewById(R.id.tv_money_pay).performClick();
        Intent pay = nextStarted(PayMentActivity_.class);
        JsonObject deal = lastDeal(RICH);
        assertEquals("饼-3-1,面-2-3.5", deal.get("detail").getAsString());
        assertEquals("10.00", deal.get("total_value").getAsString());
        assertEquals("2", deal.get("type").getAsString());
        assertEquals(deal.get("id_").getAsString(), pay.getStringExtra("user_deal_id_"));
        assertEquals(10.0, Double.parseDouble(pay.getStringExtra("price")), 0.001);
    }

    /** Rows drawn again after a delete or a scroll keep their own texts and add up the same. */
    @Test
    public void billRowsKeepTheirTextsWhenRowsAreRemovedOrScrolled() {
        // 面 gives 2 × 3.5 = 7, 汤 has no count so it adds nothing, and 饼 gives 3 × 1 = 3. Deleting
        // 面 leaves 3.00, and the first two child views must then show 汤's empty count and 饼's 3,
        // not texts left over from the deleted row.
        loginAs(RICH);
        FragmentActivity consumption = openConsumption("2");
        View v = fragment(consumption, ConsumptionUnitListFragment.class).getView();
        TextView total = v.findViewById(R.id.tv_money_total);
        RecyclerView rows = v.findViewById(R.id.rv_consumption_list);
        fillRow(rows, 0, "面", "2", "3.5");
        v.findViewById(R.id.tv_consumption_1).performClick();
        idleFor(200);
        type(rows.getChildAt(1), R.id.et_name, "汤");     // no count or price yet
        v.findViewById(R.id.tv_consumption_1).performClick();
        idleFor(200);
        fillRow(rows, 2, "饼", "3", "1");
        rows.getChildAt(0).findViewById(R.id.img_money_pay).performClick();
        idleFor(200);
        assertEquals("3.00", total.getText().toString());
        assertEquals("", text(rows.getChildAt(0), R.id.et_count));
        assertEquals("3", text(rows.getChildAt(1), R.id.et_count));

        // fourteen rows, more than the screen holds: rows scrolled into view reuse other rows' views
        for (int i = 2; i < 14; i++) {
            v.findViewById(R.id.tv_consumption_1).performClick();
            idleFor(100);
        }
        // Lays out the screen so only part of the fourteen rows fit, which makes scrolling recycle
        // row views.
        layoutScreen(consumption);
        rows.scrollBy(0, 2000);
        // Renames only the rows on screen after scrolling down, using each view's adapter
        // position. If views carried these texts with them, the first rows would show these names
        // after scrolling back.
        for (int i = 0; i < rows.getChildCount(); i++)
            type(rows.getChildAt(i), R.id.et_name, "菜" + rows.getChildAdapterPosition(rows.getChildAt(i)));
        rows.scrollBy(0, -2000);
        assertEquals("汤", text(rows.getChildAt(0), R.id.et_name));
        assertEquals("饼", text(rows.getChildAt(1), R.id.et_name));
        // Names do not count toward the total and the added rows are empty, so the total stays
        // 3.00.
        assertEquals("3.00", total.getText().toString());
    }

    // ------------------------------------------------------------------ pay the bill

    @Test
    public void payByBalanceWithPayPassword() {
        // Paying 30.5 from 500.00 leaves 469.50, the deal's flag goes from 0 to 2, and the payment
        // screen closes after success.
        loginAs(RICH);
        PayMentActivity_ payment = openPayment("1", "30.5");
        String dealId = payment.getIntent().getStringExtra("user_deal_id_");

        payment.findViewById(R.id.tv_pay_balance).performClick();
        typePassword(ShadowDialog.getLatestDialog(), "666666");
        // Waits until both the balance payment and the deal update have been answered before
        // reading the toast.
        assertTrue(idleUntilAnswered(10000, PAY, CHANGE));
        assertEquals("支付成功", lastToast());
        assertEquals("469.50", server.balance(RICH));
        assertEquals(2, deal(RICH, dealId).get("flag").getAsInt());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void failedBalancePaymentsLeaveDealUnpaid() {
        // Both failures mark the deal with flag 1 and leave the balance as it was.
        loginAs(RICH);
        // a wrong pay password
        PayMentActivity_ payment = openPayment("1", "30.5");
        String dealId = payment.getIntent().getStringExtra("user_deal_id_");
        payment.findViewById(R.id.tv_pay_balance).performClick();
        typePassword(ShadowDialog.getLatestDialog(), "111111");
        assertTrue(idleUntilAnswered(10000, PAY, CHANGE));
        assertEquals("支付失败", lastToast());
        assertEquals(1, deal(RICH, dealId).get("flag").getAsInt());
        assertTrue(payment.isFinishing());

        // a bill above the balance
        resetToasts();
        // The reset just above clears the first case's failure toast, so the next check can only
        // pass on a new toast.
        payment = openPayment("1", "600");
        dealId = payment.getIntent().getStringExtra("user_deal_id_");
        payment.findViewById(R.id.tv_pay_balance).performClick();
        typePassword(ShadowDialog.getLatestDialog(), "666666");
        // The update counter carries over from the first case, so the second deal's update is the
        // one that brings it to 2. The short idle then lets the failure toast appear.
        assertTrue(idleUntil(() -> server.answered(CHANGE) == 2, 10000));
        idleFor(300);
        assertEquals("支付失败", lastToast());
        assertEquals(1, deal(RICH, dealId).get("flag").getAsInt());
        // 600 exceeds the 500.00 balance, so nothing is taken.
        assertEquals("500.00", server.balance(RICH));
    }

    @Test
    public void payByAlipayAnswersUnpaid() {
        // The Alipay path first fetches a signature, and then the payment call answers unpaid. The
        // order text carries the price with two decimals and a trade number made of D, the deal id
        // and an underscore. Unlike a refused balance payment, this leaves the deal flag at 0.
        loginAs(RICH);
        PayMentActivity_ payment = openPayment("1", "30.5");
        String dealId = payment.getIntent().getStringExtra("user_deal_id_");

        payment.findViewById(R.id.tv_pay_alipay).performClick();
        assertTrue(idleUntilAnswered(10000, SIGN));
        assertTrue(idleUntil(() -> lastPlainToast() != null, 10000));
        assertEquals("支付失败", lastPlainToast());
        String order = PayTask.getLastOrderInfo();
        // The order text is passed as the assertion message so that a failure shows it.
        assertTrue(order, order.contains("total_fee=\"30.50\"") && order.contains("out_trade_no=\"D" + dealId + "_"));
        assertEquals(0, deal(RICH, dealId).get("flag").getAsInt());
        assertEquals("500.00", server.balance(RICH));
    }

    @Test
    public void backArrowCancelsPayment() {
        // Leaving by the back arrow closes the screen at once and then sends a deal update that
        // sets flag 1.
        loginAs(RICH);
        PayMentActivity_ payment = openPayment("1", "30.5");
        String dealId = payment.getIntent().getStringExtra("user_deal_id_");

        payment.findViewById(R.id.actionbar_left_image).performClick();
        assertTrue(payment.isFinishing());
        assertTrue(idleUntilAnswered(10000, CHANGE));
        assertEquals("已取消付款", lastToast());
        assertEquals(1, deal(RICH, dealId).get("flag").getAsInt());
    }

    // ------------------------------------------------------------------ first pay password

    @Test
    public void firstPayPasswordIsSetFromPayment() {
        // With no pay password yet, the balance button opens a set-password prompt and then a
        // confirm prompt. A mismatch toasts and restarts from the first prompt. A matching pair is
        // saved on the server and as paypass 1 in the app's preferences, and it opens the withdraw
        // screen.
        loginAs(POOR);
        PayMentActivity_ payment = openPayment("1", "8");
        payment.findViewById(R.id.tv_pay_balance).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("你还没有设置支付密码，请设置支付密码",
                ((TextView) first.findViewById(R.id.tv_password_2)).getText().toString());
        typePassword(first, "123456");
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("请确认支付密码", ((TextView) second.findViewById(R.id.tv_password_2)).getText().toString());
        typePassword(second, "654321");
        assertEquals("密码不一致，请重新设置", lastToast());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("你还没有设置支付密码，请设置支付密码",
                ((TextView) again.findViewById(R.id.tv_password_2)).getText().toString());
        typePassword(again, "123456");
        typePassword(ShadowDialog.getLatestDialog(), "123456");
        assertTrue(idleUntilAnswered(10000, "front/user/updateUser.jhtml"));
        assertEquals("123456", server.user(POOR).get("pay_pass").getAsString());
        assertEquals("1", Prefs.with(payment).read("paypass"));
        nextStarted(WithDrawActivity_.class);

        // the new pay password pays the bill
        payment.findViewById(R.id.tv_pay_balance).performClick();
        // The same payment screen is still open, so the saved password now pays 8 from 20.00,
        // leaving 12.00.
        typePassword(ShadowDialog.getLatestDialog(), "123456");
        assertTrue(idleUntilAnswered(10000, PAY, CHANGE));
        assertEquals("支付成功", lastToast());
        assertEquals("12.00", server.balance(POOR));
    }

    // ------------------------------------------------------------------ wallet

    @Test
    public void walletFromMineTab() {
        // Waits for the app's init request with a longer limit, then requires the 我的 tab to show
        // the balance before opening the wallet.
        loginAs(RICH);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idleUntilAnswered(20000, "front/sys/init.jhtml");
        showTab(main, "我的");
        assertTrue(idleUntil(() -> "500.00".equals(text(main, R.id.tv_mypackage)), 10000));
        main.findViewById(R.id.mypurse_mine).performClick();
        Intent wallet = nextStarted(MoenyActivity_.class);
        MoenyActivity_ moeny = Robolectric.buildActivity(MoenyActivity_.class, wallet).setup().get();
        assertEquals("500.00", text(moeny, R.id.tv_moeny_1));
        // The wallet's second figure must match the one the main screen shows.
        assertEquals(text(main, R.id.tv_mygetmoney), text(moeny, R.id.tv_moeny_2));

        moeny.findViewById(R.id.tv_moeny_3).performClick();
        nextStarted(RechargeActivity_.class);
        moeny.findViewById(R.id.tv_moeny_4).performClick();
        assertEquals("500.00", nextStarted(WithDrawActivity_.class).getStringExtra("balance"));

        // An empty amount only toasts. Transferring 1 moves one unit of infinitecoin into the
        // balance, taking it from 500.00 to 501.00, and is checked against the coin count read
        // just before.
        moeny.findViewById(R.id.bt_moeny).performClick();
        assertEquals("请输入转入金额", lastToast());
        String coin = server.user(RICH).get("infinitecoin").getAsString();
        type(moeny, R.id.et_moeny, "1");
        moeny.findViewById(R.id.bt_moeny).performClick();
        assertTrue(idleUntilAnswered(10000, "front/userRecord/applyToBalance.jhtml"));
        assertEquals("申请成功", lastToast());
        assertEquals("501.00", server.balance(RICH));
        assertEquals(Double.parseDouble(coin) - 1, Double.parseDouble(server.user(RICH).get("infinitecoin").getAsString()), 0.001);

        // Ticking the box turns the automatic transfer on, which the server stores as auto_balance
        // 1.
        moeny.findViewById(R.id.cb_moeny).performClick();
        assertTrue(idleUntilAnswered(10000, "front/userRecord/configAutoBalance.jhtml"));
        assertEquals("设置成功", lastToast());
        assertEquals("1", server.user(RICH).get("auto_balance").getAsString());
    }

    // ------------------------------------------------------------------ recharge

    @Test
    public void rechargeByAlipayAnswersUnpaid() {
        // An empty amount toasts. 100 passes unchanged to the style screen, which shows it and
        // sends an Alipay order for 100.00 titled as a balance recharge. The balance never changes
        // in this test.
        loginAs(RICH);
        RechargeActivity_ recharge = Robolectric.buildActivity(RechargeActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity_.class)).setup().get();
        recharge.findViewById(R.id.bt_recharge).performClick();
        assertEquals("请输入充值金额", lastToast());
        type(recharge, R.id.et_recharge, "100");
        recharge.findViewById(R.id.bt_recharge).performClick();
        Intent style = nextStarted(RechargeStyleActivity_.class);
        assertEquals("100", style.getStringExtra("recharge_money"));

        RechargeStyleActivity_ choose = Robolectric.buildActivity(RechargeStyleActivity_.class, style).setup().get();
        assertEquals("100", text(choose, R.id.tv_pay_recharge_2));
        choose.findViewById(R.id.tv_alipay_1).performClick();
        assertTrue(idleUntilAnswered(10000, SIGN));
        assertTrue(idleUntil(() -> lastPlainToast() != null, 10000));
        assertEquals("支付失败", lastPlainToast());
        String order = PayTask.getLastOrderInfo();
        assertTrue(order, order.contains("total_fee=\"100.00\"") && order.contains("subject=\"余额充值\""));
        assertEquals("500.00", server.balance(RICH));

        // a pending answer (set by this test only) shows its own message
        PayTask.setResultStatusForTest("8000");
        // The finally clears the test result status so later tests see the default unpaid answer
        // again.
        try {
            // Drops the earlier failure toast so the wait below ends only on the new message.
            ShadowToast.reset();
            choose.findViewById(R.id.tv_alipay_1).performClick();
            assertTrue(idleUntil(() -> lastPlainToast() != null, 10000));
            assertEquals("支付结果确认中", lastPlainToast());
        } finally {
            PayTask.setResultStatusForTest(null);
        }
        assertEquals("500.00", server.balance(RICH));
    }

    // ------------------------------------------------------------------ helpers

    /** The merchant detail as the home list opens it, then its 到店消费 (ConsumptionActivity). */
    private FragmentActivity openConsumption(String businessId) {
        // Builds the merchant detail with the id and name the list would pass, waits for its
        // merchant request, and follows its bill button. The id must reach the bill screen
        // unchanged. The idle and layout give the bill fragments measured views before tests type
        // into them.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), FavorActivity_.class)
                .putExtra("business_id_", businessId).putExtra("business_name", "商家");
        FavorActivity_ favor = Robolectric.buildActivity(FavorActivity_.class, detail).setup().get();
        idleUntilAnswered(10000, "front/commodity/getBusiness.jhtml");
        favor.findViewById(R.id.tv_merchant_11).performClick();
        Intent bill = nextStarted(ConsumptionActivity_.class);
        assertEquals(businessId, bill.getStringExtra("business_id_"));
        ConsumptionActivity_ consumption = Robolectric.buildActivity(ConsumptionActivity_.class, bill).setup().get();
        idleFor(200);
        layoutScreen(consumption);
        return consumption;
    }

    /** A bill by total price, then the payment screen it opens. */
    private PayMentActivity_ openPayment(String businessId, String price) {
        // Counts deal creations before the click, so the wait ends on a new one even after earlier
        // bills. Toasts are reset so the caller sees only those from the payment screen.
        FragmentActivity consumption = openConsumption(businessId);
        View v = fragment(consumption, ConsumptionListFragment.class).getView();
        type(v, R.id.et_name, "消费");
        type(v, R.id.et_count, "1");
        type(v, R.id.et_price, price);
        int bought = server.answered(BUY);
        v.findViewById(R.id.tv_consumption).performClick();
        assertTrue(idleUntil(() -> server.answered(BUY) > bought, 10000));
        Intent pay = nextStarted(PayMentActivity_.class);
        PayMentActivity_ payment = Robolectric.buildActivity(PayMentActivity_.class, pay).setup().get();
        resetToasts();
        return payment;
    }

    /**
     * Returns the first attached fragment of the class and fails the test if none is attached.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * The index is a child view index, which matches the row position only while no row has
     * scrolled off screen.
     */
    private static void fillRow(RecyclerView rows, int index, String name, String count, String price) {
        View row = rows.getChildAt(index);
        type(row, R.id.et_name, name);
        type(row, R.id.et_count, count);
        type(row, R.id.et_price, price);
    }

    /**
     * The newest deal is the last in the server's list; with no deals, get throws.
     */
    private JsonObject lastDeal(String phone) {
        List<JsonObject> deals = server.deals(phone);
        return deals.get(deals.size() - 1);
    }

    /**
     * Finds a deal by its id_ text and fails the test if the server has none.
     */
    private JsonObject deal(String phone, String id) {
        for (JsonObject d : server.deals(phone)) if (d.get("id_").getAsString().equals(id)) return d;
        throw new AssertionError("no deal " + id);
    }
}
