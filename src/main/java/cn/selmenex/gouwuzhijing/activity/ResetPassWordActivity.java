/*
 * Sets a new password for the phone number that the earlier code-check screens saved under the
 * "phone" preference. Both fields must be non-empty and equal before HttpPassword is called with
 * the phone, the second password, the flag from the intent extras and, for flag 2 only, the saved
 * "token". On success, flag 1 opens LoginActivity_ and closes this screen, while flag 2 only
 * closes it.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.os.Bundle;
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
import cn.selmenex.gouwuzhijing.http.HttpPassword;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rest_password)
public class ResetPassWordActivity extends AutoLayoutActivity{
    @ViewById
    EditText et_restpassword_1;
    @ViewById
    EditText et_restpassword_2;
    @ViewById
    Button bt_restpassword;
    @ViewById
    HMActionBar action_bar;
    private Context context;
    ILoadingDialog loadingDialog;

    @AfterViews
    void afterViews(){
        // context and loadingDialog must be set here before any click, since the handler and its
        // callbacks use both.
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
    @Click(R.id.bt_restpassword)
    void bt_restpassword_clickListenerHandler(){
        final String password1= et_restpassword_1.getText().toString().trim();
        final String password2= et_restpassword_2.getText().toString().trim();
        // The empty check runs first, so two empty fields report a missing password rather than a
        // match.
        if(TextUtils.isEmpty(password1)||TextUtils.isEmpty(password2)){
            ToastUtils.showToast(context,"请输入密码");
        }else if(!password1.equals(password2)){
            ToastUtils.showToast(context,"两次密码不一致");
        } else{
            String telphone = Prefs.with(context).read("phone");
            Bundle bundle = getIntent().getExtras();
            // A missing "flag" extra falls back to 1; RetrievePasswordActivity passes 1
            // explicitly.
            final int flag = bundle.getInt("flag", 1);
            // Any flag other than 2 sends this empty token.
            String token = "";
            if(flag==2){
              token = Prefs.with(context).read("token");
            }
        loadingDialog.show();
        HttpPassword.listPassword(context, telphone, password2, flag, token, new OnSuccessListener<List>() {
            @Override
            public void onSuccess(List list) {
                ToastUtils.showToast(context,"设置成功");
                // A flag other than 1 or 2 shows the toast and dismisses the dialog but leaves
                // this screen open.
                if(flag==1){
                    LoginActivity_.intent(context).start();
                    finish();
                }else if(flag==2){
                    finish();
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String failedMessage) {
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
                .setTitle("重置密码");

        action_bar.setLeftImageResource(R.drawable.back);

        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
