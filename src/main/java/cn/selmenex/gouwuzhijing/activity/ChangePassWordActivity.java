/*
 * Changes the login password. The old password must be non-empty, and the new one must be entered
 * twice and match, before HttpChangePass is called with the user id and token from Prefs. The
 * screen closes on success, and both kinds of failure show a message and leave the form as it was.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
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
import cn.selmenex.gouwuzhijing.http.HttpChangePass;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_password)
public class ChangePassWordActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    @ViewById
    EditText et_changepass_1, et_changepass_2, et_changepass_3;
    @ViewById
    Button bt_changepass;
    private Context context;
    ILoadingDialog loadingDialog;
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
    @Click(R.id.bt_changepass)
    void bt_changepass_clickListenerHandler(){
        // Surrounding spaces are trimmed before comparing, so "abc " and "abc" count as the same
        // new password.
        String oldPwd=et_changepass_1.getText().toString().trim();
        String newPwd=et_changepass_2.getText().toString().trim();
        String againPwd=et_changepass_3.getText().toString().trim();
        if(TextUtils.isEmpty(oldPwd)){
            ToastUtils.showToast(context,"请输入原密码");
        }else if(TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(againPwd)){
            ToastUtils.showToast(context,"请输入新密码");
        }else if(!newPwd.equals(againPwd)){
            ToastUtils.showToast(context,"新密码不一致");
        }else{
            loadingDialog.show();
            // The confirmation value is sent as the new password; at this point it is equal to
            // newPwd.
            HttpChangePass.doChange(context, Prefs.with(ChangePassWordActivity.this).read("id"), oldPwd, againPwd, Prefs.with(ChangePassWordActivity.this).read("token"), new OnSuccessListener<List>() {
                @Override
                public void onSuccess(List list) {
                    ToastUtils.showToast(context,"密码修改成功");
                    // Finishing returns to the previous screen; the dialog is still dismissed on
                    // the next line.
                    finish();
                    loadingDialog.dismiss();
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
        // This screen is titled as a reset even though it asks for the old password.
        action_bar.setTitle("重置密码");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
