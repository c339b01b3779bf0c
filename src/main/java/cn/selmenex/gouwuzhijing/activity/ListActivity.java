/*
 * Shows a list of recommended businesses near the user. afterViews builds the loading dialog and
 * an adapter bound to recommBusiness, attaches the adapter and then calls listBusiness.
 * listBusiness sends the stored user longitude and latitude to HttpRecomm and, on success,
 * replaces the list contents and refreshes the adapter. The loading dialog is shown before each
 * request and dismissed in each of the three callbacks.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.widget.ListView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpRecomm;
import cn.selmenex.gouwuzhijing.http.entity.Business;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_tab_index)
public class ListActivity extends AutoLayoutActivity {
    private Context context;
    @ViewById(R.id.lv_activity)
    ListView lv_activity;
    ILoadingDialog loadingDialog;
    CommonAdapter lv_activity_adapter;
    /**
     * Backing list shared with the adapter; it is only changed in place and never reassigned, so
     * the adapter keeps reading the same object.
     */
    List<Business> recommBusiness = new ArrayList<>();

    @AfterViews
    void afterViews() {
        context = this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        lv_activity_adapter = new CommonAdapter<Business>(this, R.layout.item_store_list, recommBusiness) {
            @Override
            public void convert(final ViewHolder holder, Business recomm) {
                holder.setText(R.id.tv_business_name, recomm.getBusiness_name());
                // The distance is divided by 1000 and shown in kilometres with two decimals, e.g.
                // 1534 becomes 1.534, formatted as "1.53", then given the kilometre suffix.
                double diatance = recomm.getDistance()/1000.0;
                DecimalFormat format = new DecimalFormat("0.00");
                String newDiatance = format.format(diatance);
                holder.setText(R.id.tv_distance, newDiatance+"千米");
                // The image URL is the base stored under preference key "sys_web_service" followed
                // by the item's relative image path.
                holder.loadImageViewFromUrl(R.id.img_icon, Prefs.with(context).read("sys_web_service") + recomm.getImgurl(), R.drawable.qiche);
            }
        };
        lv_activity.setAdapter(lv_activity_adapter);
        listBusiness();
    }

    void listBusiness() {
        loadingDialog.show();
        // Both coordinates are read as strings from preferences and passed on unchanged, so the
        // request uses whatever position was last saved.
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");
        HttpRecomm.listRecommBusiness(context, userLng, userLat, new OnSuccessListener<List<Business>>() {
            @Override
            public void onSuccess(List<Business> businesses) {
                // Clear then addAll, so calling listBusiness again replaces the rows instead of
                // appending a second copy.
                recommBusiness.clear();
                recommBusiness.addAll(businesses);
                lv_activity_adapter.notifyDataSetChanged();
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
