/*
 * Recovers a password in two steps, in the same shape as registration. The code button sends the
 * trimmed phone number with flag 2 to HttpRegister and starts a 60-second countdown on success.
 * The next button saves the phone under "phone", checks the code with HttpVerification and, on
 * success, opens ResetPassWordActivity_ with flag 1 and closes itself. A shared loading dialog
 * wraps each request and is dismissed in every callback, and onDestroy cancels the timer.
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

@EActivity(R.layout.activity_retrieve_password)
public class RetrievePasswordActivity extends AutoLayoutActivity{


    @ViewById
    HMActionBar action_bar;
    @ViewById(R.id.button_retrieve_password)
    Button button_retrieve_password;
    @ViewById(R.id.button_next_retrieve_password)
    Button button_next_retrieve_password;
    @ViewById(R.id.et1_retrieve_password)
    EditText et1_retrieve_password;
    @ViewById(R.id.et2_retrieve_password)
    EditText et2_retrieve_password;
    ILoadingDialog loadingDialog;
    private Context context;
    /**
     * Passed to HttpRegister with each code request; nothing in this class changes it.
     */
    private int flag =2;
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {      //1000：每次减一秒的时间 60000：一共60秒

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 42500 ms as 42.
            button_retrieve_password.setText((millisUntilFinished / 1000)+"秒后获取");
            button_retrieve_password.setTextSize(15);
        }

        @Override
        public void onFinish() {
            // The button is made unclickable only after a successful request, so this restores it
            // once the 60 seconds pass.
            button_retrieve_password.setEnabled(true);
            button_retrieve_password.setClickable(true);
            button_retrieve_password.setText("获取验证码");


        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks stop touching this activity's button after
        // destruction.
        timer.cancel();
        super.onDestroy();
    }

    @AfterViews
    void afterViews(){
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
    @Click(R.id.button_retrieve_password)
    void button_retrieve_password_clickListenerHandler(){
        String telphone = et1_retrieve_password.getText().toString().trim();
        // Unlike registration, the button is not disabled before the request; it becomes
        // unclickable only in onSuccess.
        if(TextUtils.isEmpty(telphone))
        {
            ToastUtils.showToast(context,"请输入手机号");

        }else {
            loadingDialog.show();
        HttpRegister.listRegister(context, telphone, flag, new OnSuccessListener<List>() {
             @Override
            public void onSuccess(List list) {
                     timer.start();
                button_retrieve_password.setClickable(false);
                     loadingDialog.dismiss();
                 }

                @Override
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

    @Click(R.id.button_next_retrieve_password)
    void button_next_retrieve_password_clickListenerHandler(){

        String verification=et2_retrieve_password.getText().toString().trim();
        //保持手机号
        final String telphone =et1_retrieve_password.getText().toString().trim();
        // Written before the empty-code check so ResetPassWordActivity can read it from "phone";
        // it is stored even if the code field is empty.
        Prefs.with(context).write("phone",telphone);
        if (TextUtils.isEmpty(verification))
        {
            ToastUtils.showToast(context,"请输入验证码！");
        }else {
          loadingDialog.show();

          HttpVerification.listVerification(context, verification, telphone, new OnSuccessListener<List>() {
              @Override
              public void onSuccess(List list) {
                  loadingDialog.dismiss();
                  // Flag 1 makes ResetPassWordActivity open LoginActivity_ on success; finish
                  // removes this screen, so going back does not return to the code form.
                  ResetPassWordActivity_.intent(context).extra("flag",1).start();
                  finish();
               }

              @Override
              public void onFailed(String failedMessage) {
                   ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                  loadingDialog.dismiss();
              }

              @Override
              public void onError(VolleyError error) {
                  ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                   loadingDialog.dismiss();
 }
               });
      }

        }

    private void setActionBar() {
        action_bar
                .setTitle("找回密码");

        action_bar.setLeftImageResource(R.drawable.back);

        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
