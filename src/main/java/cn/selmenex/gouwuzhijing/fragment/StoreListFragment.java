/*
 * Shows a paged, pull-to-refresh list of businesses from the server, sorted by the "order" clause
 * from the fragment's arguments and filtered by the fk_id and flag pair kept in Prefs. Once the
 * views are injected, AfterViews builds the loading dialog and reads the order, then initData
 * wires the adapter over recommBusinesses, the click handlers and the refresh listener, and
 * finally calls refresh. refresh and a top pull clear the list and go back to page 1; a bottom
 * pull asks for nextPage again. listBusiness appends each answer and moves nextPage forward only
 * when a full page came back.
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

@EFragment(R.layout.fragment_store_list)
public class StoreListFragment extends Fragment {

    /**
     * Sort clause sent with every request; AfterViews replaces it with the "order" argument
     * whenever the fragment has arguments.
     */
    String order = "distance asc";
    private Context context;
    @ViewById(R.id.rv_store_list)
    RecyclerView rv_store_list;
    /**
     * Built in initData; refresh and the refresh listener call notifyDataSetChanged on it, so they
     * can only run after initData.
     */
    CommonAdapter rv_store_list_adapter;
    @ViewById(R.id.srf_store_list)
    NeuSwipeRefreshLayout srf_store_list;
    /**
     * The adapter renders this very list, so changing it and then notifying updates the rows;
     * SetUniqueList makes addAll skip any Business equal to one already held.
     */
    SetUniqueList<Business> recommBusinesses = SetUniqueList.setUniqueList(new LinkedList<Business>());
    ILoadingDialog loadingDialog;
    /**
     * Page number for the next request; starts at 1 and is advanced only after a full page.
     */
    private int nextPage = 1;

    /**
     * Defaults only; refresh overwrites both from Prefs before the first request.
     */
    int flag = 4;
    String fk_id = "1";
    public void refresh() {
        fk_id = Prefs.with(context).read("fk_id");
        flag = Prefs.with(context).readInt("flag");
        // Cleared and notified before the request so rows from the old filter disappear at once,
        // and page counting restarts at 1.
        recommBusinesses.clear();
        rv_store_list_adapter.notifyDataSetChanged();
        nextPage = 1;
        listBusiness();
    }

    @AfterViews
    void AfterViews() {
        context = getContext();
        // When the dialog times out, only a toast is shown; the request itself is left running.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        Bundle bund = getArguments();
        if (bund != null) {
            order = bund.getString("order");
        }
        initData();
    }

    void initData() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rv_store_list.setLayoutManager(layoutManager);
        // Binds rows straight to recommBusinesses rather than to a copy.
        rv_store_list_adapter = new CommonAdapter<Business>(context, R.layout.item_store_list, recommBusinesses) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                // Scales the freshly inflated row with AutoUtils so its sizes match the screen.
                AutoUtils.autoSize(viewHolder.getConvertView());
                return viewHolder;
            }

            @Override
            public void convert(ViewHolder holder, final Business recomm) {

                holder.setText(R.id.tv_business_name, recomm.getBusiness_name());
                // Runs on every bind, so the stored name is that of the row bound last, not of a
                // row the user tapped.
                Prefs.with(context).write("business_name", recomm.getBusiness_name());
                holder.setText(R.id.tv_begin_time, recomm.getBegin_time());
                holder.setText(R.id.tv_end_time, recomm.getEnd_time());
                holder.setText(R.id.tv_sales_volume, recomm.getSales_volume());
                // Metres under 1000 are shown as they are, e.g. 850 gives "850.0m"; otherwise they
                // become km with two decimals, e.g. 1234 gives 1.234 and then "1.23Km".
                double diatance = recomm.getDistance();
                if (diatance < 1000) {
                    holder.setText(R.id.tv_distance, diatance + "m");
                } else {
                    diatance = diatance / 1000;
                    DecimalFormat format = new DecimalFormat("0.00");
                    String newDiatance = format.format(diatance);
                    holder.setText(R.id.tv_distance, newDiatance + "Km");
                }
                //星星处理
                RatingBar ratingBar = holder.getView(R.id.ra_store);
                ratingBar.halfStar(true);
                // The fractional part picks the half-star image: 3.3 gives about 0.3 and the empty
                // image, 3.5 the half image, 3.7 the "more" image, and 3.9 is rounded as (int)(3.9
                // + 0.5) = 4, so it shows four full stars. A whole score such as 4.0 has fraction
                // 0 and takes the first branch.
                float rating = recomm.getGood_score();
                int wholeStars = (int) rating;
                float fraction = rating - wholeStars;

                if (fraction <= 0.4) {
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starless));
                } else if (fraction <= 0.6) {
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starhalf));
                } else if (fraction <= 0.8) {
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starmore));
                } else if (fraction < 1) {
                    rating = (int) (rating + 0.5f);
                }
                // Gets the possibly rounded rating; halfStar(true) was set above so that
                // fractional values draw a half star.
                ratingBar.setStar(rating);

                FrescoZoomImageView frescoZoomImageView = holder.getView(R.id.img_store_list);
                // Shown for a take-out business and hidden otherwise, as a recycled row may still
                // show the badge of an earlier one.
                if (recomm.getIs_take_out() == 1) {
                    frescoZoomImageView.setVisibility(View.VISIBLE);
                } else {
                    frescoZoomImageView.setVisibility(View.GONE);
                }

                // The image path from the server is relative and is prefixed with the
                // "sys_web_service" base read from Prefs.
                holder.loadImageViewFromUrl(R.id.img_iimgUrl, Prefs.with(context).read("sys_web_service") + recomm.getImgurl(), R.drawable.chanpin);

                FrescoZoomImageView frescozooImageView = holder.getView(R.id.img_iimgUrl);
                // Tapping the picture opens the same FavorActivity_ screen as tapping the row,
                // using the recomm captured by this bind.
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
        rv_store_list.setAdapter(rv_store_list_adapter);
        // position indexes recommBusinesses, the same list the adapter draws from, so it maps
        // straight to the tapped business.
        rv_store_list_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                Bundle bundle = new Bundle();
                String business_id = recommBusinesses.get(position).getBusiness_id_();
                bundle.putString("business_id_", business_id);
                bundle.putString("business_name", recommBusinesses.get(position).getBusiness_name());
                Intent intent = new Intent(getActivity(), FavorActivity_.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Long presses are not consumed.
                return false;
            }

        });

        // Enables both pulling down from the top and pulling up from the bottom.
        srf_store_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);

        srf_store_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                // Top pull starts again at page 1. A bottom pull requests nextPage; if the last
                // page was short, nextPage was not advanced, so the same page is requested again
                // and SetUniqueList drops rows equal to ones already held.
                if (direction == NeuSwipeRefreshLayoutDirection.TOP) {
                    recommBusinesses.clear();
                    rv_store_list_adapter.notifyDataSetChanged();
                    nextPage = 1;
                    listBusiness();
                } else if (direction == NeuSwipeRefreshLayoutDirection.BOTTOM) {
                    listBusiness();
                }
            }
        });
        // The spinner is stopped again right away by listBusiness, which shows the loading dialog
        // instead.
        srf_store_list.setRefreshing(true);
        // A view built again (tab or pager rebuilt) starts over from the filter in Prefs.
        refresh();
    }

    //商家列表
    void listBusiness() {
        // User coordinates are read from Prefs as strings on each call, so every page uses the
        // latest stored location.
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");
        String keyword = "-1";
        // Progress is shown by loadingDialog from here on, and each of the three callbacks
        // dismisses it.
        srf_store_list.setRefreshing(false);
        loadingDialog.show();
        HttpBusiness.listRecommBusiness(context, nextPage, flag, fk_id, order, keyword, userLng, userLat, new OnSuccessListener<List<Business>>() {
            @Override
            public void onSuccess(List<Business> businesses) {
                // For example, a full page of Constants.pageSize rows on page 1 makes the next
                // bottom pull ask for page 2; a shorter page leaves nextPage at 1.
                if (businesses.size() == Constants.pageSize) {
                    nextPage++;
                }
                // Appends after the rows already shown, which is what makes bottom pulls grow the
                // list.
                recommBusinesses.addAll(businesses);
                rv_store_list_adapter.notifyDataSetChanged();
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
