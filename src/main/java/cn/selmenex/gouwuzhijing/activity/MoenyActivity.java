/*
 * Shows balance and infinitecoin as passed in and opens the recharge and withdraw screens. It also
 * sends two requests with the token and id from Prefs: one moves the typed amount into the
 * balance, the other switches automatic moves on or off. The transfer request shows the loading
 * dialog until a callback dismisses it, while the switch request runs without the dialog and
 * reports only through a toast. The shown balance comes from the extra and is not reloaded after a
 * transfer.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpAutoBalance;
import cn.selmenex.gouwuzhijing.http.HttpapplyToBalance;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 我的钱包: shows the balance and infinitecoin passed by the 我的 tab, opens recharge and
 * withdraw, moves an amount of infinitecoin into the balance (HttpapplyToBalance) and switches
 * the automatic move on or off (HttpAutoBalance).
 */
@EActivity(R.layout.activity_moeny)
public class MoenyActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    @ViewById
    TextView tv_moeny_1, tv_moeny_2, tv_moeny_3, tv_moeny_4;
    @ViewById
    EditText et_moeny;
    @ViewById
    Button bt_moeny;
    @ViewById
    CheckBox cb_moeny;
    @Extra
    String balance;
    @Extra
    String infinitecoin;
    private Context context;
    ILoadingDialog loadingDialog;

    @AfterViews
    void afterViews() {
        context = this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
        // Both texts are shown exactly as received; an absent extra shows an empty view.
        tv_moeny_1.setText(balance);
        tv_moeny_2.setText(infinitecoin);
    }

    /** 充值 */
    @Click(R.id.tv_moeny_3)
    void tv_moeny_3_clickListenerHandler() {
        RechargeActivity_.intent(context).start();
    }

    /** 提现 */
    @Click(R.id.tv_moeny_4)
    void tv_moeny_4_clickListenerHandler() {
        // Hands on the same balance string this screen received, not a value fetched anew.
        WithDrawActivity_.intent(context).extra("balance", balance).start();
    }

    /** 转入余额 */
    @Click(R.id.bt_moeny)
    void bt_moeny_clickListenerHandler() {
        // trim drops surrounding spaces, so input made only of spaces counts as empty.
        String sum = et_moeny.getText().toString().trim();
        // Only emptiness is checked here; any other text, such as 50, goes to the server as typed.
        if (TextUtils.isEmpty(sum)) {
            ToastUtils.showToast(context, "请输入转入金额");
            return;
        }
        loadingDialog.show();
        // This request takes the token before the id, the reverse of the order used with
        // HttpRecordDeal.
        HttpapplyToBalance.applyToBalance(context, Prefs.with(context).read("token"), Prefs.with(context).read("id"), sum, new OnSuccessListener<List>() {
            @Override
            public void onSuccess(List list) {
                ToastUtils.showToast(context, "申请成功");
                // The field is cleared after success, so an immediate second tap hits the empty
                // check instead of sending the amount again.
                et_moeny.setText("");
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

    /** 自动转入余额: 1 on, 0 off */
    @CheckedChange(R.id.cb_moeny)
    void cb_moeny_checkedChanged(boolean isChecked) {
        // Each change of the box sends one request, and no callback sets the box back, so it keeps
        // its new state whatever the server answers.
        HttpAutoBalance.autoBalance(context, Prefs.with(context).read("token"), Prefs.with(context).read("id"), isChecked ? 1 : 0, new OnSuccessListener<List>() {
            @Override
            public void onSuccess(List list) {
                ToastUtils.showToast(context, "设置成功");
            }

            @Override
            public void onFailed(String t) {
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
            }
        });
    }

    private void setActionBar() {
        action_bar.setTitle("我的钱包");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
