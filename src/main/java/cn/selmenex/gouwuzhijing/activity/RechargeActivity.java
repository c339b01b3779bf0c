/*
 * Collects a top-up amount. If the trimmed text is not empty, it passes that text to
 * RechargeStyleActivity as the "recharge_money" extra, and the back icon simply closes the screen.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;

import com.zhy.autolayout.AutoLayoutActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recharge) //充值界面
public class RechargeActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;

    @ViewById
    EditText et_recharge;

    @ViewById
    Button bt_recharge;

    private Context context;

    @AfterViews
    void afterViews() {
        this.context = this;

        setActionBar();
    }

    @Click(R.id.bt_recharge)
    void bt_recharge_clickListenerHandler() {
        String recharge_money = et_recharge.getText().toString().trim();
        // Only emptiness is checked, so any non-blank text, trimmed (" 50 " becomes "50"), is
        // passed on.
        if (TextUtils.isEmpty(recharge_money)) {
            ToastUtils.showToast(context, "请输入充值金额");
        } else {
            // This screen is not finished, so backing out of the payment-method screen returns
            // here with the amount still entered.
            RechargeStyleActivity_.intent(context).extra("recharge_money", recharge_money).start();
        }

    }

    private void setActionBar() {
        action_bar.setTitle("充值");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
