/*
 * Lets the user confirm a bank card whose name and number arrive as intent extras, and then bind
 * it by entering a name, ID number, phone and SMS code. The send-code button requests a code
 * through HttpRegister and starts a 60-second countdown only after the server accepts. The submit
 * button first checks the code with HttpVerification, and only after that succeeds does it call
 * HttpAddBankCard. The screen closes when binding succeeds. One loading dialog is shared by both
 * flows: it is shown before each request and dismissed in every callback.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpAddBankCard;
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

@EActivity(R.layout.activity_cardinfo)
public class CardinfoActivity extends AutoLayoutActivity {
    /**
     * AndroidAnnotations injects these views by matching field names to layout ids before
     * afterViews runs, so they must not be used earlier.
     */
    @ViewById
    HMActionBar action_bar;
    @ViewById
    EditText cardinfo_et1, cardinfo_et2, cardinfo_et3, cardinfo_et4;
    @ViewById
    TextView cardinfo_tv2, cardinfo_tv4,tv8_cardinfo;
    @ViewById
    Button button_cardinfo,bt_cardinfo;
    private Context context;
    ILoadingDialog loadingDialog;
    private MyBankCardActivity myBankCardActivity;
    /**
     * Kept as a field because the card name is sent again with the add-card request when the user
     * submits.
     */
    String cardName;
    @AfterViews
    void afterViews(){
        // The anonymous listeners below use this field instead of the activity reference.
        context=this;
        myBankCardActivity = new MyBankCardActivity_();
        // Created here rather than at field initialisation because the context is only assigned on
        // the line above.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();
        Bundle bundle=getIntent().getExtras();
        // The intent must carry extras, since getExtras returns null otherwise and this line would
        // throw; "cardinfo" is the card name and "carNO" the card number.
        cardName = bundle.getString("cardinfo");
        cardinfo_tv2.setText(cardName);
        cardinfo_tv4.setText(bundle.getString("carNO"));
        // The coloured text acts as a link; clicking it opens the agreement screen.
        tv8_cardinfo.setTextColor(Color.BLUE);
    }
   @Click(R.id.button_cardinfo)
   void button_cardinfo_clickListenerHandler(){
       // The phone is only checked for emptiness, and any non-blank text is sent as entered.
       String tel=cardinfo_et3.getText().toString().trim();
       if(TextUtils.isEmpty(tel)){
           ToastUtils.showToast(context,"请输入手机号");
       }else{
           loadingDialog.show();
           HttpRegister.listRegister(context, tel, 3, new OnSuccessListener<List>() {
               @Override
               public void onSuccess(List list) {
                   // The countdown starts only after the server accepts the request. The button is
                   // made non-clickable so repeated taps cannot send again or restart the timer;
                   // the timer's onFinish makes it clickable again.
                   timer.start();
                   button_cardinfo.setClickable(false);
                   loadingDialog.dismiss();
               }

               @Override
               public void onFailed(String t) {
                   // A server-side failure only closes the dialog and shows no message, unlike the
                   // network error path below.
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
    @Click(R.id.bt_cardinfo)
    void bt_cardinfo_clickListenerHandler(){
        final String name=cardinfo_et1.getText().toString().trim();
        final String idCardNo=cardinfo_et2.getText().toString().trim();
        final String tel=cardinfo_et3.getText().toString().trim();
        final String captcha=cardinfo_et4.getText().toString().trim();
        // Name, ID number and phone are required locally. The SMS code is passed to the server's
        // verification as typed.
        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast(context,"姓名不能为空");
        }else if(TextUtils.isEmpty(idCardNo)){
            ToastUtils.showToast(context,"身份证号码不能为空");
        }else if(TextUtils.isEmpty(tel)){
            ToastUtils.showToast(context,"银行预留手机号不能为空");
        }else{
           // The user id comes from Prefs and the card number is read from the extras again. Both
           // are final so the nested callbacks can capture them.
           final String id=Prefs.with(context).read("id");
           final String cardNo=getIntent().getExtras().getString("carNO");
           loadingDialog.show();
           // Binding is chained inside the verification success callback, so the card is added
           // only after the code is accepted.
           HttpVerification.listVerification(context, captcha, tel, new OnSuccessListener<List>() {
               @Override
               public void onSuccess(List list) {
                   // The token is read from Prefs at the moment binding starts, and the trailing 1
                   // is passed through unchanged.
                   HttpAddBankCard.addBankCard(context, id,cardNo,name,tel,idCardNo,cardName, Prefs.with(CardinfoActivity.this).read("token"), 1, new OnSuccessListener<List>() {
                       @Override
                       public void onSuccess(List list) {
                           ToastUtils.showToast(context,"绑定成功");
                           loadingDialog.dismiss();
                           // Closing returns the user to the previous screen once the card is
                           // bound.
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
    /**
     * Runs for 60 000 ms with a tick every 1 000 ms. It is created with the instance, so the
     * callbacks above can start it at any time after the views exist.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining whole seconds are shown, e.g. 45 300 ms left displays "45秒后获取".
            button_cardinfo.setText(millisUntilFinished / 1000 + "秒后获取");
            button_cardinfo.setTextSize(15);
        }

        @Override
        public void onFinish() {
            // Restores the button's clickability and label after the full minute so another code
            // can be requested.
            button_cardinfo.setEnabled(true);
            button_cardinfo.setClickable(true);
            button_cardinfo.setText("获取验证码");
            button_cardinfo.setClickable(true);
        }
    };
    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
    @Click(R.id.tv8_cardinfo)
    void tv8_cardinfo_clickListenerHandler(){
        BankCardAgreementActivity_.intent(context).start();
    }
    /**
     * The back icon simply finishes the activity, dropping whatever was entered.
     */
    private void setActionBar() {
        action_bar.setTitle("验证银行卡信息");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
