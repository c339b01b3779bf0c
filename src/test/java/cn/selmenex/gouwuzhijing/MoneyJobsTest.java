/*
 * Drives the wallet, bank-card, points and giving screens of the 我的 tab under Robolectric. Each
 * test logs in as USER, clicks the real views, builds each next screen from the intent the click
 * produced, and checks both the screen text and what the server recorded. Requests are
 * synchronised by reading server.answered for an endpoint before the triggering action and passing
 * that count to awaitMore afterwards. Screens started for a result are built by hand from the
 * captured intent, and their result is handed back with receiveResult. mineTab sets the main field
 * that start reads, so tests that open screens from the launcher call it first.
 */
package cn.selmenex.gouwuzhijing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.selmenex.gouwuzhijing.activity.AddBankCardActivity_;
import cn.selmenex.gouwuzhijing.activity.BankCardAgreementActivity_;
import cn.selmenex.gouwuzhijing.activity.BenefactorActivity_;
import cn.selmenex.gouwuzhijing.activity.CardinfoActivity_;
import cn.selmenex.gouwuzhijing.activity.GiveDetailActivity_;
import cn.selmenex.gouwuzhijing.activity.GiveRuleActivity_;
import cn.selmenex.gouwuzhijing.activity.IntegralActivity_;
import cn.selmenex.gouwuzhijing.activity.MainActivity_;
import cn.selmenex.gouwuzhijing.activity.MoenyActivity_;
import cn.selmenex.gouwuzhijing.activity.MyBankCardActivity_;
import cn.selmenex.gouwuzhijing.activity.WithDrawActivity_;
import cn.selmenex.gouwuzhijing.activity.WithDrawHelpActivity_;
import es.dmoral.prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The money screens of the 我的 tab: withdrawing to a bound card, managing bank cards (add, bind
 * with an SMS code, unbind), points, and giving (rights, rules, records).
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoneyJobsTest extends AppTestBase {

    /**
     * Phone number of the logged-in user; the server's balance and bank-card records are looked up
     * by it.
     */
    private static final String USER = "13800000001";
    /**
     * Endpoint paths, each used twice: to read the answer count before an action and to wait for
     * one more answer after it.
     */
    private static final String SYS_DESC = "front/sys/getSysDesc.jhtml";
    private static final String RECORDS = "front/userRecord/listRecordDealPage.jhtml";
    private static final String WITHDRAW = "front/userRecord/recharge_withdraw.jhtml";
    private static final String LIST_CARDS = "front/bankcard/listBackCard.jhtml";
    private static final String ADD_CARD = "front/bankcard/addBackCard.jhtml";
    private static final String DELETE_CARD = "front/bankcard/delete_back_card.jhtml";
    private static final String SMS = "front/user/getSmsCaptcha.jhtml";
    private static final String VERIFY = "front/user/verifySmsCaptcha.jhtml";

    /**
     * Set by mineTab and used as the starting activity for screens opened from the 我的 tab.
     */
    private MainActivity_ main;

    /**
     * The full withdrawal path: the no-card dialog leads to the card list, the first row becomes
     * the chosen card, then 100 is withdrawn with pay password 666666, so the balance goes from
     * 500.00 to 400.00.
     */
    @Test
    public void withdrawToACardPickedFromMyBankCards() {
        View mine = mineTab();
        MoenyActivity_ wallet = start(main, mine.findViewById(R.id.mypurse_mine), MoenyActivity_.class).get();
        // Counted before opening the withdraw screen, because that screen requests the system
        // description for its web view as it starts.
        int desc = server.answered(SYS_DESC);
        WithDrawActivity_ withdraw = start(wallet, wallet.findViewById(R.id.tv_moeny_4), WithDrawActivity_.class).get();
        awaitMore(SYS_DESC, desc);
        // The balance is the value passed in from the wallet screen.
        assertEquals("500.00", text(withdraw, R.id.tv_moneyget_1));
        assertTrue(webData(withdraw, R.id.web_moneyget).contains("单笔提现不低于10元"));

        // No card chosen yet: the dialog leads to the card list, where a row picks the card.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你还没有选择银行卡，是否选择", shadowOf(ask).getMessage().toString());
        // Cleared so that the next started activity read below is the one the positive button
        // opens and not one left from earlier clicks.
        shadowOf(withdraw).clearNextStartedActivities();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();
        assertEquals(MyBankCardActivity_.class.getName(), pick.intent.getComponent().getClassName());
        int list = server.answered(LIST_CARDS);
        // Robolectric does not start the picked activity by itself, so it is built from the
        // captured intent; setup runs it through create, start and resume.
        MyBankCardActivity_ cards = Robolectric.buildActivity(MyBankCardActivity_.class, pick.intent).setup().get();
        awaitMore(LIST_CARDS, list);
        clickRow(cards, R.id.lv_bankcard, 0);
        assertTrue(cards.isFinishing());
        // Picking a row finishes the list with result code 10, and that same code is handed to the
        // withdraw screen on the next line.
        assertEquals(10, shadowOf(cards).getResultCode());
        // receiveResult delivers the list's result intent to the withdraw screen's
        // onActivityResult, completing the round trip without a real activity stack.
        shadowOf(withdraw).receiveResult(pick.intent, 10, shadowOf(cards).getResultIntent());
        assertEquals("中国工商银行储蓄卡", text(withdraw, R.id.tv_withdraw_1));
        // Only the last four digits of the card number appear in the label.
        assertEquals("尾号0123储蓄卡", text(withdraw, R.id.tv_withdraw_2));

        desc = server.answered(SYS_DESC);
        WithDrawHelpActivity_ help = start(withdraw, withdraw.findViewById(R.id.tv_moneyget_2), WithDrawHelpActivity_.class).get();
        awaitMore(SYS_DESC, desc);
        assertTrue(webData(help, R.id.webview).contains("提现前请先绑定本人银行卡"));

        // Withdrawing 100 out of 500.00 must leave 400.00 on the server once the password is
        // accepted.
        type(withdraw, R.id.et_moneyget, "100");
        withdraw.findViewById(R.id.bt_moeyget).performClick();
        // Counted after the click, since the request is sent only when the password is typed into
        // the dialog that the click opens.
        int sent = server.answered(WITHDRAW);
        typePassword(ShadowDialog.getLatestDialog(), "666666");
        awaitMore(WITHDRAW, sent);
        assertEquals("申请成功，等待后台审核", lastToast());
        assertTrue(withdraw.isFinishing());
        assertEquals("400.00", server.balance(USER));
    }

    /** An empty amount is refused on the spot; a wrong pay password leaves the balance and the screen. */
    @Test
    public void withdrawNeedsAnAmountAndTheRightPayPassword() {
        loginAs(USER);
        // the card as the picker in MyBankCardActivity stores it
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        // Writes the same prefs keys that the card picker stores, so the screen starts with a card
        // already chosen and shows its tail digits.
        prefs.writeBoolean("bankardbind", true);
        prefs.write("bankcard", "6222021234567890123");
        prefs.write("card_type", "中国工商银行储蓄卡");
        // The balance extra carries what the wallet screen would pass.
        Intent intent = WithDrawActivity_.intent(RuntimeEnvironment.getApplication()).extra("balance", "500.00").get();
        WithDrawActivity_ withdraw = Robolectric.buildActivity(WithDrawActivity_.class, intent).setup().get();
        assertEquals("尾号0123储蓄卡", text(withdraw, R.id.tv_withdraw_2));

        // No amount typed: refused on the spot, before any request.
        withdraw.findViewById(R.id.bt_moeyget).performClick();
        assertEquals("请输入提现金额", lastToast());

        type(withdraw, R.id.et_moneyget, "100");
        withdraw.findViewById(R.id.bt_moeyget).performClick();
        int sent = server.answered(WITHDRAW);
        // A wrong pay password; the server's refusal shows the general failure message, the screen
        // stays open and the balance is unchanged.
        typePassword(ShadowDialog.getLatestDialog(), "123123");
        awaitMore(WITHDRAW, sent);
        assertEquals(Constants.ON_FAILED_MESSAGE, lastToast());
        assertFalse(withdraw.isFinishing());
        assertEquals("500.00", server.balance(USER));
    }

    /** With no card chosen, 提现 asks for one again and opens no password dialog. */
    @Test
    public void withdrawWithoutACardAsksForOne() {
        loginAs(USER);
        Intent intent = WithDrawActivity_.intent(RuntimeEnvironment.getApplication()).extra("balance", "500.00").get();
        WithDrawActivity_ withdraw = Robolectric.buildActivity(WithDrawActivity_.class, intent).setup().get();
        // Dismisses the dialog shown on start with its negative button, so no card gets chosen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        type(withdraw, R.id.et_moneyget, "100");
        withdraw.findViewById(R.id.bt_moeyget).performClick();
        // Cast from the latest dialog: the second prompt must be the card question, not the
        // password dialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你还没有选择银行卡，是否选择", shadowOf(ask).getMessage().toString());
    }

    /**
     * Replaces the seeded card (tail 0123) with a new one: card-number check, the card info form
     * with its agreement page and SMS code, then unbinding from the list. toastField can throw
     * ReflectiveOperationException.
     */
    @Test
    public void bindAndUnbindABankCard() throws ReflectiveOperationException {
        View mine = mineTab();
        int list = server.answered(LIST_CARDS);
        // The controller is kept so the list can later be paused and resumed, which makes it
        // reload.
        ActivityController<MyBankCardActivity_> cardsController = start(main, mine.findViewById(R.id.tv_mybank_mine), MyBankCardActivity_.class);
        MyBankCardActivity_ cards = cardsController.get();
        awaitMore(LIST_CARDS, list);
        assertTrue(onScreen(cards, "中国工商银行储蓄卡"));
        assertTrue(onScreen(cards, "尾号0123"));

        // The card-BIN check names the bank from bank.json; a valid card shows no other toast.
        AddBankCardActivity_ add = start(cards, cards.findViewById(R.id.bt_bankcard_add), AddBankCardActivity_.class).get();
        List<String> shown = new ArrayList<>();
        // Replaces the static superToast field with a subclass that records every text it shows,
        // so the test can prove 验证成功 was the only toast, which lastToast alone cannot.
        toastField("superToast").set(null, new SuperToast(add) {
            @Override
            public void show() {
                shown.add(getText().toString());
                super.show();
            }
        });
        type(add, R.id.et_bankcard, "6217001234567895678");
        add.findViewById(R.id.bt_bankcard).performClick();
        // The check finishes the screen asynchronously, so idleUntil polls for up to 15000 ms.
        assertTrue(idleUntil(add::isFinishing, 15000));
        assertEquals("验证成功", lastToast());
        assertEquals("[验证成功]", shown.toString());
        // The card info screen takes the card number and bank name from this intent.
        Intent next = shadowOf(add).getNextStartedActivity();
        CardinfoActivity_ info = Robolectric.buildActivity(CardinfoActivity_.class, next).setup().get();
        assertEquals("中国建设银行储蓄卡", text(info, R.id.cardinfo_tv2));
        assertEquals("6217001234567895678", text(info, R.id.cardinfo_tv4));

        int desc = server.answered(SYS_DESC);
        BankCardAgreementActivity_ agreement = start(info, info.findViewById(R.id.tv8_cardinfo), BankCardAgreementActivity_.class).get();
        awaitMore(SYS_DESC, desc);
        assertTrue(webData(agreement, R.id.webview).contains("银行卡绑定协议"));

        type(info, R.id.cardinfo_et3, USER);
        int sms = server.answered(SMS);
        info.findViewById(R.id.button_cardinfo).performClick();
        awaitMore(SMS, sms);
        // Once a code is sent, the send button stops being clickable.
        assertFalse(info.findViewById(R.id.button_cardinfo).isClickable());
        type(info, R.id.cardinfo_et1, "张三");
        type(info, R.id.cardinfo_et2, "370102199005200011");
        // Uses the code the server last issued for USER.
        type(info, R.id.cardinfo_et4, server.lastSmsCode(USER));
        int added = server.answered(ADD_CARD);
        info.findViewById(R.id.bt_cardinfo).performClick();
        awaitMore(ADD_CARD, added);
        assertEquals("绑定成功", lastToast());
        assertTrue(info.isFinishing());
        List<JsonObject> bound = server.bankCards(USER);
        // Exactly one card remains, so binding replaced the seeded card instead of adding a second
        // one.
        assertEquals(1, bound.size());
        assertEquals("中国建设银行储蓄卡", bound.get(0).get("card_type").getAsString());

        // Back on the list, it reloads and shows the new card in place of the old; 解绑 unbinds it.
        list = server.answered(LIST_CARDS);
        // Pausing then resuming makes the list request its cards again.
        cardsController.pause().resume();
        awaitMore(LIST_CARDS, list);
        assertTrue(onScreen(cards, "尾号5678"));
        assertFalse(onScreen(cards, "尾号0123"));
        int deleted = server.answered(DELETE_CARD);
        // 解绑 is a view inside the row, so it is clicked directly and not as an item click.
        row(cards, R.id.lv_bankcard, 0).findViewById(R.id.tv_bankcard_3).performClick();
        awaitMore(DELETE_CARD, deleted);
        assertEquals("解绑成功", lastToast());
        assertFalse(onScreen(cards, "尾号5678"));
        assertTrue(server.bankCards(USER).isEmpty());
    }

    /** The checks on the way to binding: card number, the form's fields, the SMS code. */
    @Test
    public void bindingRefusesBadInput() {
        loginAs(USER);
        // Built with no intent, because the card-number screen needs no extras.
        AddBankCardActivity_ add = Robolectric.buildActivity(AddBankCardActivity_.class).setup().get();
        add.findViewById(R.id.bt_bankcard).performClick();
        assertEquals("请输入卡号", lastToast());
        // A 16-digit number the check rejects; the toast arrives after the asynchronous check,
        // hence the poll.
        type(add, R.id.et_bankcard, "1234567890123456");
        add.findViewById(R.id.bt_bankcard).performClick();
        assertTrue(idleUntil(() -> "请输入正确的银行卡号".equals(lastToast()), 15000));
        assertFalse(add.isFinishing());

        Intent intent = CardinfoActivity_.intent(add).extra("carNO", "6217001234567895678").extra("cardinfo", "中国建设银行储蓄卡").get();
        CardinfoActivity_ info = Robolectric.buildActivity(CardinfoActivity_.class, intent).setup().get();
        // Asking for a code with the phone field empty.
        info.findViewById(R.id.button_cardinfo).performClick();
        assertEquals("请输入手机号", lastToast());
        // Each click below fills one more field, so the toasts show the order of the checks: name,
        // then ID number, then phone.
        info.findViewById(R.id.bt_cardinfo).performClick();
        assertEquals("姓名不能为空", lastToast());
        type(info, R.id.cardinfo_et1, "张三");
        info.findViewById(R.id.bt_cardinfo).performClick();
        assertEquals("身份证号码不能为空", lastToast());
        type(info, R.id.cardinfo_et2, "370102199005200011");
        info.findViewById(R.id.bt_cardinfo).performClick();
        assertEquals("银行预留手机号不能为空", lastToast());

        type(info, R.id.cardinfo_et3, USER);
        // 000000 is not the issued code, so verification fails and no card is added; the count
        // stays at the seeded 1.
        type(info, R.id.cardinfo_et4, "000000");
        int verify = server.answered(VERIFY);
        info.findViewById(R.id.bt_cardinfo).performClick();
        awaitMore(VERIFY, verify);
        assertEquals(Constants.ON_FAILED_MESSAGE, lastToast());
        assertFalse(info.isFinishing());
        assertEquals(1, server.bankCards(USER).size());
    }

    /**
     * The tab shows 320.00 points, and the records screen lists the point records but not the
     * balance payment record.
     */
    @Test
    public void pointsListThePointRecords() {
        View mine = mineTab();
        assertEquals("320.00", text(mine, R.id.tv_myscore));
        int records = server.answered(RECORDS);
        IntegralActivity_ points = start(main, mine.findViewById(R.id.integral_mine), IntegralActivity_.class).get();
        awaitMore(RECORDS, records);
        assertTrue(onScreen(points, "我的积分"));
        assertTrue(onScreen(points, "芙蓉街甜品屋消费赠送"));
        assertTrue(onScreen(points, "注册奖励"));
        assertFalse(onScreen(points, "余额支付-芙蓉街甜品屋"));
    }

    /**
     * The giving screen shows 12.50 and links to its records and rules; the rules also open from
     * the 我的 tab, and a record in the tab's grid of 3 opens the full list.
     */
    @Test
    public void givingShowsTheRightTheRulesAndTheRecords() {
        View mine = mineTab();
        BenefactorActivity_ give = start(main, mine.findViewById(R.id.benefactor_mine), BenefactorActivity_.class).get();
        assertEquals("12.50", text(give, R.id.tv_benefactor_1));
        give.findViewById(R.id.tv_benefactor_2).performClick();
        assertEquals(GiveDetailActivity_.class.getName(), shadowOf(give).getNextStartedActivity().getComponent().getClassName());
        give.findViewById(R.id.tv_benefactor_3).performClick();
        assertEquals(GiveRuleActivity_.class.getName(), shadowOf(give).getNextStartedActivity().getComponent().getClassName());

        int desc = server.answered(SYS_DESC);
        GiveRuleActivity_ rule = start(main, mine.findViewById(R.id.tv_rule_mine), GiveRuleActivity_.class).get();
        awaitMore(SYS_DESC, desc);
        assertTrue(webData(rule, R.id.webview).contains("捐赠规则"));

        // A record on the 我的 tab opens the full list.
        AdapterView<?> grid = mine.findViewById(R.id.fgv_mine);
        assertEquals(3, grid.getAdapter().getCount());
        int records = server.answered(RECORDS);
        shadowOf(main).clearNextStartedActivities();
        // The item click gets a freshly built view for position 0 and id 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GiveDetailActivity_.class.getName(), next.getComponent().getClassName());
        GiveDetailActivity_ detail = Robolectric.buildActivity(GiveDetailActivity_.class, next).setup().get();
        awaitMore(RECORDS, records);
        assertTrue(onScreen(detail, "大明湖畔小馆消费赠送"));
        assertTrue(onScreen(detail, "芙蓉街甜品屋消费赠送"));
        assertTrue(onScreen(detail, "注册奖励"));
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the launcher logged in as USER, opens the 我的 tab and waits for its profile and records. */
    private View mineTab() {
        loginAs(USER);
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        showTab(main, "我的");
        // Waits up to 20000 ms for both the profile and the records request, the two loads the
        // tab's values come from.
        assertTrue(idleUntilAnswered(20000, "front/user/getUser.jhtml", RECORDS));
        // The tab fragment is found by its title tag.
        return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    /** Clicks view on from and starts the activity that the click started, with its intent. */
    private <T extends Activity> ActivityController<T> start(Activity from, View view, Class<T> cls) {
        // Cleared first so that nextStarted returns the activity this click started.
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        // setup runs create, start and resume; the controller is returned so callers can drive
        // later lifecycle steps.
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so it works
     * before any layout pass.
     */
    private static View row(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // The position is passed as both the position and the id.
        list.performItemClick(row(activity, listId, position), position, position);
    }
}
