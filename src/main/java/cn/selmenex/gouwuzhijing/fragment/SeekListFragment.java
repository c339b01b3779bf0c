/*
 * Shows a paged list of businesses fetched over HTTP. The fetch is filtered by the fragment
 * arguments and, once reserach has been called, by a keyword read from Prefs. AfterViews builds
 * the loading dialog, a RecyclerView adapter bound to recommBusiness, the click handlers and a
 * two-way swipe refresh, then starts the first load. listBusiness is the only fetch path: each
 * result page is appended to the shared recommBusiness list and the adapter is notified, while
 * nextPage says which page to request next. A top pull or reserach empties the list and restarts
 * at page 1; a bottom pull requests nextPage.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.recyclerview.CommonAdapter;
import cn.selmenex.ben.view.baseadapter.recyclerview.OnItemClickListener;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.FavorActivity_;
import cn.selmenex.gouwuzhijing.http.HttpBusiness;
import cn.selmenex.gouwuzhijing.http.entity.Business;

import com.android.volley.VolleyError;
import com.hedgehog.ratingbar.RatingBar;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

/**
 * 搜索列表页面
 * Androidannotations按照文件的名字自动生成新文件SeekListFragment_.java
 */
@EFragment(R.layout.activity_seek_list)
public class SeekListFragment extends Fragment{

    /**
     * Set in AfterViews and used afterwards for the dialog, Prefs reads, toasts and intents, so it
     * is null until the views are bound.
     */
    private Context context;

    // 调用HTTP接口获取的商家列表
    SetUniqueList<Business> recommBusiness = SetUniqueList.setUniqueList(new LinkedList<>());

    /**
     * Advances only after a full page of Constants.pageSize items arrives, so a short last page is
     * requested again on the next bottom pull.
     */
    private int nextPage = 1;

    ILoadingDialog loadingDialog;

    private int preResord = Constants.pageSize;

    /**
     * Created in AfterViews over recommBusiness, so reserach and the refresh callbacks may only
     * run after that.
     */
    CommonAdapter rv_seek_list_adapter;

    @ViewById(R.id.rv_seek_list)
    RecyclerView rv_seek_list;

    @ViewById(R.id.srf_seek_list)
    NeuSwipeRefreshLayout srf_seek_list;

    /**
     * Sort order sent with every request; it is replaced by the "order" argument whenever
     * arguments are present.
     */
    String order = "distance asc";
    /**
     * Sent as the keyword until a search has been made; once serach is true, every later load
     * rereads the keyword from Prefs.
     */
    String keyword = "-1";
    boolean serach = false;

    /**
     * Restarts the listing with the stored keyword: search mode is switched on, the rows are
     * emptied and page 1 is fetched again.
     */
    public void reserach() {
        serach = true;
        recommBusiness.clear();
        // Notifying right after clear removes the old rows before the new request returns, so the
        // view never shows positions that are gone from the list.
        rv_seek_list_adapter.notifyDataSetChanged();
        nextPage = 1;
        listBusiness();
    }

    public SeekListFragment(){}

