/*
 * Lets the user set a new password by typing it twice and sending it to the server under the phone
 * number saved in preferences. afterViews must run first, because it assigns the context and
 * loading dialog that the click handler and its callbacks use. A tap checks that both fields are
 * filled and equal, shows the dialog and calls HttpSetPassWord. Each of the three callbacks
 * dismisses the dialog. Success closes the screen, while failure or error shows a toast and leaves
 * the form open.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpSetPassWord;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_password)
public class SetPasswordActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;

    @ViewById(R.id.et1_setpassword)
    TextView et1_setpassword;

    @ViewById(R.id.et2_setpassword)
    TextView et2_setpassword;

    @ViewById(R.id.button_setpassword)
    Button button_setpassword;

    private  Context context;
    ILoadingDialog loadingDialog;

    @AfterViews
    void afterViews(){
        // The base context, not the activity, is what every toast on this screen receives; the
        // loading dialog needs the activity's window.
        context=getBaseContext();
        // The timeout listener ignores its text argument and only shows the load-failed toast.
        loadingDialog = new LoadingDialogPopular(this, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context,Constants.ON_LOAD_FAILED);
            }
        });
        // The action bar is set up after the context and dialog exist, though it uses neither.
        setActionBar();
    }

    @Click(R.id.button_setpassword)
    void button_setpassword_clickListenerHandler() {
        // Both values are trimmed, so a field holding only spaces counts as empty, and " abc "
        // matches "abc".
        String password1 = et1_setpassword.getText().toString().trim();
        String password2 = et2_setpassword.getText().toString().trim();
        // If either field is empty, only a prompt toast is shown and no request is made.
        if(TextUtils.isEmpty(password1)||TextUtils.isEmpty(password2)){
           ToastUtils.showToast(context,"请输入密码");
        }else {
            if(password1.equals(password2)){

                // The account is identified by the number stored under the "phone" preference key,
                // not by anything typed on this screen.
                String telphone = Prefs.with(context).read("phone");
                // These three values are fixed and are sent unchanged with every request from this
                // screen.
                int flag = 1;
                int devicetype = 1;
                String channelid = "1";

                loadingDialog.show();
                // At this point both fields are equal, so sending password2 is the same as sending
                // password1.
                HttpSetPassWord.listSetPassWord(
                        context,
                        telphone,
                        password2,
                        flag,
                        devicetype,
                        channelid,
                        new OnSuccessListener<List>() {
                            // The returned list is not read; any success closes the screen.
                            @Override
                            public void onSuccess(List list) {
                                //正确执行
                                finish();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFailed(String s) {
                                // Failure and error keep the screen open so the user can try
                                // again, and both dismiss the dialog so it does not stay over the
                                // form.
                                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                                loadingDialog.dismiss();
                            }
                        });
            }else {
                ToastUtils.showToast(context,"两次密码输入不一致");
            }
        }
        
    }


    /**
     * The back image finishes the activity without sending any request.
     */
    private void setActionBar() {

        action_bar.setTitle("设置密码");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
