/*
 * Recovers the payment password in two steps on the retrieve-password layout. The first button
 * sends an SMS code through HttpRegister using flag 2 and, once accepted, starts a 60-second
 * countdown. The next button checks the phone and code with HttpVerification and, on success,
 * opens ResetPassWordActivity with flag 2 and closes. The phone number is written to Prefs under
 * "phone" each time the next button is pressed. One loading dialog is shared by both requests and
 * dismissed in every callback.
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
public class ChangePayPasswordActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    /**
     * Explicit ids bind these views regardless of the field names.
     */
    @ViewById(R.id.button_next_retrieve_password)
    Button button_next_retrieve_password;
    @ViewById(R.id.et1_retrieve_password)
    EditText et1_retrieve_password;
    @ViewById(R.id.et2_retrieve_password)
    EditText et2_retrieve_password;
    @ViewById(R.id.button_retrieve_password)
    Button button_retrieve_password;
    private Context context;
    ILoadingDialog loadingDialog;
    /**
     * Sent unchanged to the code request; it matches the flag extra passed to the reset screen.
     */
    private int flag=2;
    @AfterViews
    void afterViews() {
        context=this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
    }
    @Click(R.id.button_retrieve_password)
    void button_retrieve_password_clickListenerHandler(){
        String telphone=et1_retrieve_password.getText().toString().trim();
        if(TextUtils.isEmpty(telphone)){
            ToastUtils.showToast(context,"请输入手机号");
            // Returning here keeps the dialog from being shown for an empty phone.
            return;
        }else{
            loadingDialog.show();
        }
        HttpRegister.listRegister(context, telphone, flag, new OnSuccessListener<List>() {
            @Override
            public void onSuccess(List list) {
                // The countdown begins only after the server accepts. The tick handler then blocks
                // further taps.
                timer.start();
                loadingDialog.dismiss();
            }
            @Override
            public void onFailed(String t) {
                ToastUtils.showToast(context,Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }
            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick, and the first tick fires right after
            // start, so the button is locked for the whole minute.
            button_retrieve_password.setClickable(false);
            // The label shows whole seconds left, e.g. 12 800 ms remaining displays "12秒后获取".
            button_retrieve_password.setText(millisUntilFinished / 1000 + "秒后获取");
            button_retrieve_password.setTextSize(15);
        }

        @Override
        public void onFinish() {
            // After the minute the button accepts taps again and shows its original label.
            button_retrieve_password.setEnabled(true);
            button_retrieve_password.setClickable(true);
            button_retrieve_password.setText("获取验证码");
            button_retrieve_password.setClickable(true);
        }
    };
    @Override
    protected void onDestroy() {
        // Stops the timer so no tick touches the button after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
    @Click(R.id.button_next_retrieve_password)
    void button_next_retrieve_password_clickListenerHandler(){
        final String verification=et2_retrieve_password.getText().toString().trim();
        final String telphone=et1_retrieve_password.getText().toString().trim();
        // The phone is stored before any check, so even an empty phone or code overwrites the
        // saved value.
        Prefs.with(context).write("phone",telphone);
        // Only the code is checked here; an empty phone is left to the server's verification.
        if(TextUtils.isEmpty(verification)){
            ToastUtils.showToast(context,"请输入验证码！");
        }else{
            loadingDialog.show();
            HttpVerification.listVerification(context,verification,telphone,new OnSuccessListener<List>() {
                @Override
                public void onSuccess(List list) {
                    // The reset screen gets flag 2, the same value used for the code request
                    // above.
                    ResetPassWordActivity_.intent(context).extra("flag",2).start();
                    loadingDialog.dismiss();
                    // Closing this screen means back from the reset screen skips the verification
                    // step.
                    finish();
                }

                @Override
                public void onFailed(String t) {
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
        // The back icon finishes without sending anything, and any running countdown is cancelled
        // in onDestroy.
        action_bar.setTitle("找回支付密码");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
