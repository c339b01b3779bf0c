/*
 * Edits the user's profile. After the views are bound, it loads the current user with
 * HttpMine.personalInfor and fills the name, sex, birthday and address fields. Sex is chosen from
 * a two-option picker and the birthday from a DatePickerDialog, and both write display text back
 * into their TextViews. The "保存" action turns that text back into request values and sends them
 * with HttpPersonal.doChange, closing the screen only on success. One loading dialog covers both
 * the load and the save.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpMine;
import cn.selmenex.gouwuzhijing.http.HttpPersonal;
import cn.selmenex.gouwuzhijing.http.entity.Record;
import cn.selmenex.gouwuzhijing.http.entity.User;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

//个人信息修改界面
@EActivity(R.layout.activity_personal)
public class PersonalActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;
    private Context context;

    @ViewById
    EditText et1_personalinfo;//用户名

    @ViewById
    TextView et2_personalinfo;//性别

    @ViewById
    TextView et3_personalinfo;//生日

    @ViewById
    EditText et4_personalinfo;//地址

    ILoadingDialog loadingDialog;

    /**
     * These three values are read once, when the activity object is built and before afterViews
     * runs. Later changes in Prefs are not seen by this instance.
     */
    String id = Prefs.with(context).read("id");
    String token = Prefs.with(context).read("token");
    String pay_pass = Prefs.with(context).read("paypass"); //"0" 不存在


    SetUniqueList<Record> records = SetUniqueList.setUniqueList(new LinkedList<Record>());

    @AfterViews
    void afterViews() {
        this.context = this;

        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String loadTips) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });

        setActionBar();
        // Shown before the profile request. Each of its three callbacks dismisses it.
        loadingDialog.show();

        HttpMine.personalInfor(context, id, token, new OnSuccessListener<User>() {
            @Override
            public void onSuccess(User user_) {

                et1_personalinfo.setText(user_.getName());

                // Server code 1 shows "男" and 2 shows "女". Any other code shows "无", which the
                // save handler does not recognise.
                switch (user_.getSex_()) {
                    case 1:
                        et2_personalinfo.setText("男");
                        break;
                    case 2:
                        et2_personalinfo.setText("女");
                        break;
                    default:
                        et2_personalinfo.setText("无");
                        break;
                }

                // The birthday is split on a space to drop the time part, e.g. "1990-05-01
                // 00:00:00" shows as "1990-05-01". A profile with no birthday leaves it empty.
                if (user_.getBirthday() != null) {
                    String[] bithday = user_.getBirthday().split(" ");

                    et3_personalinfo.setText(bithday[0]);
                }

                // The address is copied as is. A null from the server goes straight into setText.
                et4_personalinfo.setText(user_.getAddress());

                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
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

    @Click(R.id.et2_personalinfo)
    void et2_personalinfo_clickListenerHandler() {
        // Only these two strings can be picked, and both map back to a code when saving.
        // setSelectedIndex(0) preselects "男".
        OptionPicker picker = new OptionPicker(this, new String[]{
                "男", "女"
        });
        picker.setOffset(1);
        picker.setSelectedIndex(0);
        picker.setTextSize(20);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                et2_personalinfo.setText(option);
            }
        });

        picker.show();
    }


    /**
     * Passed to showDialog. Android's managed dialogs call onCreateDialog only the first time an
     * id is shown, so the picker's starting date is fixed when it first opens.
     */
    private static final int DATE_PICKER_ID = 1;

    @Click(R.id.et3_personalinfo)
    void et3_personalinfo_clickListenerHandler() {
        showDialog(DATE_PICKER_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DATE_PICKER_ID:
                // Time.month is zero-based, which is what DatePickerDialog expects, so no
                // adjustment is needed when seeding the picker.
                Time now = new Time("GMT+8");
                now.setToNow();
                int year = now.year;
                int month = now.month;
                int day = now.monthDay;
                dialog = new DatePickerDialog(this, onDateSetListener, year,
                        month, day);
                break;

            default:
                break;
        }

        return dialog;
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1, and no zero padding is added. For example,
            // monthOfYear 4 and dayOfMonth 7 give "-5-7", while the loaded value keeps the
            // server's own format.
            et3_personalinfo.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        }
    };


    private void setActionBar() {
        action_bar.setTitle("个人资料");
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
                String username = et1_personalinfo.getText().toString().trim();

                String sex = et2_personalinfo.getText().toString().trim();
                // Starts at 1. Text other than "男" or "女" shows a toast, but the request below is
                // still sent with 1.
                int sex_ = 1;
                if ("男".equals(sex)) {
                    sex_ = 1;
                } else if ("女".equals(sex)) {
                    sex_ = 2;
                } else {
                    ToastUtils.showToast(context, "性别为男或者女");
                }
                String bithday = et3_personalinfo.getText().toString().trim();
                String address = et4_personalinfo.getText().toString().trim();

                loadingDialog.show();
                // The birthday and address are sent as trimmed display text. On failure or error
                // the screen stays open, so the edits are kept for another try.
                HttpPersonal.doChange(context, id, username, sex_, bithday, address, token, new OnSuccessListener<List>() {
                    @Override
                    public void onSuccess(List list) {
                        ToastUtils.showToast(context, "修改成功");
                        loadingDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailed(String message) {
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
