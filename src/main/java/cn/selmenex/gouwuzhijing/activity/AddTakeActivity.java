/*
 * A form that creates a new delivery address and saves it through HttpAddTake.addTake when the
 * action bar's right text is tapped. The region comes from an AddressPicker filled from the
 * city.json asset and is written into et_addtake_3 as "province-city-county". The save handler
 * splits that text back into its three parts. An image toggle switches is_default between 0 and 1.
 * On success the screen closes; on failure or a network error a fixed toast is shown and the form
 * stays.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.AssetsUtils;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpAddTake;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_addtake)
public class AddTakeActivity extends AutoLayoutActivity {
    private Context context;
    @ViewById
    HMActionBar action_bar;
    @ViewById
    EditText et_addtake_1, et_addtake_2, et_addtake_4, et_addtake_5;
    @ViewById
    TextView et_addtake_3;
    @ViewById
    ImageView img_addtake_1;
    ILoadingDialog loadingDialog;
    /**
     * Read from Prefs once, when the activity object is constructed, and sent unchanged with every
     * save.
     */
    String id = Prefs.with(context).read("id");
    String token = Prefs.with(context).read("token");
    /**
     * flag records the toggle's visual state and always changes together with is_default; both
     * start at 0, meaning not the default address.
     */
    int flag = 0;
    int is_default = 0;

    @AfterViews
    void afterViews() {
        this.context = this;
        setActionBar();
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
    }

    @Click(R.id.et_addtake_3)
    void et_addtake_3_clickListenerHandler() {
        ArrayList<AddressPicker.Province> data = new ArrayList<>();
        // The whole city.json asset is parsed into a Province array on every tap, and a fresh
        // picker is built from it.
        data.addAll(Arrays.asList(JsonUtils.getGsonInstance().fromJson(AssetsUtils.readText(this, "city.json"), AddressPicker.Province[].class)));
        AddressPicker picker = new AddressPicker(this, data);
        // Opens the picker on a fixed province, city and county rather than on the current field
        // value.
        picker.setSelectedItem("山东", "济南", "市中");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                // Joined with "-" because the save handler splits on that same character. For
                // example "A-B-C" is read back as province A, city B, county C.
                et_addtake_3.setText(province + "-" + city + "-" + county);
            }
        });
        picker.show();
    }

    @Click(R.id.img_addtake_1)
    void img_addtake_1_clickListenerHandler() {
        // Example: the first tap finds flag 0, shows the queding image and sets is_default to 1. A
        // second tap shows quxiao and sets it back to 0.
        if (flag == 0) {
            img_addtake_1.setImageResource(R.drawable.queding);
            is_default = 1;
            flag = 1;
        } else {
            img_addtake_1.setImageResource(R.drawable.quxiao);
            is_default = 0;
            flag = 0;
        }
    }

    private void setActionBar() {
        action_bar.setTitle("新增收货地址");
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
                String consignee_name = et_addtake_1.getText().toString().trim();
                String consignee_telphone = et_addtake_2.getText().toString().trim();
                String area = et_addtake_3.getText().toString().trim();
                // Limit -1 keeps trailing empty parts, so "A-B-" yields three parts with an empty
                // district rather than two. Text with fewer than three parts, such as an unpicked
                // field, stops the save with a toast.
                String[] areaParts = area.split("-", -1);
                if (areaParts.length < 3) {
                    ToastUtils.showToast(context, "请选择所在地区");
                    return;
                }
                String province = areaParts[0];
                String city = areaParts[1];
                String district = areaParts[2];
                // An empty county is sent as "-1" instead of an empty string.
                if (TextUtils.isEmpty(district)) {
                    district = "-1";
                }
                String detail = et_addtake_4.getText().toString().trim();
                String postcode = et_addtake_5.getText().toString().trim();
                // A fixed "-1" is passed as id_address for this new entry.
                String id_address = "-1";
                // The dialog is shown only after validation, so the early return above never
                // leaves it open.
                loadingDialog.show();
                HttpAddTake.addTake(context, id_address, id, province, city, district, consignee_name, consignee_telphone, detail, postcode, is_default, token, new OnSuccessListener<List>() {
                    @Override
                    public void onSuccess(List list) {
                        // When this screen was opened from AddressActivity, that screen's
                        // onRestart reloads the list, so the new entry appears there.
                        finish();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed(String t) {
                        ToastUtils.showToast(AddTakeActivity.this, Constants.ON_FAILED_MESSAGE);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtils.showToast(AddTakeActivity.this, Constants.ON_ERROR_MESSAGE);
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

}
