/*
 * Runs the payment screen for one order, which arrives in the intent extras as "user_deal_id_" and
 * "price". Tapping the balance option first checks the stored "paypass" flag. If no password is
 * set, it runs a two-dialog setup: firstPassWord stores the first entry in pay_pass, and
 * secondPassWord compares it and saves it with HttpPayPass. Otherwise a password dialog collects
 * the code and sends it with HttpBalance.payBalance. The result is then reported through
 * HttpChangePay, with 2 after success and 1 after failure, error or the back icon. The Alipay
 * option asks HttpAlipay for order info and hands it to AlipayUtil.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.alipay.AlipayUtil;
import cn.selmenex.gouwuzhijing.http.HttpAlipay;
import cn.selmenex.gouwuzhijing.http.HttpBalance;
import cn.selmenex.gouwuzhijing.http.HttpChangePay;
import cn.selmenex.gouwuzhijing.http.HttpPayPass;

import com.android.volley.VolleyError;
import com.jungly.gridpasswordview.GridPasswordView;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay)//支付界面
public class PayMentActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;

    @ViewById
    TextView tv_pay_balance;

    @ViewById
    TextView tv_pay_alipay;

    private ConsumptionActivity consumptionActivity;

    private Context context;

    /**
     * Shown only while the balance payment request runs. The timeout listener only toasts and does
     * not close the screen.
     */
    ILoadingDialog loadingDialog;

    /**
     * Kept as a field so the close icon and the input-finished callback, both anonymous classes,
     * can dismiss the dialog. Each balance tap builds a new dialog and replaces the reference.
     */
    private android.support.v7.app.AlertDialog dialog;


    @AfterViews
    void afterViews() {
        // Set before anything else because the loading dialog and every callback below use
        // context.
        this.context = this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String loadTips) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });

        consumptionActivity = new ConsumptionActivity_();
        setActionBar();
    }

    /**
     * Holds the first entry from firstPassWord until secondPassWord compares it. Each finished
     * first entry overwrites it, so a mismatch followed by a new first entry starts over cleanly.
     */
    String pay_pass = "";


    @Click(R.id.tv_pay_balance)
    void tv_pay_balance_clickListenerHandler() {

        // Only a stored value of exactly "0" sends the user to password setup. Any other value
        // goes straight to password entry.
        if (Prefs.with(context).read("paypass").equals("0")) {
            firstPassWord();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_password,
                    (ViewGroup) findViewById(R.id.ll_dialog));
            GridPasswordView gridPasswordView = (GridPasswordView) layout.findViewById(R.id.pswView);
            ImageView img = (ImageView) layout.findViewById(R.id.img_password);

            dialog = new android.support.v7.app.AlertDialog.Builder(context).create();

            dialog.setView(layout);
            dialog.show();

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {

                }

                @Override
                public void onInputFinish(String pwd) {

                    final String token = Prefs.with(context).read("token");
                    final String user_id = Prefs.with(context).read("id");
                    Bundle bundle = getIntent().getExtras();
                    final String user_deal_id_ = bundle.getString("user_deal_id_");
                    final String sum = bundle.getString("price");
                    final String business_id_ = bundle.getString("business_id_");

                    // The password dialog closes and the loading dialog shows before the request
                    // is sent. Each of the three outcomes below dismisses the loading dialog and
                    // finishes the screen.
                    dialog.dismiss();
                    loadingDialog.show();
                    HttpBalance.payBalance(context, token, user_id, sum, user_deal_id_, pwd, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object result) {
                            ToastUtils.showToast(context, "支付成功");
                            // Status 2 is reported after a successful balance payment. The status
                            // request's callbacks are empty, so its outcome is ignored, and
                            // finish() runs without waiting for it.
                            HttpChangePay.changePay(context, token, user_deal_id_, 2, new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object result) {

                                }

                                @Override
                                public void onFailed(String message) {

                                }

                                @Override
                                public void onError(VolleyError error) {

                                }
                            });
                            loadingDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onFailed(String message) {
                            ToastUtils.showToast(context, "支付失败");
                            // A rejected payment reports status 1 and closes the screen. The user
                            // lands back on the previous screen rather than retrying here.
                            HttpChangePay.changePay(context, token, user_deal_id_, 1, new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object result) {

                                }

                                @Override
                                public void onFailed(String message) {

                                }

                                @Override
                                public void onError(VolleyError error) {

                                }
                            });

                            finish();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            ToastUtils.showToast(context, "支付失败");
                            // A network error is handled the same way as a rejected payment:
                            // status 1 is reported and the screen closes.
                            HttpChangePay.changePay(context, token, user_deal_id_, 1, new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object result) {

                                }

                                @Override
                                public void onFailed(String message) {

                                }

                                @Override
                                public void onError(VolleyError error) {

                                }
                            });
                            finish();
                            loadingDialog.dismiss();
                        }
                    });
                }
            });

        }

    }


    private void setActionBar() {
        action_bar.setTitle("支付方式");
        action_bar.setLeftImageResource(R.drawable.back);
        // Leaving with the back icon marks the order with status 1. The "已取消付款" toast appears only
        // if that request succeeds, but finish() runs at once either way.
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = Prefs.with(context).read("token");
                // The extras are assumed present, because the bundle is used without a null check.
                Bundle bundle = getIntent().getExtras();
                final String user_deal_id_ = bundle.getString("user_deal_id_");
                HttpChangePay.changePay(context, token, user_deal_id_, 1, new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.showToast(context, "已取消付款");
                    }

                    @Override
                    public void onFailed(String message) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

                finish();
            }
        });
    }


    /**
     * 设置第一次密码
     * 先把 tv_password的visibility属性 设置为 gone
     */
    void firstPassWord() {
        // Reuses the payment password layout. The title and close icon are hidden, so finishing
        // the entry is the only way forward in the layout itself.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_password,
                (ViewGroup) findViewById(R.id.ll_dialog));
        GridPasswordView gridPasswordView = (GridPasswordView) layout.findViewById(R.id.pswView);
        // title
        TextView tv_pass_1 = (TextView) layout.findViewById(R.id.tv_password_1);
        tv_pass_1.setVisibility(View.GONE);
        // img
        ImageView img_password = (ImageView) layout.findViewById(R.id.img_password);
        img_password.setVisibility(View.GONE);
        // txt
        TextView tv_password = (TextView) layout.findViewById(R.id.tv_password_2);
        tv_password.setText("你还没有设置支付密码，请设置支付密码");

        final Dialog dialog = new Dialog(context);
        dialog.setTitle("设置支付密码");
        dialog.setContentView(layout);
        dialog.show();

        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // The first entry is stored and the confirm dialog is opened before this dialog is
                // dismissed, so one of the two dialogs is always on screen.
                pay_pass = psw;
                secondPassWord();
                dialog.dismiss();
            }
        });

    }

    /**
     * 重复密码
     */
    void secondPassWord() {

        // Builds the same hidden-title layout as firstPassWord, but with the confirmation prompt.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_password,
                (ViewGroup) findViewById(R.id.ll_dialog));
        GridPasswordView gridPasswordView = (GridPasswordView) layout.findViewById(R.id.pswView);
        // title
        TextView tv_pass_1 = (TextView) layout.findViewById(R.id.tv_password_1);
        tv_pass_1.setVisibility(View.GONE);
        // img
        ImageView img_password = (ImageView) layout.findViewById(R.id.img_password);
        img_password.setVisibility(View.GONE);
        // txt
        TextView tv_password = (TextView) layout.findViewById(R.id.tv_password_2);
        tv_password.setText("请确认支付密码");

        final Dialog dialog = new Dialog(context);
        dialog.setTitle("设置支付密码");
        dialog.setContentView(layout);
        dialog.show();

        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // A matching entry is saved to the server under the stored "id" and "token".
                if (pay_pass.equals(psw)) {
                    final String id = Prefs.with(context).read("id");
                    final String token = Prefs.with(context).read("token");
                    HttpPayPass.doChange(context, id, pay_pass, token, new OnSuccessListener<List>() {
                        @Override
                        public void onSuccess(List list) {
                            // Setting the flag to "1" makes the next balance tap skip setup and go
                            // straight to password entry.
                            Prefs.with(context).write("paypass", "1");
                            Bundle bundle = getIntent().getExtras();
                            String balance = bundle.getString("balance");
                            // After saving, the user is sent to WithDrawActivity_ with the
                            // "balance" extra. This activity is not finished, so it stays
                            // underneath.
                            WithDrawActivity_.intent(context)
                                    .extra("balance", balance)
                                    .start();

                            dialog.dismiss();
                        }

                        @Override
                        public void onFailed(String message) {
                            // A failed save closes the confirm dialog and the payment screen;
                            // onError leaves both open.
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
                } else {
                    // On a mismatch, the whole setup restarts from the first dialog, and the new
                    // first entry replaces pay_pass.
                    ToastUtils.showToast(context, "密码不一致，请重新设置");
                    firstPassWord();
                    dialog.dismiss();
                }

            }
        });
    }


    @Click(R.id.tv_pay_alipay)
    void tv_pay_alipay_clickListenerHandler() {
        Bundle bundle = getIntent().getExtras();
        int keytype = 1;
        String keyid = bundle.getString("user_deal_id_");
        String total_fee = bundle.getString("price");
        String token = Prefs.with(context).read("token");
        // Failure and error callbacks are empty, so a failed order request gives the user no
        // feedback.
        HttpAlipay.doAlipay(context, keytype, keyid, total_fee, token, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String orderInfo) {
                AlipayUtil alipayUtil = new AlipayUtil(context);
                // The order info string returned by the server goes to h5Pay unchanged.
                alipayUtil.h5Pay(orderInfo);
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }


}
