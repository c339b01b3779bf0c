/*
 * Builds the home tab: onViewCreated binds every view and then init() starts the network loads for
 * the unread-message badge, the banner carousel, the category gallery, two four-item activity
 * grids and the recommended-shop list. Each adapter wraps a field list by reference, and each
 * success callback clears and refills that list and then calls notifyDataSetChanged. Every load
 * shows the one shared loadingDialog, and each success, failure and error path dismisses it.
 * Pull-to-refresh re-runs every load except the message badge and the banner. listActivity's
 * callback notifies gv_activity_2_adapter, so initActivity2GridView must already have run when
 * that response arrives.
 */
package cn.selmenex.gouwuzhijing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.fixed.FixedGridView;
import cn.selmenex.ben.view.fixed.FixedListView;
import cn.selmenex.ben.view.gridviewgallery.GridViewGallery;
import cn.selmenex.ben.view.gridviewgallery.GridViewItem;
import cn.selmenex.ben.view.gridviewgallery.adapter.GGGridViewAdapter;
import cn.selmenex.ben.view.imageindicator.AutoPlayManager;
import cn.selmenex.ben.view.imageindicator.ImageIndicatorView;
import cn.selmenex.ben.view.imageindicator.NetworkImageIndicatorView;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.activity.FavorActivity_;
import cn.selmenex.gouwuzhijing.activity.MessageActivity_;
import cn.selmenex.gouwuzhijing.activity.SeekActivityList_;
import cn.selmenex.gouwuzhijing.http.HttpCategory;
import cn.selmenex.gouwuzhijing.http.HttpCommodity;
import cn.selmenex.gouwuzhijing.http.HttpNewMsg;
import cn.selmenex.gouwuzhijing.http.HttpRecomm;
import cn.selmenex.gouwuzhijing.http.HttpRecommBusiness;
import cn.selmenex.gouwuzhijing.http.entity.Activity;
import cn.selmenex.gouwuzhijing.http.entity.Business;
import cn.selmenex.gouwuzhijing.http.entity.Category;
import cn.selmenex.gouwuzhijing.http.entity.RecommBusiness;
import cn.selmenex.gouwuzhijing.http.entity.newMsgNumber;

import com.android.volley.VolleyError;
import com.hedgehog.ratingbar.RatingBar;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.apache.commons.collections4.list.SetUniqueList;
import org.json.JSONObject;

public class IndexTabFragment extends Fragment {
    private ImageView img_index_message;
    private NetworkImageIndicatorView indicate_view;//自动轮播
    private EditText etSearch; //查询输入框
    private Context context;
    private GridViewGallery grid_gallery; //四宫格视图类
    GGGridViewAdapter grid_gallery_adapter;
    private FixedGridView gv_activity_1;//自定义上半部分网格视图，无下拉黑线，无内滚动 文件位于cn.selmenex.ben.view.fixed
    private FixedGridView gv_activity_2;//自定义下半部分网格视图
    private FixedListView lv_activity; //自定义列表视图
    /**
     * Set to subList views of the response list; their items are then copied into activityList1
     * and activityList2 with addAll.
     */
    List<Activity> gridViewTop;
    List<Activity> gridViewBelow;
    private TextView tv_index_message;
    private RelativeLayout rl_fragment_index;
    private NeuSwipeRefreshLayout srf_index;
    ILoadingDialog loadingDialog;//旋转圆圈视图

    List<Activity> activityList1 = new ArrayList<>();//上半部分视图集合
    List<Activity> activityList2 =new ArrayList<>();//下半部分视图集合
    /**
     * SetUniqueList drops any Business equal to one already present, so the shop list can hold
     * fewer rows than the server returned.
     */
    SetUniqueList<Business> recommBusiness = SetUniqueList.setUniqueList(new LinkedList<Business>());//推荐店铺视图集合
    /**
     * Full banner image URLs, kept in the same order as the RecommBusiness list they were built
     * from.
     */
    List<String> urlList = new ArrayList<>();//图片地址集合
    List<GridViewItem> gridViewItems = new ArrayList<>();
    CommonAdapter gv_activity_1_adapter;//上半部分活动列表视图适配器
    CommonAdapter gv_activity_2_adapter;//下半部分活动列表视图适配器
    CommonAdapter lv_activity_adapter;//推荐店铺列表视图适配器

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tab_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //获取上下文对象
        context = getContext();
        // The fragment object can outlive its view, so fields such as this list may still hold the
        // previous view's data.
        urlList.clear();//清空轮播图集合

        // Every loader shows this one dialog and every callback dismisses it. The first request to
        // finish therefore hides it while other requests may still be pending.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });

