/*
 * Logs a user in with phone number and password. afterViews starts the push service, builds the
 * loading dialog and sets up the action bar, whose back icon opens the main screen and whose right
 * text opens registration. On the login button, both trimmed fields must be non-empty. doLogin
 * then sends them with the stored push channelId, and on success stores the token, user id, phone
 * and a pay-password flag in preferences, registers the device with the same channelId and closes
 * this screen. MainActivity reads the stored phone and token to decide whether to ask for login
 * again.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpLogin;
import cn.selmenex.gouwuzhijing.http.entity.HttpDeviceSave;
import cn.selmenex.gouwuzhijing.http.entity.User;

import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    private Context context;
    @ViewById(R.id.button_login)
    Button button_login;
    @ViewById(R.id.forget_login)
    TextView forget_login;
    /**
     * Shown before the login request and dismissed in each of its callbacks; if it times out, a
     * load-failed toast is shown.
     */
    ILoadingDialog loadingDialog;
    @ViewById(R.id.password_login)
    EditText password_login;
    @ViewById(R.id.telphone_login)
    EditText telphone_login;

    @AfterViews
    void afterViews() {
        context = this;
        PushManager.startWork(getApplicationContext(), 0, "YOUR_PUSH_API_KEY");
        this.loadingDialog = new LoadingDialogPopular(this.context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(LoginActivity.this.context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
    }

    @Click(R.id.forget_login)
    void forget_login_clickListenerHandler(){
        // Opens password retrieval, then a background thread waits five seconds before finishing
        // this screen, so it briefly stays beneath the new one.
        RetrievePasswordActivity_.intent(context).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(5000);
                finish();
            }
        }).start();
    }

    @Click(R.id.button_login)
    void button_login_clickListenerHandler() {
        String telphone = telphone_login.getText().toString().trim();
        String password = password_login.getText().toString().trim();
        int flag = 1;
        // The same channelId is used for the login request and, after success, for device
        // registration.
        String channelId = Prefs.with(this.context).read("channelId");
        // If either field is empty after trimming, no request is sent and only a toast asks for
        // both.
        if ((!TextUtils.isEmpty(telphone)) && (!TextUtils.isEmpty(password))) {
            loadingDialog.show();
            HttpLogin.doLogin(this.context, telphone, password, flag, 1, channelId, new OnSuccessListener<User>() {
                @Override
                public void onSuccess(User user) {
                    String token = user.getToken();
                    String id = user.getId_();
                    String telphone = user.getTelphone();
                    String paypass = user.getPay_pass();
                    Prefs.with(context).write("token", token);
                    Prefs.with(context).write("id", id);
                    Prefs.with(context).write("phone", telphone);
                    // Only whether a pay password is set ("0": none) is kept, not the password.
                    Prefs.with(context).write("paypass", "0".equals(paypass) ? "0" : "1");
                    ToastUtils.showToast(context, "登录成功");
                    // The device registration result is ignored: all three callbacks are empty,
                    // and dismiss and finish run right after the call without waiting for it.
                    HttpDeviceSave.deviceSave(LoginActivity.this.context, 1, channelId, id, new OnSuccessListener<JSONObject>() {
                        public void onSuccess(JSONObject s) {
                        }

                        public void onFailed(String t) {
                        }

                        public void onError(VolleyError error) {
                        }
                    });
                    loadingDialog.dismiss();
                    finish();
                }

                // On failure or error nothing is written to preferences and the screen stays open,
                // so the user can try again.
                public void onFailed(String t) {
                    ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                    loadingDialog.dismiss();
                }

                public void onError(VolleyError error) {
                    ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                    loadingDialog.dismiss();
                }
            });
        } else {
            ToastUtils.showToast(context, "请输入手机号或密码！");
        }
    }

    private void setActionBar() {
        action_bar.setTitle("登录");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setRightText("立即注册");
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen without calling finish, so this screen stays in the back
                // stack.
                MainActivity_.intent(context).start();
            }
        });
        action_bar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration screen is started with a plain Intent on the generated
                // RegisterActivity_ class.
                startActivity(new Intent(LoginActivity.this.context, RegisterActivity_.class));
            }
        });
    }
}
