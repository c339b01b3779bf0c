/*
 * Keeps the user's bound cards in cards, shown through a CommonAdapter, and keeps that list in
 * step with the server. onResume reloads it through listBackCard, and cancelBankCard removes a
 * card once the server confirms. In pick mode (withdraw) a row tap saves the card to Prefs and
 * ends the activity with it as result data; otherwise row taps do nothing. The unbind control in
 * each row and the add button work in both modes.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpBackCard;
import cn.selmenex.gouwuzhijing.http.HttpCancelBankCard;
import cn.selmenex.gouwuzhijing.http.entity.BankCard;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 我的银行卡: lists the user's bound card, unbinds one, and opens AddBankCardActivity.
 * With the extra withdraw=true (from WithDrawActivity) a row tap picks that card: it is stored in
 * Prefs bankardbind/bankcard/card_type and returned with result code 10.
 * CardinfoActivity builds an instance with new, so the fields need no context.
 */
@EActivity(R.layout.activity_my_bank_card)
public class MyBankCardActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    @ViewById
    ListView lv_bankcard;
    @ViewById
    Button bt_bankcard_add;
    /**
     * Injected from the intent before afterViews runs, so setActionBar can already pick the title
     * from it; false when the extra is absent.
     */
    @Extra
    boolean withdraw;
    private Context context;
    ILoadingDialog loadingDialog;
    CommonAdapter lv_bankcard_adapter;
    /**
     * The one list behind the adapter: listBackCard replaces its content, cancelBankCard removes
     * from it, and the item listener reads from it by position.
     */
    List<BankCard> cards = new ArrayList<BankCard>();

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
        lv_bankcard_adapter = new CommonAdapter<BankCard>(context, R.layout.item_bankcard, cards) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final BankCard card) {
                String no = card.getBankcard();
                holder.setText(R.id.tv_bankcard_1, card.getCard_type());
                // Shows the last four characters of the number; a number ending in 6789 gives
                // 尾号6789.
                holder.setText(R.id.tv_bankcard_2, "尾号" + no.substring(no.length() - 4));
                holder.setOnClickListener(R.id.tv_bankcard_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each bind sets a fresh listener holding the card now in this row, so a
                        // reused row never unbinds the card it showed before.
                        cancelBankCard(card);
                    }
                });
            }
        };
        lv_bankcard.setAdapter(lv_bankcard_adapter);
        lv_bankcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside pick mode the tap is ignored.
                if (withdraw) {
                    BankCard card = cards.get(position);
                    // Prefs keep the pick for later screens, while the result Intent carries it
                    // back to the caller now.
                    Prefs.with(context).writeBoolean("bankardbind", true);
                    Prefs.with(context).write("bankcard", card.getBankcard());
                    Prefs.with(context).write("card_type", card.getCard_type());
                    Intent data = new Intent();
                    data.putExtra("bankcard", card.getBankcard());
                    data.putExtra("card_type", card.getCard_type());
                    // The caller reads back result code 10 together with the card number and type.
                    setResult(10, data);
                    finish();
                }
            }
        });
    }

    /**
     * Reloads on every return, so a card bound through AddBankCard/Cardinfo shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // afterViews runs during onCreate, before the first onResume, so the dialog and adapter
        // exist by now; reloading on every resume also covers the first load.
        listBackCard();
    }

    /**
     * HttpBackCard hands over the one object bank_cardPOs: the user's bound card (empty when none).
     */
    void listBackCard() {
        loadingDialog.show();
        String id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");
        HttpBackCard.listBackCard(context, id, token, new OnSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Cleared first, so a reload replaces the list instead of adding to it.
                cards.clear();
                // The whole response object is read as a single BankCard.
                BankCard card = JsonUtils.getGsonInstance().fromJson(object.toString(), BankCard.class);
                // A card without a number means nothing is bound, so the list stays empty.
                if (card.getBankcard() != null) {
                    cards.add(card);
                }
                lv_bankcard_adapter.notifyDataSetChanged();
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

    /**
     * Unbinds one card; when it is the card chosen for withdrawals, that choice is dropped too.
     */
    void cancelBankCard(final BankCard card) {
        loadingDialog.show();
        // Only the card's id_ and the token are sent; the user id is not part of this call.
        HttpCancelBankCard.cancelBankCard(context, card.getId_(), Prefs.with(context).read("token"), new OnSuccessListener<List>() {
            @Override
            public void onSuccess(List list) {
                ToastUtils.showToast(context, "解绑成功");
                // Only the bind flag is turned off; the stored number and type stay in Prefs.
                if (card.getBankcard().equals(Prefs.with(context).read("bankcard"))) {
                    Prefs.with(context).writeBoolean("bankardbind", false);
                }
                // The row leaves the list only after the server confirms; on failure or error the
                // list is unchanged.
                cards.remove(card);
                lv_bankcard_adapter.notifyDataSetChanged();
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

    @Click(R.id.bt_bankcard_add)
    void bt_bankcard_add_clickListenerHandler() {
        AddBankCardActivity_.intent(context).start();
    }

    private void setActionBar() {
        action_bar.setTitle(withdraw ? "选择银行卡" : "我的银行卡");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
