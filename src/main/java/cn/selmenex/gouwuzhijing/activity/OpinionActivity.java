/*
 * Sends the feedback typed into et_opinion to HttpFeedBack along with the id and token stored in
 * Prefs, and closes the screen once the server reports success. afterViews prepares the loading
 * dialog and action bar; the button handler shows the dialog for the request, and every outcome
 * dismisses it.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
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
import cn.selmenex.gouwuzhijing.http.HttpFeedBack;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_opinion)
public class OpinionActivity extends AutoLayoutActivity{

    @ViewById
    HMActionBar action_bar;
    @ViewById
    Button bt_opinion;
    @ViewById
    EditText et_opinion;

    ILoadingDialog loadingDialog;

    private Context context;

    @AfterViews
    void afterViews(){
        // The base context, not the Activity, is used for Prefs and toasts; the dialog needs the
        // Activity's window.
        context = getBaseContext();
        loadingDialog = new LoadingDialogPopular(this, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
    }

    @Click(R.id.bt_opinion)
    void bt_opinion_clickListenerHandler() {
        // Only surrounding whitespace is removed, and no emptiness check is made here, so blank
        // input is sent as an empty string.
        String content = et_opinion.getText().toString().trim();
        String id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        loadingDialog.show();
        // The success result list is never read; reaching onSuccess alone closes the screen.
        HttpFeedBack.feedBack(context, id, content, token, new OnSuccessListener<List>() {
            @Override
            public void onSuccess(List list) {
                OpinionActivity.this.finish();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                // Failure and error only toast and dismiss, leaving the typed text in place to be
                // sent again.
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context,Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Titles the bar and makes its left back image close the screen without sending anything.
     */
    private void setActionBar() {
        action_bar.setTitle("意见反馈");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpinionActivity.this.finish();
            }
        });
    }

}
