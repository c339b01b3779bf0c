/*
 * Lists the user's saved shops page by page from HttpCollection, drawing each as a row with times,
 * sales, distance, star rating and image; tapping a row or its image opens FavorActivity_ with
 * that shop's id. The collection list is shared by the adapter, the refresh listener and the
 * request callback, and page holds the next page to ask for. Pull-down and onResume empty the list
 * and return to page 1, pull-up fetches page, and listCollection's success callback appends rows
 * and may advance page.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpCollection;
import cn.selmenex.gouwuzhijing.http.entity.Collection;

import com.android.volley.VolleyError;
import com.hedgehog.ratingbar.RatingBar;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;

@EActivity(R.layout.activity_collection)
public class MyCollectionActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;
    @ViewById
    ListView lv_collection;
    @ViewById
    NeuSwipeRefreshLayout srf_collection_list;

    CommonAdapter lv_collection_adapter;
    /**
     * SetUniqueList rejects any element equal to one already present, so addAll of a page fetched
     * twice adds nothing again.
     */
    SetUniqueList<Collection> collection = SetUniqueList.setUniqueList(new LinkedList<Collection>());
    ILoadingDialog loadingDialog;
    int page = 1;

    /**
     * Context
     */
    private Context context;

    @Override
    protected void onResume() {


        super.onResume();
        // Runs after afterViews, so the adapter already exists; coming back from FavorActivity_ or
        // any other screen reloads the list from page 1.
        collection.clear();
        lv_collection_adapter.notifyDataSetChanged();
        page = 1;
        listCollection();


    }

    @AfterViews
    void afterViews() {
        context = MyCollectionActivity.this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });
        setActionBar();

        lv_collection_adapter = new CommonAdapter<Collection>(context, R.layout.item_store_list, collection) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Collection collec) {
                holder.setText(R.id.tv_business_name, collec.getBusiness_name());
                holder.setText(R.id.tv_begin_time, collec.getBegin_time());
                holder.setText(R.id.tv_end_time, collec.getEnd_time());
                holder.setText(R.id.tv_sales_volume, collec.getSales_volume());

                // getDistance() is divided by 1000 once, then again above 1000: 500000 gives 500.0
                // and "500.0m", while 2500000 gives 2500, then 2.5, formatted as "2.50Km".
                double diatance_ = collec.getDistance() / 1000.0;
                if (diatance_ < 1000) {
                    holder.setText(R.id.tv_distance, diatance_+"m");
                } else {
                    diatance_=diatance_/1000;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String distance = df.format(diatance_);
                    holder.setText(R.id.tv_distance, distance+"Km");
                }
                com.hedgehog.ratingbar.RatingBar ratingBar = holder.getView(R.id.ra_store);
                // The half-star drawable follows the fraction: 3.3 uses starless, 3.5 starhalf and
                // 3.7 starmore, each keeping the score as is, while 3.9 becomes (int)(3.9 + 0.5) =
                // 4 before setStar; a whole 4.0 has fraction 0 and uses starless.
                float score = collec.getGood_score();
                int wholeStars = (int) score;
                float fraction = score - wholeStars;
                if (fraction <= 0.4) {
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starless));
                } else if (fraction <= 0.6) {
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starhalf));
                } else if (fraction <= 0.8) {
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starmore));
                } else if (fraction < 1.0) {
                    score = (int) (score + 0.5f);
                }
                ratingBar.setStar(score);//设置星星数目
                // The image URL is the base URL stored under "sys_web_service" plus the shop's
                // relative imgurl, with the tuijian drawable as placeholder.
                holder.loadImageViewFromUrl(R.id.img_iimgUrl, Prefs.with(context).read("sys_web_service") + collec.getImgurl(), R.drawable.tuijian);
                FrescoZoomImageView imageView = holder.getView(R.id.img_iimgUrl);
                // The image gets its own listener that opens the same FavorActivity_ as a row tap.
                imageView.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String business_id=collec.getBusiness_id_();
                        FavorActivity_.intent(context).extra("business_id_",business_id).start();
                    }
                });

            }
        };

        lv_collection.setAdapter(lv_collection_adapter);

        //点击打开favor
        lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // position indexes collection directly because the adapter is backed by that same
                 // list in the same order.
                 String business_id=collection.get(position).getBusiness_id_();
                FavorActivity_.intent(context).extra("business_id_",business_id).start();

            }
        });

        // 上下拉刷新
        srf_collection_list.setDirection(NeuSwipeRefreshLayoutDirection.BOTH);
        srf_collection_list.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                // Pull-down empties the list and restarts at page 1; pull-up requests the current
                // page, which the last full page already advanced.
                if (direction == NeuSwipeRefreshLayoutDirection.TOP) {
                    collection.clear();
                    lv_collection_adapter.notifyDataSetChanged();
                    page = 1;
                    listCollection();
                } else if (direction == NeuSwipeRefreshLayoutDirection.BOTTOM) {
                    listCollection();
                }
            }
        });

        // The spinner set here is turned off again as soon as listCollection starts its request;
        // the loading dialog covers the wait instead.
        srf_collection_list.setRefreshing(true);
        listCollection();
    }

    void listCollection() {
        // token and id are read from Prefs on every call and sent with the page number.
        String token = Prefs.with(context).read("token");
        loadingDialog.show();
        String fk_id_ = Prefs.with(context).read("id");
        final int nextPage = page + 1;
        srf_collection_list.setRefreshing(false);
        HttpCollection.listCollections(context, page, token, fk_id_, new OnSuccessListener<List<Collection>>() {
            @Override
            public void onSuccess(List<Collection> collections) {
                // The page only moves forward when a full page comes back, to the one after the
                // page asked for, so the two page-one loads of the first start move it once; a
                // short last page is fetched again on the next pull-up, and SetUniqueList absorbs
                // the repeated rows.
                if (collections.size() == Constants.pageSize) {
                    page = nextPage;
                }
                collection.addAll(collections);
                lv_collection_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();

            }

            @Override
            public void onFailed(String t) {
                // On failure or error neither page nor the list changes, so the next pull-up asks
                // for the same page again.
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
    private void setActionBar() {
        action_bar.setTitle("我的收藏");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionActivity.this.finish();
            }
        });
    }
}
