/*
 * Shows the top-up amount from the "recharge_money" extra and, when the Alipay option is tapped,
 * asks HttpAlipay for order info. It then hands that info to AlipayUtil.pay. The amount read in
 * afterViews is kept in recharge_money, and the click handler sends exactly that text.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.alipay.AlipayUtil;
import cn.selmenex.gouwuzhijing.http.HttpAlipay;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_recharge) // 充值 选择界面
public class RechargeStyleActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;

    @ViewById
    TextView tv_pay_recharge_2;

    @ViewById
    TextView tv_alipay_1;

    private Context context;

    String recharge_money = "";

    @AfterViews
    void afterViews() {
        this.context = this;
        setActionBar();

        Bundle bundle = getIntent().getExtras();
        // The extras are required here. If the bundle is missing, this line fails before the
        // amount is shown.
        recharge_money = bundle.getString("recharge_money");

        tv_pay_recharge_2.setText(recharge_money);
    }

    @Click(R.id.tv_alipay_1)
    void tv_alipay_1_clickListenerHandler() {
        // Type 2 marks a top-up keyed by the stored user id. PayMentActivity uses type 1 with an
        // order id.
        int keytype = 2;
        String keyid = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        HttpAlipay.doAlipay(context, keytype, keyid, recharge_money, token, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String orderInfo) {
                try {
                    AlipayUtil alipayUtil = new AlipayUtil(context);
                    // Uses pay with the order info, unlike PayMentActivity's h5Pay. Any exception
                    // is printed and swallowed, so the user sees no message.
                    alipayUtil.pay(context, orderInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The failure and error callbacks are empty, so a rejected or failed order request
            // leaves the screen unchanged with no feedback.
            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }


    private void setActionBar() {
        action_bar.setTitle("支付方式");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
