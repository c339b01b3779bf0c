/*
 * Drives the account screens end to end under Robolectric: each test starts from the launcher or
 * builds an activity directly, types into fields and clicks. It then checks toasts, Prefs entries,
 * the next started activity and the user stored on the server. The helpers at the bottom build on
 * each other: openLogin and openMyCenter both go through launch, which keeps the launcher's
 * controller in mainController for a later pause and resume. Steps that hit the server are wrapped
 * in await or idleUntilAnswered with the request path, so the assertions after them see the
 * answer. A test proves a changed password by logging in again.
 */
package cn.selmenex.gouwuzhijing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import cn.selmenex.gouwuzhijing.activity.ChangePassWordActivity_;
import cn.selmenex.gouwuzhijing.activity.ChangePayPasswordActivity_;
import cn.selmenex.gouwuzhijing.activity.LoginActivity_;
import cn.selmenex.gouwuzhijing.activity.MainActivity_;
import cn.selmenex.gouwuzhijing.activity.ManagerPasswordActivity_;
import cn.selmenex.gouwuzhijing.activity.MyCenterActivity_;
import cn.selmenex.gouwuzhijing.activity.PersonalActivity_;
import cn.selmenex.gouwuzhijing.activity.RegisterActivity_;
import cn.selmenex.gouwuzhijing.activity.ResetPassWordActivity_;
import cn.selmenex.gouwuzhijing.activity.RetrievePasswordActivity_;
import cn.selmenex.gouwuzhijing.activity.SetPasswordActivity_;
import es.dmoral.prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens: the start, login, registration, password recovery and changes, log-out,
 * the 我的 header and avatar, personal info and customer service, each run from the launcher
 * MainActivity_ through the screens the app opens, against the mall server stand-in.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest extends AppTestBase {

    /**
     * The seed user's phone and password. changeLoginPassword expects the server's login_pass to
     * still equal PASS after a refused change, so this value must match the server's data.
     */
    private static final String PHONE = "13800000001", PASS = "123456";
    /**
     * Request paths as passed to await, idleUntilAnswered and server.answered.
     * emptyAndMismatchedFieldsAreRefused adds up the LOGIN and SMS counts to show that no request
     * was sent.
     */
    private static final String LOGIN = "front/user/login.jhtml", SMS = "front/user/getSmsCaptcha.jhtml",
            VERIFY = "front/user/verifySmsCaptcha.jhtml", GET_USER = "front/user/getUser.jhtml";

    // ------------------------------------------------------------------ main paths

    /** Init values reach Prefs, five tabs, 我的 while logged out opens the login screen. */
    @Test
    public void startWritesInitValuesAndMineTabAsksForLogin() {
        // The store already holds an https base before launch, so the next assert checks that
        // launch replaces it with the init value, not merely that one is present.
        assertTrue(prefs().read("sys_web_service").startsWith("https://"));
        MainActivity_ main = launch();
        // launch waits for the init values, so reading them straight after it cannot race the init
        // request.
        assertEquals("https://www.mall.example/wxg/", prefs().read("sys_web_service"));
        assertEquals("0531-88886666", prefs().read("service_tel"));
        assertEquals("10", prefs().read("register_reward"));
        assertEquals("0.9", prefs().read("business_exchange"));
        assertNotNull(prefs().read("server_time"));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.fth_tabhost);
        // Each label is also the assertion message, so a failure names the missing tab.
        for (String tab : new String[]{"首页", "商家", "我的", "商家入口", "更多"}) assertTrue(tab, onScreen(main, tab));

        // The tab is switched by tag, not by a click. With no token stored, the 我的 tab stays
        // current but starts the login screen, which next then returns.
        tabs.setCurrentTabByTag("我的");
        idleFor(100);
        assertEquals("我的", tabs.getCurrentTabTag());
        assertNotNull(next(LoginActivity_.class).get());
    }

    /** A wrong password stores nothing; the right one stores the session and closes. */
    @Test
    public void loginFromMineTab() {
        LoginActivity_ login = openLogin();
        // A wrong password gives 加载失败. The checks that follow show no token was written and the
        // screen stays open for another try.
        assertEquals("加载失败", login(login, PHONE, "000000"));
        assertNull(prefs().read("token"));
        assertFalse(login.isFinishing());

        // The same screen is reused and both fields are retyped, so the failed attempt must leave
        // the form usable.
        assertEquals("登录成功", login(login, PHONE, PASS));
        JsonObject user = server.user(PHONE);
        assertEquals(PHONE, prefs().read("phone"));
        assertEquals(user.get("id_").getAsString(), prefs().read("id"));
        assertNotNull(prefs().read("token"));
        // The plain password must never be kept in Prefs; only the token and ids are.
        assertNull(prefs().read("password"));
        assertEquals("1", prefs().read("paypass"));
        assertTrue(login.isFinishing());
        // The test passes only once device_save.jhtml is answered, so login must still send it
        // after the screen starts finishing.
        idleUntilAnswered(5000, "front/user/device_save.jhtml");
    }

    /** 立即注册, the SMS code the server printed, a password; then that password logs in. */
    @Test
    public void registerWithSmsCodeThenLogIn() {
        // This phone belongs to no seed user, so registration is not refused as taken, unlike
        // PHONE in wrongCodeAndTakenPhoneStopRegistration.
        String phone = "13900000009";
        LoginActivity_ login = openLogin();
        click(login.findViewById(R.id.actionbar_right_text));
        RegisterActivity_ register = next(RegisterActivity_.class).get();
        type(register, R.id.et1_telphone_register, phone);
        await(SMS, () -> click(register, R.id.button_register));
        // The code is read from the server's record for this phone, so the test never depends on
        // what the code is.
        type(register, R.id.et2_verification_register, server.lastSmsCode(phone));
        await(VERIFY, () -> click(register, R.id.button_next_register));

        SetPasswordActivity_ set = next(SetPasswordActivity_.class).get();
        type(set, R.id.et1_setpassword, "abc123");
        type(set, R.id.et2_setpassword, "abc123");
        // The click runs inside the block so the progress dialog can be checked while the register
        // request is in flight. After the answer, the dialog must be hidden and the screen
        // finishing.
        await("front/user/register.jhtml", () -> {
            set.findViewById(R.id.button_setpassword).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        });
        assertTrue(set.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("abc123", server.user(phone).get("login_pass").getAsString());

        // Reuses the first login screen object; logging in with the new password proves the
        // account works.
        assertEquals("登录成功", login(login, phone, "abc123"));
        assertEquals(phone, prefs().read("phone"));
    }

    /** 忘记密码, code, new password (flag 1), the login screen; the new password logs in. */
    @Test
    public void recoverLoginPassword() {
        LoginActivity_ login = openLogin();
        click(login, R.id.forget_login);
        RetrievePasswordActivity_ retrieve = next(RetrievePasswordActivity_.class).get();
        // Once the code is accepted, the retrieve screen finishes itself and opens the reset
        // screen.
        sendAndVerifyCode(retrieve, PHONE);
        assertTrue(retrieve.isFinishing());

        ResetPassWordActivity_ reset = next(ResetPassWordActivity_.class).get();
        // flag selects which password is reset: 1 here, 2 in resetPayPassword. The getIntExtra
        // default of 0 means a missing extra fails both checks.
        assertEquals(1, reset.getIntent().getIntExtra("flag", 0));
        type(reset, R.id.et_restpassword_1, "newpass1");
        type(reset, R.id.et_restpassword_2, "newpass1");
        await("front/user/resetPwd.jhtml", () -> click(reset, R.id.bt_restpassword));
        assertEquals("设置成功", lastToast());
        assertTrue(reset.isFinishing());

        // The failing attempt comes first because a successful login finishes the screen.
        LoginActivity_ again = next(LoginActivity_.class).get();
        assertEquals("加载失败", login(again, PHONE, PASS));
        assertEquals("登录成功", login(again, PHONE, "newpass1"));
    }

    /** 我的 header, 个人中心, 退出登录: Prefs cleared and the login screen opens. */
    @Test
    public void logOutFromMyCenter() {
        MyCenterActivity_ center = openMyCenter();
        // bt_mycenter is the 退出登录 button.
        click(center, R.id.bt_mycenter);
        assertNull(prefs().read("token"));
        assertNull(prefs().read("id"));
        assertNull(prefs().read("phone"));
        // Log-out clears more than the session: service_tel from the init values is gone as well.
        // sys_web_service also falls back to a value that differs from the init value checked at
        // start.
        assertNull(prefs().read("service_tel"));
        assertEquals("https://www.shop.example/wxg/", prefs().read("sys_web_service"));
        assertTrue(center.isFinishing());
        assertNotNull(next(LoginActivity_.class).get());
    }

    /** 密码管理, 找回支付密码, code, new pay password (flag 2 with the token). */
    @Test
    public void resetPayPassword() {
        MyCenterActivity_ center = openMyCenter();
        // tv4_mycenter opens 密码管理. tv_manager_2 there opens pay-password recovery, which uses the
        // same field ids that sendAndVerifyCode types into.
        click(center, R.id.tv4_mycenter);
        ManagerPasswordActivity_ manager = next(ManagerPasswordActivity_.class).get();
        click(manager, R.id.tv_manager_2);
        ChangePayPasswordActivity_ change = next(ChangePayPasswordActivity_.class).get();
        assertTrue(onScreen(change, "找回支付密码"));
        sendAndVerifyCode(change, PHONE);

        ResetPassWordActivity_ reset = next(ResetPassWordActivity_.class).get();
        assertEquals(2, reset.getIntent().getIntExtra("flag", 0));
        type(reset, R.id.et_restpassword_1, "135790");
        type(reset, R.id.et_restpassword_2, "135790");
        await("front/user/resetPwd.jhtml", () -> click(reset, R.id.bt_restpassword));
        assertEquals("设置成功", lastToast());
        assertTrue(reset.isFinishing());
        // The new pay password is proven by reading it back from the server, not by using it.
        assertEquals("135790", server.user(PHONE).get("pay_pass").getAsString());
    }

    /** A wrong old password fails; the right one changes what login accepts. */
    @Test
    public void changeLoginPassword() {
        MyCenterActivity_ center = openMyCenter();
        click(center, R.id.tv4_mycenter);
        ManagerPasswordActivity_ manager = next(ManagerPasswordActivity_.class).get();
        click(manager, R.id.tv_manager_1);
        ChangePassWordActivity_ change = next(ChangePassWordActivity_.class).get();
        // 999999 is not the seed password, so the change is refused; the server keeps PASS and the
        // screen stays open.
        type(change, R.id.et_changepass_1, "999999");
        type(change, R.id.et_changepass_2, "pw7777");
        type(change, R.id.et_changepass_3, "pw7777");
        await("front/user/updateLoginPass.jhtml", () -> click(change, R.id.bt_changepass));
        assertEquals("加载失败", lastToast());
        assertFalse(change.isFinishing());
        assertEquals(PASS, server.user(PHONE).get("login_pass").getAsString());

        // Only the old-password field is retyped; the two new-password fields still hold pw7777
        // from the first attempt.
        type(change, R.id.et_changepass_1, PASS);
        await("front/user/updateLoginPass.jhtml", () -> click(change, R.id.bt_changepass));
        assertEquals("密码修改成功", lastToast());
        assertTrue(change.isFinishing());

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals("加载失败", login(login, PHONE, PASS));
        assertEquals("登录成功", login(login, PHONE, "pw7777"));
    }

    /** The 我的 header from getUser and the records; the avatar upload from 个人中心. */
    @Test
    public void mineHeaderAndAvatarUpload() throws Exception {
        MainActivity_ main = launchLoggedIn();
        // Both the user request and the first records page must be answered before the header and
        // record texts are checked. Amounts are compared as two-decimal strings.
        idleUntilAnswered(10000, GET_USER, "front/userRecord/listRecordDealPage.jhtml");
        // screenTexts goes into the message, so a failure lists everything that was visible.
        for (String text : new String[]{"张三", "金牌会员", "500.00", "320.00", "12.50", "35.50", "芙蓉街甜品屋消费赠送", "注册奖励"})
            assertTrue(text + " in " + screenTexts(main), onScreen(main, text));

        // An 8x8 PNG in a fresh temp directory is the only file there; the galleryfinal.dir
        // property names that directory until the finally block clears it for later tests.
        File dir = Files.createTempDirectory("gallery").toFile();
        File photo = new File(dir, "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("galleryfinal.dir", dir.getAbsolutePath());
        try {
            click(main, R.id.tv2_mine);
            MyCenterActivity_ center = next(MyCenterActivity_.class).get();
            assertTrue(onScreen(center, "张三"));
            click(center, R.id.img2_mycenter);
            Dialog sheet = ShadowDialog.getLatestDialog();
            // The sheet's gallery entry is found by its text in the dialog's decor view, and the
            // upload request is what gets awaited.
            await("front/file/uploadFile.jhtml", () -> click(findText(sheet.getWindow().getDecorView(), "打开相册(Open Gallery)")));
        } finally {
            System.clearProperty("galleryfinal.dir");
        }
        // The server stores the avatar under a relative upload/ path, and the bytes it holds must
        // match the written file exactly.
        String avatar = server.user(PHONE).get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("upload/"));
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), server.file(avatar)));

        // Pausing and resuming the launcher makes the 我的 tab request getUser again; awaiting it
        // ensures the new avatar path has arrived before the header is clicked.
        await(GET_USER, () -> mainController.pause().resume());   // back on the 我的 tab
        click(main, R.id.tv2_mine);
        assertEquals("https://www.mall.example/wxg/" + avatar, next(MyCenterActivity_.class).get().getIntent().getStringExtra("avatar"));
    }

    /** 个人资料: name, sex picker, birthday picker, address; saved and shown again. */
    @Test
    public void editPersonalInfo() {
        MyCenterActivity_ center = openMyCenter();
        click(center, R.id.tv2_mycenter);
        PersonalActivity_ personal = next(PersonalActivity_.class).get();
        // The fields are filled from a request, so the test polls until the name field is
        // non-empty.
        idleUntil(() -> text(personal, R.id.et1_personalinfo).length() > 0, 10000);
        assertEquals("张三", text(personal, R.id.et1_personalinfo));
        // sex_ 1 is shown as 男.
        assertEquals("男", text(personal, R.id.et2_personalinfo));
        assertEquals("1990-05-20", text(personal, R.id.et3_personalinfo));

        type(personal, R.id.et1_personalinfo, "张小三");
        click(personal, R.id.et2_personalinfo);
        // The sex picker is the latest dialog; its option and 确定 are clicked by their text.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(findText(picker, "女"));
        click(findText(picker, "确定"));
        click(personal, R.id.et3_personalinfo);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so month 2 is March. It shows as 1992-3-8 without
        // padding, unlike the server-loaded 1990-05-20.
        date.updateDate(1992, 2, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals("1992-3-8", text(personal, R.id.et3_personalinfo));
        type(personal, R.id.et4_personalinfo, "济南市槐荫区经十路1号");
        // The action bar's right text saves; success shows 修改成功 and finishes the screen.
        await("front/user/updateUser.jhtml", () -> click(personal.findViewById(R.id.actionbar_right_text)));
        assertEquals("修改成功", lastToast());
        assertTrue(personal.isFinishing());

        // A fresh screen loads the profile again. Waiting for the new name makes sure the load has
        // finished before the other fields are compared, and the birthday comes back exactly as
        // saved.
        PersonalActivity_ again = Robolectric.buildActivity(PersonalActivity_.class).setup().get();
        idleUntil(() -> "张小三".equals(text(again, R.id.et1_personalinfo)), 10000);
        assertEquals("女", text(again, R.id.et2_personalinfo));
        assertEquals("1992-3-8", text(again, R.id.et3_personalinfo));
        assertEquals("济南市槐荫区经十路1号", text(again, R.id.et4_personalinfo));
    }

    /** 个人资料 of a user who never set a birthday: the profile shows with the birthday empty. */
    @Test
    public void personalInfoWithoutBirthday() {
        // A second seed user who never set a birthday; the blank field shows that a missing
        // birthday does not stop the rest of the profile from loading.
        loginAs("13800000002");
        PersonalActivity_ personal = Robolectric.buildActivity(PersonalActivity_.class).setup().get();
        idleUntilAnswered(10000, GET_USER);
        assertEquals("李四", text(personal, R.id.et1_personalinfo));
        assertEquals("女", text(personal, R.id.et2_personalinfo));
        assertEquals("", text(personal, R.id.et3_personalinfo));
    }

    /** 客服 shows service_tel from the init values; 呼叫 fires a call intent. */
    @Test
    public void callCustomerService() {
        MainActivity_ main = launchLoggedIn();
        click(main, R.id.tv_service_mine);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is service_tel exactly as written to Prefs at launch.
        assertEquals("0531-88886666", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://0531-88886666", call.getDataString());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Empty fields and mismatches are refused on the device, before any request. */
    @Test
    public void emptyAndMismatchedFieldsAreRefused() {
        LoginActivity_ login = openLogin();
        type(login, R.id.telphone_login, PHONE);
        // Only the phone is typed; an empty password is enough to be refused.
        click(login, R.id.button_login);
        assertEquals("请输入手机号或密码！", lastToast());

        click(login.findViewById(R.id.actionbar_right_text));
        RegisterActivity_ register = next(RegisterActivity_.class).get();
        // Nothing is typed, and the phone check comes first.
        click(register, R.id.button_register);
        assertEquals("请输入手机号", lastToast());
        type(register, R.id.et1_telphone_register, "13900000008");
        click(register, R.id.button_next_register);
        assertEquals("请输入验证码！", lastToast());

        // Built directly with no extras, since only the on-device checks are tested.
        SetPasswordActivity_ set = Robolectric.buildActivity(SetPasswordActivity_.class).setup().get();
        click(set, R.id.button_setpassword);
        assertEquals("请输入密码", lastToast());
        type(set, R.id.et1_setpassword, "a1");
        type(set, R.id.et2_setpassword, "a2");
        click(set, R.id.button_setpassword);
        assertEquals("两次密码输入不一致", lastToast());

        // The reset screen reads flag from its intent, so the extra is supplied here.
        ResetPassWordActivity_ reset = Robolectric.buildActivity(ResetPassWordActivity_.class,
                ResetPassWordActivity_.intent(login).extra("flag", 1).get()).setup().get();
        type(reset, R.id.et_restpassword_1, "a1");
        type(reset, R.id.et_restpassword_2, "a2");
        click(reset, R.id.bt_restpassword);
        assertEquals("两次密码不一致", lastToast());

        ChangePassWordActivity_ change = Robolectric.buildActivity(ChangePassWordActivity_.class).setup().get();
        click(change, R.id.bt_changepass);
        assertEquals("请输入原密码", lastToast());
        type(change, R.id.et_changepass_1, PASS);
        click(change, R.id.bt_changepass);
        assertEquals("请输入新密码", lastToast());
        type(change, R.id.et_changepass_2, "b1");
        type(change, R.id.et_changepass_3, "b2");
        click(change, R.id.bt_changepass);
        assertEquals("新密码不一致", lastToast());
        // No login, SMS or password-change request was answered, so every refusal above happened
        // on the device.
        assertEquals(0, server.answered(LOGIN) + server.answered(SMS) + server.answered("front/user/updateLoginPass.jhtml"));
    }

    /** A wrong SMS code opens no password screen; registering a taken phone sends no code. */
    @Test
    public void wrongCodeAndTakenPhoneStopRegistration() {
        LoginActivity_ login = openLogin();
        click(login.findViewById(R.id.actionbar_right_text));
        RegisterActivity_ register = next(RegisterActivity_.class).get();
        // PHONE is already registered, so the SMS request fails with 加载失败 and the server records
        // no code for it.
        type(register, R.id.et1_telphone_register, PHONE);
        await(SMS, () -> click(register, R.id.button_register));
        assertEquals("加载失败", lastToast());
        assertNull(server.lastSmsCode(PHONE));

        type(register, R.id.et1_telphone_register, "13900000007");
        await(SMS, () -> click(register, R.id.button_register));
        String code = server.lastSmsCode("13900000007");
        // Picks a code sure to differ from the real one: 000000, or 111111 if 000000 is what was
        // sent.
        type(register, R.id.et2_verification_register, code.equals("000000") ? "111111" : "000000");
        await(VERIFY, () -> click(register, R.id.button_next_register));
        assertEquals("验证码错误", lastToast());
        // No activity was started, so the set-password screen never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private ActivityController<MainActivity_> mainController;

    private static Prefs prefs() {
        // Built from the application context on every call, so it reads whatever the app has
        // written so far.
        return Prefs.with(RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher and waits until the init values are in Prefs. */
    private MainActivity_ launch() {
        // Kept in a field so mineHeaderAndAvatarUpload can pause and resume this same launcher.
        mainController = launchMain();
        return mainController.get();
    }

    /** The launcher with a seed user logged in, on the 我的 tab. */
    private MainActivity_ launchLoggedIn() {
        MainActivity_ main = launch();
        // Runs after launch has stored the init values; then the tab is shown and getUser awaited
        // so the header has data.
        loginAs(PHONE);
        showTab(main, "我的");
        idleUntilAnswered(10000, GET_USER);
        return main;
    }

    /** The login screen as the 我的 tab opens it while logged out. */
    private LoginActivity_ openLogin() {
        MainActivity_ main = launch();
        showTab(main, "我的");
        // A short idle lets the tab start the login screen before next looks for it.
        idleFor(100);
        return next(LoginActivity_.class).get();
    }

    /** 个人中心 as the 我的 tab's name opens it (with the name and avatar extras). */
    private MyCenterActivity_ openMyCenter() {
        MainActivity_ main = launchLoggedIn();
        click(main, R.id.tv2_mine);
        return next(MyCenterActivity_.class).get();
    }

    /** Types phone and password on the login screen, taps 登录, returns the toast. */
    private String login(LoginActivity_ login, String phone, String password) {
        type(login, R.id.telphone_login, phone);
        type(login, R.id.password_login, password);
        // The toast is read only after LOGIN is answered, so it belongs to this attempt and not an
        // earlier one.
        await(LOGIN, () -> click(login, R.id.button_login));
        return lastToast();
    }

    /** On a retrieve-password layout: asks for a code, types the one the server sent, taps 下一步. */
    private void sendAndVerifyCode(Activity screen, String phone) {
        // RetrievePasswordActivity_ and ChangePayPasswordActivity_ share these field ids, hence
        // the plain Activity parameter.
        type(screen, R.id.et1_retrieve_password, phone);
        await(SMS, () -> click(screen, R.id.button_retrieve_password));
        // Typing the code the server recorded keeps the helper working whatever code is generated.
        type(screen, R.id.et2_retrieve_password, server.lastSmsCode(phone));
        await(VERIFY, () -> click(screen, R.id.button_next_retrieve_password));
    }
}