    /**
     * 所有的View以及数据都初始化完成
     */
    @AfterViews
    void AfterViews(){
        context = getContext();
        // The timeout callback only shows a load-failed toast.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context,Constants.ON_LOAD_FAILED);
            }
        });


        // Arguments are optional here, but listBusiness reads "fk_id" and "style" from them.
        Bundle bund=getArguments();
        if(bund!=null){
            order=bund.getString("order");
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rv_seek_list.setLayoutManager(layoutManager);
        // The adapter renders recommBusiness itself, so rows appear only when that list is
        // appended to and notifyDataSetChanged is called.
        rv_seek_list_adapter = new CommonAdapter<Business>(context, R.layout.item_store_list, recommBusiness) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
                ViewHolder viewHolder  = super.onCreateViewHolder(parent,viewType);
                // Applies AutoLayout scaling to each newly inflated row before it is bound.
                AutoUtils.autoSize(viewHolder.getConvertView());
                return viewHolder;
            }

            @Override
            public void convert(ViewHolder holder, final Business recomm) {
                holder.setText(R.id.tv_business_name,recomm.getBusiness_name());
                holder.setText(R.id.tv_begin_time,recomm.getBegin_time());
                holder.setText(R.id.tv_end_time,recomm.getEnd_time());
                holder.setText(R.id.tv_sales_volume,recomm.getSales_volume());
                // Below 1000 the raw double is shown, so 850 gives "850.0m". Otherwise it is
                // divided by 1000 and formatted to two decimals, so 1500 gives "1.50Km".
                double diatance = recomm.getDistance();
                if(diatance < 1000)
                    holder.setText(R.id.tv_distance,diatance + "m");
                else{
                    diatance = diatance / 1000;
                    DecimalFormat format = new DecimalFormat("0.00");
                    String newDiatance = format.format(diatance);
                    holder.setText(R.id.tv_distance,newDiatance + "Km");
                }
                RatingBar ratingBar = holder.getView(R.id.ra_store);
                float rating = recomm.getGood_score();
                // The fractional part picks the half-star drawable. For example, 3.3 leaves 0.3
                // and selects starless, and 3.5 selects starhalf. A whole score such as 4.0 has
                // fraction 0 and also takes starless.
                int wholeStars = (int)rating;
                float fraction = rating - wholeStars;
                if(fraction <= 0.4)
                {
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starless));
                }else if(fraction <= 0.6){
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starhalf));
                }else if(fraction <= 0.8){
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starmore));
                }else if(fraction < 1.0){
                    // Fractions above 0.8 round up to a whole star: 3.9 becomes (int)(4.4), which
                    // is 4.
                    rating = (int)(rating + 0.5f);
                }
                ratingBar.setStar(rating);

                // Image paths are relative and are prefixed with the "sys_web_service" value from
                // Prefs.
                holder.loadImageViewFromUrl(R.id.img_iimgUrl, Prefs.with(context).read("sys_web_service") + recomm.getImgurl(), R.drawable.tuijian);
                //前往店铺
                FrescoZoomImageView frescozooImageView = holder.getView(R.id.img_iimgUrl);
                // A tap on the image opens the same store screen with the same extras as a tap on
                // the row.
                frescozooImageView.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        String business_id = recomm.getBusiness_id_();
                        bundle.putString("business_id_", business_id);
                        bundle.putString("business_name", recomm.getBusiness_name());
                        Intent intent = new Intent(getActivity(), FavorActivity_.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                });
            }
        };
        rv_seek_list.setAdapter(rv_seek_list_adapter);
        rv_seek_list_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // position indexes recommBusiness, the same list the adapter draws from.
                String business_id = recommBusiness.get(position).getBusiness_id_();
                Bundle bundle = new Bundle();
                bundle.putString("business_id_", business_id);
                bundle.putString("business_name",recommBusiness.get(position).getBusiness_name());
                Intent intent = new Intent(context, FavorActivity_.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });

        srf_seek_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);
        srf_seek_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                // A top pull starts over at page 1; a bottom pull appends nextPage to what is
                // shown.
                if (direction == NeuSwipeRefreshLayoutDirection.TOP) {
                    recommBusiness.clear();
                    rv_seek_list_adapter.notifyDataSetChanged();
                    nextPage = 1;
                    listBusiness();
                } else if (direction == NeuSwipeRefreshLayoutDirection.BOTTOM) {
                    listBusiness();
                }
            }
        });
        // The indicator is set before the first load and cleared when the request ends.
        srf_seek_list.setRefreshing(true);
        listBusiness();
    }

    /**
     * Needs arguments carrying a non-null "style", since style.equals is called on it directly.
     */
    void listBusiness(){
        loadingDialog.show();
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");
        Bundle bundle = getArguments();
        String fk_id = bundle.getString("fk_id");
        String style = bundle.getString("style");
        if(serach)
            this.keyword = Prefs.with(context).read("keyword");
        // Request type sent to the server: "activity" maps to 2, "search" maps to 3 and any other
        // style maps to 1.
        int flag = 1;
        if(style.equals("activity")){
            flag = 2;
        }else if(style.equals("search")){
            flag = 3;
        }
        // All three outcomes stop the refresh indicator and dismiss the dialog, so neither stays
        // up after a failed call.
        HttpBusiness.listRecommBusiness(context, nextPage, flag, fk_id, order, keyword, userLng, userLat, new OnSuccessListener<List<Business>>() {
            @Override
            public void onSuccess(List<Business> businesses) {
                if (businesses.size() == Constants.pageSize) {
                    nextPage++;
                }
                preResord = businesses.size();
                srf_seek_list.setRefreshing(false);
                // SetUniqueList rejects elements equal to ones it already holds, so refetching a
                // short page does not add those equal rows twice.
                recommBusiness.addAll(businesses);
                rv_seek_list_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                srf_seek_list.setRefreshing(false);
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                srf_seek_list.setRefreshing(false);
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }
}
