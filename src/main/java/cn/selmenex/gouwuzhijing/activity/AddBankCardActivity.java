/*
 * Checks a typed bank card number with HttpCardType.cardType and turns the reply into a readable
 * card name before opening CardinfoActivity_. An empty entry only shows a toast. Otherwise a
 * loading dialog appears, and each callback path dismisses it. On success the bundled bank.json
 * asset is read as a JSON array, and the reply's "cardType" code becomes a type label. The reply's
 * "bank" code is then matched against each entry's "CODE" to build FULL_NAME plus that label. The
 * card number and name go to the next screen as extras, and this screen closes.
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
import cn.selmenex.gouwuzhijing.http.HttpCardType;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.activity_bankcard_add)
public class AddBankCardActivity extends AutoLayoutActivity {
    private Context context;
    @ViewById
    HMActionBar action_bar;
    @ViewById
    EditText et_bankcard;
    @ViewById
    Button bt_bankcard;
    /**
     * Created in afterViews with a timeout toast; the click handler depends on it already
     * existing.
     */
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
    }

    @Click(R.id.bt_bankcard)
    void bt_bankcard_clickListenerHandler() {
        // Fixed request parameters: the charset and the string "true" for cardBinCheck, passed
        // unchanged to HttpCardType.cardType.
        String _input_charset = "utf-8";
        // Trimmed, so input made only of spaces counts as empty and triggers the toast below.
        String cardNo = et_bankcard.getText().toString().trim();
        String cardBinCheck = "true";
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.showToast(context, "请输入卡号");
        } else {
            loadingDialog.show();
            HttpCardType.cardType(context, _input_charset, cardNo, cardBinCheck, new OnSuccessListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject cardinfo) {
                    // Shown before any parsing, so it still appears when reading the asset or the
                    // reply fails afterwards.
                    ToastUtils.showToast(context, "验证成功");
                    try {
                        String json = null;
                        // The whole asset is read into one buffer sized by available() and decoded
                        // as UTF-8 before parsing.
                        InputStream is = context.getAssets().open("bank.json");
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        json = new String(buffer, "utf-8");
                        is.close();
                        JSONArray banks = new JSONArray(json);
                        // getString throws JSONException when the key is absent; the catch below
                        // then shows the failure toast and keeps this screen open.
                        String cardTypeCode = cardinfo.getString("cardType");
                        // Any code other than the four handled ones leaves the type label empty,
                        // so the card name is just the bank's full name.
                        String cardTypeName = "";
                        String cardName = "";
                        // Map the card type code to its display name
                        if (cardTypeCode.equals("DC")) {
                            cardTypeName = "储蓄卡";
                        } else if (cardTypeCode.equals("CC")) {
                            cardTypeName = "信用卡";
                        } else if (cardTypeCode.equals("SCC")) {
                            cardTypeName = "准贷记卡";
                        } else if (cardTypeCode.equals("PC")) {
                            cardTypeName = "预付费卡";
                        }
                        // Look up the bank's full name by its code in bank.json
                        String bank = cardinfo.getString("bank");
                        // Linear scan where the first entry with an equal CODE wins. If nothing
                        // matches, cardName stays "" and the next screen still opens with an empty
                        // name.
                        for (int i = 0; i < banks.length(); i++) {
                            JSONObject info = banks.getJSONObject(i);
                            String code = info.getString("CODE");
                            if (code.equals(bank)) {
                                cardName = info.getString("FULL_NAME") + cardTypeName;
                                break;
                            }
                        }
                        // The extras keys "carNO" and "cardinfo" are the names the receiving
                        // screen must read, spelled exactly as here.
                        CardinfoActivity_.intent(context).extra("carNO", cardNo).extra("cardinfo", cardName).start();
                        finish();
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFailed(String t) {
                    // Unlike onError, this shows the server's own message text t directly.
                    ToastUtils.showToast(context, t);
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
        action_bar.setTitle("添加银行卡");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
