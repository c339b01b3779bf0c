/*
 * Edits a saved delivery address: the fields are prefilled from intent extras, an image toggles
 * the default flag, and "保存" in the action bar sends everything through HttpAddTake along with the
 * address id, user id and token from Prefs. The province, city and district are shown together in
 * one text field as "province-city-district" and split apart again when saving. The isDefault
 * field carries the default flag from load, through each toggle, to the save request.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpAddTake;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_address)
public class ChangeAddressActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    @ViewById
    ImageView img_changed_1;
    /**
     * The five fields are name, phone, area, detailed address and postcode, in that order.
     */
    @ViewById
    EditText et_changed_1, et_changed_2, et_changed_3, et_changed_4, et_changed_5;
    private Context context;
    ILoadingDialog loadingDialog;
    /** is_default to save: starts from the extra, and img_changed_1 toggles it. */
    int isDefault;
    @AfterViews
    void afterViews() {
        context = this;
        setActionBar();
        // The dialog times out on its own and then shows the load-failed message.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        Bundle bundle = getIntent().getExtras();

        et_changed_1.setText(bundle.getString("name"));
        et_changed_2.setText(bundle.getString("tel"));
        // Joining with "-" gives the format that the save handler splits back into three parts.
        et_changed_3.setText(bundle.getString("province") + "-" + bundle.getString("city") + "-" + bundle.getString("district"));
        et_changed_4.setText(bundle.getString("detail"));
        et_changed_5.setText(bundle.getString("postcode"));
        // Bundle.getInt returns 0 when the key is absent, so a missing extra counts as not
        // default.
        int is_default=getIntent().getExtras().getInt("is_default");
        // A value other than 0 or 1 keeps the layout's image but is still stored in isDefault.
        if (is_default == 0) {
            img_changed_1.setImageResource(R.drawable.quxiao);
        } else if (is_default == 1) {
            img_changed_1.setImageResource(R.drawable.queding);
        }
        isDefault = is_default;
    }

    @Click(R.id.img_changed_1)
    void img_changed_1_clickListenerHandler() {
        // Only 0 turns the flag on. Any other stored value, including an unexpected one from the
        // extras, turns it off.
        if (isDefault == 0) {
            img_changed_1.setImageResource(R.drawable.queding);
            isDefault = 1;
        } else {
            img_changed_1.setImageResource(R.drawable.quxiao);
            isDefault = 0;
        }
    }

    private void setActionBar() {
        action_bar.setTitle("修改收货地址");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setRightText("保存");
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        action_bar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = et_changed_1.getText().toString().trim();
                final String tel = et_changed_2.getText().toString().trim();
                // The area field holds "province-city-district".
                String[] areaParts = et_changed_3.getText().toString().trim().split("-", -1);
                // The -1 limit keeps trailing empty parts, so "A-B-" yields three parts with an
                // empty district while "A-B" yields two and is rejected. Extra parts are ignored,
                // so "A-B-C-D" saves C as the district.
                if (areaParts.length < 3) {
                    ToastUtils.showToast(context, "请输入所在地区");
                    return;
                }
                final String province = areaParts[0];
                final String city = areaParts[1];
                final String district = areaParts[2];
                final String detail = et_changed_4.getText().toString().trim();
                final String postcode = et_changed_5.getText().toString().trim();
                loadingDialog.show();
                // The address id, user id and token are read from Prefs at save time. The server
                // uses them to identify which address to overwrite.
                HttpAddTake.addTake(context, Prefs.with(ChangeAddressActivity.this).read("id_address"),Prefs.with(context).read("id"), province, city, district, name, tel, detail, postcode, isDefault, Prefs.with(ChangeAddressActivity.this).read("token"), new OnSuccessListener<List>() {
                    @Override
                    public void onSuccess(List list) {
                        ToastUtils.showToast(context, "保存成功");
                        // Finishing before dismissing is fine because the dialog is closed in the
                        // same callback.
                        finish();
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
        });
    }
}
