/*
 * Registers a phone number in two steps. The code button sends the trimmed phone number with flag
 * 1 to HttpRegister and, on success, starts a 60-second countdown that keeps that button unusable
 * until it ends. The next button saves the phone number under the "phone" preference, checks the
 * entered code with HttpVerification and, on success, opens SetPasswordActivity_. One loading
 * dialog, built in afterViews, is shown around each request and dismissed in every callback.
 * onDestroy cancels the timer so the countdown stops updating the button once the activity is
 * gone.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpRegister;
import cn.selmenex.gouwuzhijing.http.HttpVerification;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;
    @ViewById(R.id.button_next_register)
    Button button_next_register;
    @ViewById(R.id.button_register)
    Button button_register;
    @ViewById(R.id.et1_telphone_register)
    EditText telphone_register;
    @ViewById(R.id.et2_verification_register)
    EditText verification_register;
    private  Context context;
    /**
     * Sent with each code request; nothing in this class changes it, so this screen always sends
     * 1, while the retrieve-password screen sends 2.
     */
    private int flag = 1;
    ILoadingDialog loadingDialog;
    //创建CountDownTimer
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {      //1000：每次减一秒的时间 60000：一共60秒

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining time into whole seconds, e.g. 42500 ms is shown
            // as 42; the button is not re-enabled here, only in onFinish.
            button_register.setText((millisUntilFinished / 1000)+"秒后获取");
            button_register.setTextSize(15);

        }

        @Override
        public void onFinish() {
            // Runs once the 60 seconds have elapsed and makes the code button usable again, so
            // another code can be requested.
            button_register.setEnabled(true);
            button_register.setClickable(true);
            button_register.setText("获取验证码");
            button_register.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish do not run against this activity's buttons
        // after it is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @AfterViews
    void afterViews(){
        // context and loadingDialog are null until this runs, and both click handlers and every
        // callback use them.
        context =this;
        loadingDialog =
                new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(String loaderContent) {
                        ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
                    }
                });
        setActionBar();
    }
    @Click(R.id.button_register)
    void button_register_clickListenerHandler(){
        String telphone =telphone_register.getText().toString().trim();
        // Blocks repeat taps while the request is in flight. The empty-input, failure and error
        // paths each re-enable it, but success leaves it blocked until the timer's onFinish.
        button_register.setClickable(false);
        if(TextUtils.isEmpty(telphone))
        {
            ToastUtils.showToast(context,"请输入手机号");
            button_register.setClickable(true);

        }else {
            loadingDialog.show();
                HttpRegister.listRegister(context, telphone, flag, new OnSuccessListener<List>() {
                    public void onSuccess(List list) {
                        timer.start();
                        loadingDialog.dismiss();
                    }

                    public void onFailed(String failedMessage) {
                        ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                        button_register.setClickable(true);
                        loadingDialog.dismiss();
                    }

                    public void onError(VolleyError error) {
                        ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                        button_register.setClickable(true);
                        loadingDialog.dismiss();
                    }
                });
        }
    }
    @Click(R.id.button_next_register)
    void button_next_register_clickListenerHandler(){

        String verification=verification_register.getText().toString().trim();
        //保持手机号
        final String telphone =telphone_register.getText().toString().trim();
        // The phone is written before the empty-code check, so it is stored even when the code
        // field is empty; the success callback writes the same value again.
        Prefs.with(context).write("phone",telphone);
        if (TextUtils.isEmpty(verification))
        {
            ToastUtils.showToast(context,"请输入验证码！");
        }else {
            loadingDialog.show();
            HttpVerification.listVerification(context, verification, telphone, new OnSuccessListener<List>() {
                @Override
                public void onSuccess(List list) {
                    Prefs.with(context).write("phone",telphone);
                    // SetPasswordActivity_ is started without extras, and this screen stays on the
                    // back stack because finish is not called.
                    SetPasswordActivity_.intent(context).start();
                    loadingDialog.dismiss();
                }

                // A rejected code only closes the dialog; no toast is shown here, unlike onError.
                public void onFailed(String failedMessage) {
                    loadingDialog.dismiss();
                }

                public void onError(VolleyError error) {
                    ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                    loadingDialog.dismiss();
                }
            });
        }

    }

    /**
     * Titles the bar and makes its left back image close this screen.
     */
    private void setActionBar() {
        action_bar
                .setTitle("注册");

        action_bar.setLeftImageResource(R.drawable.back);

        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
