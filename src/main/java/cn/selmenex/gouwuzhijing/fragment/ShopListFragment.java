/*
 * Shows a paged grid of commodities for the category and business ids passed as fragment
 * arguments. AfterViews builds the loading dialog and a grid adapter over the shared
 * commodityPages list, wires the two-way swipe refresh, and then loads the first page.
 * listBusiness requests the current page and appends the results to commodityPages, and page
 * advances only after a full page. A top pull empties the list and restarts at page 1; a bottom
 * pull fetches the current page again.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.fixed.FixedGridView;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpCommodityPage;
import cn.selmenex.gouwuzhijing.http.entity.CommodityPage;

import com.android.volley.VolleyError;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

/**
 * 商品列表页面
 * Androidannotations按照文件的名字自动生成新文件ShopListFragment_.java
 */
@EFragment(R.layout.fragment_shop_gridview)
public class ShopListFragment extends Fragment{
    private Context context;

    public ShopListFragment() {}

    SetUniqueList<CommodityPage> commodityPages = SetUniqueList.setUniqueList(new LinkedList<>());

    /**
     * Advances only when a response holds exactly Constants.pageSize items, so a short page is
     * requested again on the next bottom pull.
     */
    private int page = 1;

    private int preResord = Constants.pageSize;

    CommonAdapter gv_shop_list_adapter;

    ILoadingDialog loadingDialog;

    @ViewById(R.id.gv_shop_list)
    FixedGridView gv_shop_list;

    @ViewById(R.id.srf_shop_list)
    NeuSwipeRefreshLayout srf_shop_list;

    @AfterViews
    void AfterViews(){
        context = getContext();
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        // Renders commodityPages directly, so appending to that list and notifying is how new
        // cells appear.
        gv_shop_list_adapter = new CommonAdapter<CommodityPage>(context, R.layout.item_shop_list, commodityPages) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                // Applies AutoLayout scaling to each newly created cell view.
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, CommodityPage commdity) {
                commdity.getIs_show_commodoty_desc();
                holder.setText(R.id.name_shop_list, commdity.getName());
                holder.setText(R.id.detail_shop_list, commdity.getDetail());
                holder.setText(R.id.activity_value_shop_list, commdity.getActivity_value());
                TextView textView = holder.getView(R.id.activity_value_shop_list);
                // "无" marks an item with no activity price. In that case the main price shows the
                // regular value and the second field keeps the "无" text without a strike line.
                if (commdity.getActivity_value().equals("无")) {
                    holder.setText(R.id.value_shop_list, "￥"+commdity.getValue());
                    // Grid views are reused, so a strike line from an earlier item is cleared.
                    textView.getPaint().setFlags(textView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    // Otherwise the two fields swap roles: the activity price becomes the main
                    // price, and the regular value moves to the second field, drawn struck
                    // through.
                    holder.setText(R.id.value_shop_list, "￥"+commdity.getActivity_value());
                    holder.setText(R.id.activity_value_shop_list, commdity.getValue());
                    textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                }
                // The image path is relative and is prefixed with the "sys_web_service" value from
                // Prefs.
                holder.loadImageViewFromUrl(R.id.imgurl_shop_list,Prefs.with(context).read("sys_web_service")+commdity.getImgurl(),R.drawable.tuijian);
            }
        };
        gv_shop_list.setAdapter(gv_shop_list_adapter);

        srf_shop_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);
        srf_shop_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                // Clearing and notifying before the request removes the old cells immediately, and
                // page resets so the fetch starts at the first page.
                if (direction == NeuSwipeRefreshLayoutDirection.TOP) {
                    commodityPages.clear();
                    gv_shop_list_adapter.notifyDataSetChanged();
                    page = 1;
                    listBusiness();
                } else if (direction == NeuSwipeRefreshLayoutDirection.BOTTOM) {
                    listBusiness();
                }
            }
        });
        // Cleared when the request ends, whether it succeeds or not.
        srf_shop_list.setRefreshing(true);
        listBusiness();
    }


    /**
     * Needs arguments carrying "commodity_category_id_" and "business_id_", since getArguments()
     * is dereferenced without a check.
     */
    void listBusiness(){
        Bundle bundle = getArguments();
        String commodity_category_id_ = bundle.getString("commodity_category_id_");
        String business_id_ = bundle.getString("business_id_");
        loadingDialog.show();
        // Every callback stops the refresh indicator and dismisses the dialog, so neither stays
        // visible after an error.
        HttpCommodityPage.listCommodity(context, commodity_category_id_, business_id_, page, new OnSuccessListener<List<CommodityPage>>() {
            @Override
            public void onSuccess(List<CommodityPage> commdity) {
                if (commdity.size() == Constants.pageSize) {
                    page++;
                }
                preResord = commdity.size();
                srf_shop_list.setRefreshing(false);
                // SetUniqueList skips elements equal to ones already present, so refetching a
                // short page does not add those equal cells twice.
                commodityPages.addAll(commdity);
                gv_shop_list_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                srf_shop_list.setRefreshing(false);
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                srf_shop_list.setRefreshing(false);
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }
}