        srf_index = (NeuSwipeRefreshLayout) view.findViewById(R.id.srf_index);
        //绑定消息图片
        img_index_message = (ImageView) view.findViewById(R.id.img_index_message);
        //绑定轮播自定义视图
        indicate_view = (NetworkImageIndicatorView) view.findViewById(R.id.network_indicate_view);
        //绑定顶部输入框
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        rl_fragment_index = (RelativeLayout) view.findViewById(R.id.rl_fragment_index);
        tv_index_message = (TextView) view.findViewById(R.id.tv_index_message);
        //绑定上半部分GridView
        gv_activity_1 = (FixedGridView) view.findViewById(R.id.gv_activity_1);
        //绑定下半部分GridView
        gv_activity_2 = (FixedGridView) view.findViewById(R.id.gv_activity_2);
        //绑定个性管理列表
        grid_gallery = (GridViewGallery) view.findViewById(R.id.grid_gallery);
        //绑定推荐店铺列表
        lv_activity = (FixedListView) view.findViewById(R.id.lv_activity);

        // init must run after all the findViewById calls above, because it uses every bound view.
        init();
    }


    /**
     * Adapters are created before their loads are started, so the callbacks have an adapter to
     * notify. initActivity1GridView itself calls listActivity.
     */
    void init() {
        initMessage();
        initAutoPlayManager();
        initActivity1GridView();
        initActivity2GridView();
        initActivityListView();
        initGridViewGallery();
        listBusiness();

        etSearch.requestFocus();
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input type is only cleared after the first tap, and the tap then opens the
                // search screen instead of typing here.
                etSearch.setInputType(InputType.TYPE_NULL);//使EditText不弹出输入法
                SeekActivityList_.intent(context).extra("fk_id", "-1").extra("style", "search").start();//启动搜索活动
            }
        });

        //下拉刷新数据
        srf_index.setDirection(NeuSwipeRefreshLayoutDirection.TOP);
        // Refresh rebuilds all three adapters and reloads activities, categories and shops. The
        // badge and the banner keep their earlier data.
        srf_index.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                initActivity1GridView();
                initActivity2GridView();
                initActivityListView();
                initGridViewGallery();
                listBusiness();
            }
        });
        // Together with the call in initGridViewGallery, this stops the refresh spinner as soon as
        // the reload starts, not when the data arrive.
        srf_index.setRefreshing(false);


        img_index_message.setOnClickListener(new View.OnClickListener() {//跳转消息界面
            @Override
            public void onClick(View view) {
                MessageActivity_.intent(context).start();
            }
        });
    }


    /**
     * 初始化消息数量提示
     */
    void initMessage() {
        // Both values are read from preferences. When either is empty the badge is hidden, but the
        // request is still sent with the empty value.
        String id = Prefs.with(context).read("id");
        String token = Prefs.with(context).read("token");

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
            rl_fragment_index.setVisibility(View.INVISIBLE);
        }

        HttpNewMsg.newMsg(context, id, token, new OnSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // The response is parsed with Gson into newMsgNumber. Any parsing or null
                    // error falls to the catch below, which leaves the badge as it was.
                    final newMsgNumber newNum = JsonUtils.getGsonInstance().fromJson(object.toString(), newMsgNumber.class);
                    int num = newNum.getNewMsgNumber();

                    if (num==0){
                        rl_fragment_index.setVisibility(View.INVISIBLE);
                    }else {
                        rl_fragment_index.setVisibility(View.VISIBLE);
                        // Appending "" makes this a String; passing the int alone would call the
                        // setText overload that takes a string resource id.
                        tv_index_message.setText(num + "");
                        rl_fragment_index.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageActivity_.intent(context).start();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String t) {
                rl_fragment_index.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(VolleyError error) {
                rl_fragment_index.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 初始化自动轮播
     */
    void initAutoPlayManager() {

        //Http请求获取轮播数据
        String fk_id = "-1";
        loadingDialog.show();
        HttpRecommBusiness.listRecommBusiness(context, fk_id, new OnSuccessListener<List<RecommBusiness>>() {
            @Override
            public void onSuccess(final List<RecommBusiness> reco) {

                urlList.clear();
                for (RecommBusiness business : reco) {
                    // Each image path from the server is made absolute by prefixing the base
                    // address stored under sys_web_service.
                    urlList.add(Prefs.with(context).read("sys_web_service")+ business.getImgurl());
                }

                indicate_view.setupLayoutByImageUrl(urlList);
                //监听加载完毕的图片
                indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int position) {
                        Bundle bund = new Bundle();
                        // position indexes reco directly. This works because urlList was filled
                        // from reco in the same order, one URL per entry.
                        String business_id = reco.get(position).getBusiness_id_();
                        bund.putString("business_id_", business_id);

                        Intent intent = new Intent(context, FavorActivity_.class);
                        intent.putExtras(bund);
                        startActivity(intent);

                    }
                });


                indicate_view.show();

                //自动轮播
                AutoPlayManager autoBrocastManager = new AutoPlayManager(indicate_view);
                autoBrocastManager.setBroadcastEnable(true);
                autoBrocastManager.setBroadCastTimes(5);//循环次数为5
                autoBrocastManager.setBroadcastTimeIntevel(3000, 3000);//循环间隔时间3000
                autoBrocastManager.loop();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 初始化四宫格个性管理
     */
    void initGridViewGallery() {
        loadingDialog.show();
        srf_index.setRefreshing(false);


        HttpCategory.doCategory(context, new OnSuccessListener<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {

                // Emptied first so a reload does not append the old categories again before they
                // are handed to grid_gallery.
                gridViewItems.clear();
                for (int i = 0; i < categories.size(); i++) {
                    // Declared final so each click listener captures its own category. The
                    // listener ignores its position argument and opens a category search with that
                    // category's id.
                    final Category category = categories.get(i);
                    GridViewItem item = new GridViewItem(category.getId_()
                            , category.getName(), null,
                        Prefs.with(context).read("sys_web_service") + category.getImgurl_thum(), 0, 0, 0, null);
                    item.setOnClickListener(new GridViewItem.onGridViewItemClickListener() {
                        @Override
                        public void ongvItemClickListener(int position) {
                            String fk_id = category.getId_();
                            SeekActivityList_.intent(context).extra("fk_id", fk_id).extra("style","category").start();
                        }
                    });
                    gridViewItems.add(item);
                }
                grid_gallery.addGridItems(gridViewItems);

                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 初始化上半部分gridView
     */
    void initActivity1GridView() {
        // The adapter holds activityList1 itself, so listActivity can refill that list and call
        // notify without setting a new adapter. Each refresh replaces this adapter with a new one.
        gv_activity_1_adapter = new CommonAdapter<Activity>(context, R.layout.item_index_gridview1, activityList1) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Activity activity) {

                holder.setText(R.id.tv_name, activity.getName());
                holder.setText(R.id.tv_brief, activity.getBrief());
                // R.drawable.tuijian is the fallback drawable passed to the image loader together
                // with the full icon URL.
                holder.loadImageViewFromUrl(R.id.img_icon, Prefs.with(context).read("sys_web_service") + activity.getIcon(),
                    R.drawable.tuijian);

                FrescoZoomImageView imageView = holder.getView(R.id.img_icon);
                // A tap on the icon and a tap on the grid cell both open the same activity search
                // for this activity's id.
                imageView.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fk_id = activity.getId_();
                        SeekActivityList_.intent(context).extra("fk_id", fk_id).extra("style","activity").start();
                    }
                });
            }
        };
        gv_activity_1.setAdapter(gv_activity_1_adapter);
        gv_activity_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes activityList1, which holds at most the first four activities
                // from the last response.
                String fk_id = activityList1.get(position).getId_();
                SeekActivityList_.intent(context).extra("fk_id", fk_id).extra("style","activity").start();
            }
        });
        // Only this method starts the activity request, so both grids are filled from one
        // response.
        listActivity();
    }

    /**
     * 初始化第二栅格视图
     */
    void initActivity2GridView() {

        // Same pattern as the upper grid, bound to activityList2 and to the item layout with the
        // "2" view ids.
        gv_activity_2_adapter = new CommonAdapter<Activity>(context, R.layout.item_index_gridview2, activityList2) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Activity activity) {

                holder.setText(R.id.tv_name2, activity.getName());
                holder.setText(R.id.tv_brief2, activity.getBrief());
                holder.loadImageViewFromUrl(R.id.img_icon2,Prefs.with(context).read("sys_web_service") + activity.getIcon(),
                    R.drawable.tuijian);

                FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                imageView.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fk_id = activity.getId_();
                        SeekActivityList_.intent(context).extra("fk_id", fk_id).extra("style","activity").start();
                    }
                });
            }
        };
        gv_activity_2.setAdapter(gv_activity_2_adapter);
        gv_activity_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fk_id = activityList2.get(position).getId_();
                SeekActivityList_.intent(context).extra("fk_id", fk_id).extra("style","activity").start();
            }
        });
        // Redraws with whatever activityList2 holds now, which is empty until listActivity's
        // response arrives.
        gv_activity_2_adapter.notifyDataSetChanged();
    }

    /**
     * 推荐店铺列表
     */
    void initActivityListView() {

        // Bound to the SetUniqueList, so rows follow that list's order after duplicates are
        // removed.
        lv_activity_adapter = new CommonAdapter<Business>(context, R.layout.item_store_list, recommBusiness) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Business recomm) {
                holder.setText(R.id.tv_business_name,recomm.getBusiness_name());
                holder.setText(R.id.tv_begin_time, recomm.getBegin_time());
                holder.setText(R.id.tv_end_time, recomm.getEnd_time());
                holder.setText(R.id.tv_sales_volume, recomm.getSales_volume());

                // Example: 850 m shows as "850.0m", since a double concatenates with one decimal.
                // 1234.5 m becomes 1.2345 and is formatted to "1.23Km".
                double diatance = recomm.getDistance();//获取距离（米)
                if (diatance<1000){//距离小于一千米
                    holder.setText(R.id.tv_distance, diatance + "m");
                }else {//距离大于一千米 转化为千米单位
                    diatance = diatance/1000;
                    DecimalFormat format = new DecimalFormat("0.00");
                    String newDiatance = format.format(diatance);
                    holder.setText(R.id.tv_distance, newDiatance +"Km");
                }
                holder.loadImageViewFromUrl(R.id.img_iimgUrl,Prefs.with(context).read("sys_web_service") + recomm.getImgurl(),
                    R.drawable.tuijian);


                RatingBar ratingBar = holder.getView(R.id.ra_store);
                // The fraction picks the half-star drawable. Example: 3.3 gives fraction 0.3, so
                // starless is used and setStar(3.3). 3.5 gives starhalf and 3.7 gives starmore.
                // 3.9 is rounded as (int)(4.4), so setStar(4.0). A whole score has fraction 0 and
                // takes the starless branch.
                float score = recomm.getGood_score();
                int wholeStars = (int) score;
                float fraction=score-wholeStars;
                if (fraction<=0.4){
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starless));
                }else if (fraction<=0.6){
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starhalf));
                }else if (fraction<=0.8){
                    ratingBar.setStarHalfDrawable(getResources().getDrawable(R.drawable.starmore));
                }else if(fraction<1.0){
                    score = (int)(score+0.5f);
                }
                ratingBar.setStar(score);
                //绑定图片点击事件
                FrescoZoomImageView imageView = holder.getView(R.id.img_iimgUrl);
                imageView.setOnDraweeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String business_id = recomm.getBusiness_id_();
                        // Passes both the id and the display name, the same extras the row's item
                        // click sends below.
                        FavorActivity_.intent(context)
                            .extra("business_id_", business_id).
                            extra("business_name",recomm.getBusiness_name()).
                            start();
                    }
                });
            }
        };
        lv_activity.setAdapter(lv_activity_adapter);
        lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes recommBusiness, the deduplicated list the adapter shows.
                String business_id = recommBusiness.get(position).getBusiness_id_();

                FavorActivity_.intent(context)
                    .extra("business_id_", business_id)
                    .extra("business_name",recommBusiness.get(position).getBusiness_name()).start();
            }
        });
    }

    /**
     * 获取推荐活动数据
     */
    void listActivity() {
        loadingDialog.show();
        HttpCommodity.listActivity(context, new OnSuccessListener<List<Activity>>() {
            @Override
            public void onSuccess(List<Activity> activities) {


                activityList1.clear();
                activityList2.clear();
                // Both grids are made visible first, because an earlier response may have hidden
                // one or both of them.
                gv_activity_1.setVisibility(View.VISIBLE);
                gv_activity_2.setVisibility(View.VISIBLE);

                // Split by count. Fewer than 4 hides both grids. 4 to 7 fills only the top grid
                // with items 0 to 3, so 6 items show 0 to 3 and drop 4 and 5. 8 or more fills both
                // grids with items 0 to 7 and ignores the rest.
                if(activities.size() == 0 || activities.size() < 4){
                    gv_activity_1.setVisibility(View.GONE);
                    gv_activity_2.setVisibility(View.GONE);
                } else if(activities.size() >= 4 && activities.size() < 8){
                    gridViewTop = activities.subList(0,4);
                    activityList1.addAll(gridViewTop);
                    gv_activity_2.setVisibility(View.GONE);
                } else {
                    gridViewTop = activities.subList(0,4);
                    gridViewBelow = activities.subList(4,8);
                    activityList1.addAll(gridViewTop);
                    activityList2.addAll(gridViewBelow);
                }
                // Both adapters must exist here. The upper one is created before this request
                // starts; the lower one is assigned by initActivity2GridView.
                gv_activity_1_adapter.notifyDataSetChanged();
                gv_activity_2_adapter.notifyDataSetChanged();

                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取推荐店铺数据
     */
    void listBusiness() {
        loadingDialog.show();

        // The user's coordinates are read as strings from preferences and sent unchanged with the
        // shop request.
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");

        HttpRecomm.listRecommBusiness(context, userLng, userLat, new OnSuccessListener<List<Business>>() {
            @Override
            public void onSuccess(List<Business> recommBusinessPages) {
                // The list is cleared first, so the shown rows are exactly this response minus any
                // duplicates.
                recommBusiness.clear();
                recommBusiness.addAll(recommBusinessPages);
                lv_activity_adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so the dialog does not stay on screen after the user leaves the tab.
        loadingDialog.dismiss();
    }
}
