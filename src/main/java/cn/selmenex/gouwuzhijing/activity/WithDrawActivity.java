/*
 * Runs the withdrawal screen: it shows the balance passed in the starting intent, fills a WebView
 * with text fetched through HttpInforPO, and shows the bank card saved in Prefs. If no card is
 * saved, a dialog offers to open MyBankCardActivity_ for a result, and onActivityResult fills the
 * card row from what comes back. The submit button checks the card again and requires an amount.
 * It then opens a password dialog, and a completed password sends HttpWithDraw.withDraw with the
 * id, token and card from Prefs. AndroidAnnotations builds the WithDrawActivity_ subclass, injects
 * the views and calls afterViews once the layout exists.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpInforPO;
import cn.selmenex.gouwuzhijing.http.HttpWithDraw;
import cn.selmenex.gouwuzhijing.http.entity.inforPO;

import com.android.volley.VolleyError;
import com.jungly.gridpasswordview.GridPasswordView;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 提现
 */

@EActivity(R.layout.activity_moneyget)
public class WithDrawActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    /**
     * tv_moneyget_1 shows the balance text as given; tv_moneyget_2 is coloured blue and opens the
     * help screen when clicked.
     */
    @ViewById
    TextView tv_moneyget_1, tv_moneyget_2;
    /**
     * Made visible only once a card is known; clicking it opens the card picker again so the card
     * can be changed.
     */
    @ViewById
    LinearLayout ll_withdraw;
    @ViewById
    TextView tv_withdraw_1, tv_withdraw_2;
    /**
     * Amount field; its trimmed text is sent as is, and only an empty value is rejected.
     */
    @ViewById
    EditText et_moneyget;
    @ViewById
    WebView web_moneyget;
    @ViewById
    Button bt_moeyget;
    /**
     * Set to this activity in afterViews before anything else runs; the anonymous listeners below
     * use it for toasts and intents.
     */
    private Context context;
    private WebSettings settings;

    @AfterViews
    void afterViews() {
        context = this;
        setActionBar();
        webView();

        // The caller must put a "balance" string in the extras; it is displayed without parsing.
        Bundle bundle = this.getIntent().getExtras();
        tv_moneyget_1.setText(bundle.getString("balance"));
        tv_moneyget_2.setTextColor(Color.BLUE);

        // Runs after the views are injected, because it may make ll_withdraw visible or open a
        // dialog.
        bankCradIsBind();
    }

    void  bankCradIsBind() {
        // The bound flag and the stored card number are read separately, so a true flag with no
        // stored "bankcard" leaves bankcard without a value for the substring below.
        boolean bankardbind = Prefs.with(context).readBoolean("bankardbind");
        if (bankardbind) {
            ll_withdraw.setVisibility(View.VISIBLE);
            String bankcard = Prefs.with(context).read("bankcard");
            String card_type = Prefs.with(context).read("card_type");

            // Keeps the last four characters, e.g. "1234567890123456" gives "3456", shown as
            // "尾号3456储蓄卡".
            String tail_number = bankcard.substring(bankcard.length() - 4);
            tv_withdraw_1.setText(card_type);
            tv_withdraw_2.setText("尾号" + tail_number + "储蓄卡");
        } else {
            // Choosing 取消 leaves the card row as it was, and the next submit raises this dialog
            // again.
            new AlertDialog.Builder(this).setMessage("你还没有选择银行卡，是否选择")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("withdraw", true);
                            Intent intent = new Intent(context, MyBankCardActivity_.class);
                            intent.putExtras(bundle);
                            // Request code 0 is sent, but onActivityResult looks only at the
                            // result code.
                            startActivityForResult(intent, 0);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 updates the row; any other code, including a cancelled picker,
        // changes nothing. The data must then carry "bankcard" and "card_type" extras. Nothing is
        // written to Prefs here, so bt_moeyget still goes by the stored flag and card.
        if (resultCode == 10 ) {
            ll_withdraw.setVisibility(View.VISIBLE);
            String bankcard = data.getExtras().getString("bankcard");
            String card_type = data.getExtras().getString("card_type");
            String tail_number = bankcard.substring(bankcard.length() - 4);
            tv_withdraw_1.setText(card_type);
            tv_withdraw_2.setText("尾号" + tail_number + "储蓄卡");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the same picker intent as the dialog's 确定 button.
     */
    @Click
    void ll_withdraw() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("withdraw", true);
        Intent intent = new Intent(context, MyBankCardActivity_.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Click
    void tv_moneyget_2() {
        WithDrawHelpActivity_.intent(context).start();
    }

    /**
     * Zoom and smaller text are set up first, then the content is fetched asynchronously. The
     * WebViewClient is attached only after content arrives.
     */
    void webView() {
        // 设置WebView属性
        settings = web_moneyget.getSettings();
        settings.setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.SMALLER);      //将网页中内容的字体显示为比默认稍小的字体大小
        web_moneyget.setBackgroundColor(Color.TRANSPARENT);
        // Passed unchanged to HttpInforPO.inforPO; WithDrawHelpActivity makes the same call with
        // 9.
        int flag = 7;
        HttpInforPO.inforPO(context, flag, new OnSuccessListener<inforPO>() {
            @Override
            public void onSuccess(inforPO result) {
                String content = result.getContent().trim();
                // A null base URL loads the trimmed string as UTF-8 HTML with no page address.
                web_moneyget.loadDataWithBaseURL(null,content,"text/html", "utf-8",null);
                web_moneyget.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,String url){
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
            @Override
            public void onFailed(String result) {
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
            }
            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
            }
        });
    }

    @Click
    void bt_moeyget() {
        // Called first so an unbound card raises the picker dialog again; no withdrawal goes out
        // until a card is chosen.
        bankCradIsBind();
        if (!Prefs.with(context).readBoolean("bankardbind")) {
            return;
        }

        // Captured as finals for the listeners, at click time, so the request uses the values from
        // the moment of the click.
        final String money = et_moneyget.getText().toString().trim();
        final String id = Prefs.with(context).read("id");
        final String token = Prefs.with(context).read("token");
        final String bankcard = Prefs.with(context).read("bankcard");
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast(context, "请输入提现金额");
            return;
        } else {
            View myLayout = LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
            GridPasswordView gridPasswordView = (GridPasswordView) myLayout.findViewById(R.id.pswView);
            ImageView iv_close = (ImageView) myLayout.findViewById(R.id.img_password);
            final android.support.v7.app.AlertDialog myDialog = new android.support.v7.app.AlertDialog.Builder(context).create();
            myDialog.setView(myLayout);
            myDialog.show();
            // Non-cancelable, so neither an outside tap nor back closes it; only iv_close
            // dismisses it.
            myDialog.setCancelable(false); //点击外部不可dismiss

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });

            gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                }
                @Override
                public void onInputFinish(String psw) {
                    HttpWithDraw.withDraw(context, id, money, 4, token, bankcard, psw, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object result) {
                            ToastUtils.showToast(context, "申请成功，等待后台审核");
                            // Ends this screen after the request is accepted; failures only show a
                            // toast and leave the dialog open.
                            finish();
                        }
                        @Override
                        public void onFailed(String result) {
                            ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                        }
                        @Override
                        public void onError(VolleyError volleyError) {
                            ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                        }
                    });
                }
            });

        }
    }
    /**
     * The back arrow finishes the activity without sending anything.
     */
    private void setActionBar() {
        action_bar.setTitle("提现");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
