/*
 * Shows one merchant's detail page: the merchant id arrives in the intent extra business_id_, and
 * the user id, token and location are read from Prefs. afterViews builds the loading dialog, the
 * nested list adapter and the action bar, and initAdapter ends by calling getBusiness. That single
 * response fills the text fields, star rating, phone dialog, image carousel and the list of
 * commodity types. It also sets the shared business and is_collect fields: the address and goods
 * handlers wait for business, and the collect button flips is_collect only when the server
 * confirms. The share button, for a logged-in user, opens a dialog whose five buttons pass a
 * platform code to showShare.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.DisplayUtils;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.fixed.FixedGridView;
import cn.selmenex.ben.view.fixed.FixedListView;
import cn.selmenex.ben.view.imageindicator.AutoPlayManager;
import cn.selmenex.ben.view.imageindicator.NetworkImageIndicatorView;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayout;
import cn.selmenex.ben.view.refresh.NeuSwipeRefreshLayoutDirection;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpCollectionBusiness;
import cn.selmenex.gouwuzhijing.http.HttpGetBusinessInfo;
import cn.selmenex.gouwuzhijing.http.HttpUncollected;
import cn.selmenex.gouwuzhijing.http.entity.BusinessDetail;
import cn.selmenex.gouwuzhijing.http.entity.activityBusinessDetail;
import cn.selmenex.gouwuzhijing.http.entity.commdityTypeName;
import cn.selmenex.gouwuzhijing.map.LocationActivity;
import cn.selmenex.gouwuzhijing.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.hedgehog.ratingbar.RatingBar;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lib.lhh.fiv.library.FrescoZoomImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.list.SetUniqueList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_merchant)
public class FavorActivity extends AutoLayoutActivity {


    /**
     * These codes are passed from the share dialog to showShare, whose switch matches on them.
     */
    public static final int WEBCHAT = 1;
    public static final int WEBCHAT_FRIEND = 2;
    public static final int QQ_2 = 3;
    public static final int QZONE = 4;
    public static final int SINA = 5;
    String id;
    // 本页字段
    @ViewById(R.id.action_bar)
    HMActionBar action_bar;

    /**
     * Image carousel, filled from commodityRecommList in the getBusiness response.
     */
    @ViewById(R.id.network_indicate_view)
    NetworkImageIndicatorView indicate_view;

    /**
     * tv_merchant_1 to tv_merchant_6 show, in order, the business name, sales volume, address,
     * opening time, closing time and distance; tapping the address opens the map.
     */
    @ViewById(R.id.tv_merchant_1)
    TextView tv_merchant_1;
    @ViewById(R.id.tv_merchant_2)
    TextView tv_merchant_2;
    @ViewById(R.id.tv_merchant_3)
    TextView tv_merchant_3;
    @ViewById(R.id.tv_merchant_4)
    TextView tv_merchant_4;
    @ViewById(R.id.tv_merchant_5)
    TextView tv_merchant_5;
    @ViewById(R.id.tv_merchant_6)
    TextView tv_merchant_6;

    /**
     * With no id given, AndroidAnnotations binds these by field name. tv_merchant_7 shows the
     * two-decimal score and tv_merchant_8 the number of evaluators.
     */
    @ViewById
    TextView tv_merchant_7;
    @ViewById
    TextView tv_merchant_8;

    /**
     * Tapping this opens the merchant's goods list.
     */
    @ViewById(R.id.tv_merchant_9)
    TextView tv_merchant_9;
    @ViewById
    TextView tv_activity_name;
    /**
     * Tapping this opens the in-store consumption page, but only for a logged-in user.
     */
    @ViewById(R.id.tv_merchant_11)
    TextView tv_merchant_11;


    /**
     * Its click listener is attached only after the details load, and it opens a dialog for
     * calling the merchant's telephone.
     */
    @ViewById(R.id.img_collection_1)
    ImageView img_collection_1;
    /**
     * Stars set from good_score. The half-star drawable is chosen from the score's fraction.
     */
    @ViewById
    RatingBar ra_collection_2;

    //基本参数
    @ViewById(R.id.lv_merchant)
    FixedListView lv_merchant;
    /**
     * Outer list adapter. It holds type_name itself, so adding to that list and calling
     * notifyDataSetChanged refreshes the rows.
     */
    CommonAdapter lv_merchant_adapter;
    @ViewById
    NeuSwipeRefreshLayout srf_merchant;

    @ViewById(R.id.ll_collection)
    LinearLayout ll_collection;

    /**
     * SetUniqueList keeps insertion order and ignores an element the set already holds. It is
     * filled only when the response has no activity list.
     */
    SetUniqueList<BusinessDetail> recommItems = SetUniqueList.setUniqueList(new LinkedList<BusinessDetail>());
    /**
     * Full carousel image URLs: the sys_web_service prefix from Prefs plus each recommended item's
     * image path.
     */
    List<String> urlList = new ArrayList<>();
    /**
     * One entry per commodity type. Each entry is one row of lv_merchant with its own grid of
     * commodities.
     */
    List<commdityTypeName> type_name = new ArrayList<>();
    /**
     * Stays null until the getBusiness response is parsed; handlers that need the merchant's name
     * or coordinates check for this.
     */
    BusinessDetail business = null;

    /**
     * 1 means the user has collected this merchant; any other value counts as not collected. It
     * changes only in the collect and uncollect success callbacks.
     */
    int is_collect;

    /**
     * The share dialog shown last. The item click listener dismisses this one after starting a
     * share.
     */
    private AlertDialog mDialog;

    private Context context;
    /**
     * One dialog shared by the page load and the collect request. Each request's callbacks dismiss
     * it.
     */
    ILoadingDialog loadingDialog;


    @ViewById
    LinearLayout layout;

    /**
     * The order matters: context must be set before the dialog and adapters use it, and
     * loadingDialog must exist before initAdapter, because initAdapter calls getBusiness, which
     * shows it.
     */
    @AfterViews
    void afterViews() {
        context = this;
        // 让轮播图获取焦点
        indicate_view.setFocusable(true);
        indicate_view.setFocusableInTouchMode(true);
        indicate_view.requestFocus();
        indicate_view.requestFocusFromTouch();


        // The timeout callback is empty, so this page takes no action of its own when the loading
        // dialog times out.
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String message) {

            }
        });

        // Also starts the network load, through getBusiness.
        initAdapter();
        setActionBar();

        // 刷新控件设置 方向和监听器
        srf_merchant.setDirection(NeuSwipeRefreshLayoutDirection.TOP);
        // A pull clears the carousel URL list and hides the spinner straight away.
        srf_merchant.setOnRefreshListener(new NeuSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(NeuSwipeRefreshLayoutDirection direction) {
                urlList.clear();

                srf_merchant.setRefreshing(false);// 取消刷新 （影藏）
            }
        });
        srf_merchant.setRefreshing(false); // 取消显示 （影藏）
    }

    @Click(R.id.tv_merchant_3)
    void tv_merchant_3_clickListenerHandler() {
        // Before the details arrive, or for a merchant without coordinates, there is no place to
        // show, so the tap does nothing.
        if (business == null || TextUtils.isEmpty(business.getLatitude()) || TextUtils.isEmpty(business.getLongitude())) {
            return;
        }

        // The address opens the map screen with the merchant's position as its target.
        Intent intent = new Intent(this, LocationActivity.class);
        Bundle bundle = new Bundle();
        String businessLng = business.getLongitude();
        String businessLat = business.getLatitude();
        String businessName = business.getBusiness_name();
        // The coordinates come from the server as strings.
        bundle.putDouble("TargetLatitude", Double.parseDouble(businessLat));
        bundle.putDouble("TargetLongitude", Double.parseDouble(businessLng));
        // LocationActivity receives the target latitude, target longitude and the merchant name
        // under these keys.
        bundle.putString("businessName", businessName);
        intent.putExtras(bundle);
        Log.d("", "tv_merchant_3_clickListenerHandler: " + business.getBusiness_name());

        startActivity(intent);
    }


    // 显示全部评论
    @Click(R.id.ll_collection)
    void ll_collection_clickListenerHandler() {
        //跳转到评论详细页面
        String business_id = getIntent().getExtras().getString("business_id_");
        // The id comes from this page's own intent, so this works before the details arrive. It
        // does require the page to have been started with extras; getExtras() would otherwise be
        // null.
        EvaluateActivity_.intent(context)
                .extra("business_id_", business_id)
                .start();
    }
    // 跳转到商品列表

    @Click(R.id.tv_merchant_9)
    void tv_merchant_9_clickListenerHandler() {
        // The business name comes from the loaded business details, so the tap does nothing
        // before they arrive.
        if (business == null) {
            return;
        }
        // The id comes from the intent, while the display name comes from the loaded details.
        Bundle bundle = getIntent().getExtras();
        String business_id = bundle.getString("business_id_");
        String business_name = business.getBusiness_name();
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");
        String user_id = Prefs.with(context).read("id");
        ShopActivityList_.intent(context)
                .extra("business_id_", business_id)
                .extra("business_name", business_name)
                .start();
    }

    // 到店消费事件
    @Click(R.id.tv_merchant_11)
    void tv_merchant_11_clickListener() {
        // An empty stored id means no user is logged in.
        String id = Prefs.with(context).read("id");
        if (TextUtils.isEmpty(id)) {
            // Sends the user to the login screen and stops, so the consumption page opens only for
            // a logged-in user.
            ToastUtils.showToast(context, "请先登录");
            LoginActivity_.intent(context).start();
            return;
        } else {
            String business_id = getIntent().getExtras().getString("business_id_");

            ConsumptionActivity_.intent(context)
                    .extra("business_id_", business_id)
                    .start();
        }
    }

    //加载搜集shop界面的适配器
    void initAdapter() {
        srf_merchant.setRefreshing(false);

        // Each row shows one commodity type's name above a grid of that type's commodities.
        lv_merchant_adapter = new CommonAdapter<commdityTypeName>(context, R.layout.activity_shop_list, type_name) {


            @Override
            protected void onConvertViewCreated(View convertView) {
                // Scales each new row with AutoLayout, as AutoLayoutActivity does for the page's
                // own views.
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, commdityTypeName type) {
                holder.setText(R.id.tv_activity_name, type.getType());//类型名

                List<activityBusinessDetail> businessDetails = type.getCommodity_activityList();

                FixedGridView gridView = holder.getView(R.id.fgv_activity_1);

                // A fresh inner adapter is built each time a row binds, so a recycled row's grid
                // always shows the commodities of the type it now holds.
                CommonAdapter<activityBusinessDetail> gridView_adapter = new CommonAdapter<activityBusinessDetail>(context, R.layout.item_shop_list, businessDetails) {
                    @Override
                    protected void onConvertViewCreated(View convertView) {
                        AutoUtils.autoSize(convertView);
                    }

                    @Override
                    public void convert(ViewHolder holder, activityBusinessDetail business) {
                        holder.setText(R.id.name_shop_list, business.getName());
                        holder.setText(R.id.detail_shop_list, business.getDetail().trim());
                        // "无" marks a commodity with no activity price, and then only the normal
                        // value is shown. Otherwise the activity price is the main price and the
                        // normal value is shown struck through. getActivity_value and getDetail
                        // must be non-null here.
                        if (business.getActivity_value().equals("无")) {
                            holder.setText(R.id.value_shop_list, "￥" + business.getValue());
                        } else {
                            holder.setText(R.id.value_shop_list, "￥" + business.getActivity_value());
                            holder.setText(R.id.activity_value_shop_list, business.getValue());
                            TextView textView = holder.getView(R.id.activity_value_shop_list);
                            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
                        }
                        FrescoZoomImageView zoomImageView = holder.getView(R.id.imgurl_shop_list);
                        // The image is 45.3% of the screen width with a 1.36 width-to-height
                        // ratio. On a 1080 px screen: 1080 * 0.453 = 489.24, cast to 489 wide; 489
                        // / 1.36 = 359.56, cast to 359 high.
                        float ratio = 0.453f;
                        float whRatio = 1.36f;
                        int srceenWidth = DisplayUtils.getScreenWidthPixels(FavorActivity.this);
                        int imgWidth = (int) (srceenWidth * ratio);//图片宽按屏幕宽的比例
                        int imgHeight = (int) (imgWidth / whRatio);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
                        zoomImageView.setLayoutParams(layoutParams);
                        // The image URL is the sys_web_service prefix plus the item's path, with
                        // tuijian as the placeholder.
                        holder.loadImageViewFromUrl(R.id.imgurl_shop_list, Prefs.with(context).read("sys_web_service") + business.getImgurl(), R.drawable.tuijian);
                    }
                };
                gridView.setAdapter(gridView_adapter);
            }
        };


        // The adapter is attached before the request starts, so the response only has to fill
        // type_name and notify.
        lv_merchant.setAdapter(lv_merchant_adapter);
        getBusiness();
    }

    //获取商家信息展示的详细信息
    void getBusiness() {


        // Read whether or not anyone is logged in; the request is sent either way, with the user's
        // stored location.
        String user_id = Prefs.with(context).read("id");
        //获得点击相应item时子页面的商家信息
        String business_id = getIntent().getExtras().getString("business_id_");
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");

        // Dismissed in each callback: after parsing in onSuccess, in onFailed and in onError.
        loadingDialog.show();
        HttpGetBusinessInfo.listGetbusiness(context, business_id, user_id, userLng, userLat, new OnSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {

                try {

                    //获得基本参数
                    JSONObject commoditys = object.getJSONObject("commoditys");
                    // Expected response: object.commoditys.businessPO is the merchant,
                    // object.commoditys.commodityRecommList the carousel items and
                    // object.commodity_activityList the typed activity lists. A missing key throws
                    // JSONException, and views set before that point keep their new values.
                    JSONObject businessPO = commoditys.getJSONObject("businessPO");
                    // The business is assigned only inside this callback. The address and goods
                    // click handlers do nothing until it is.
                    business = JsonUtils.getGsonInstance().fromJson(businessPO.toString(), BusinessDetail.class);

                    tv_merchant_1.setText(business.getBusiness_name());
                    tv_merchant_2.setText(business.getSales_volume());
                    tv_merchant_3.setText(business.getAddress());
                    tv_merchant_4.setText(business.getBegin_time());
                    tv_merchant_5.setText(business.getEnd_time());
                    // Up to 1000 the value is shown as is, e.g. 850.0 gives "850.0m"; above it is
                    // divided by 1000 and given two decimals, e.g. 2500 gives "2.50Km". This
                    // formatter uses the device locale's decimal separator.
                    double diatance = business.getDistance();
                    if (diatance <= 1000) {

                        tv_merchant_6.setText(diatance + "m");
                    } else {
                        diatance = diatance / 1000;
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String newDiatance = decimalFormat.format(diatance);
                        tv_merchant_6.setText(newDiatance + "Km");
                    }
                    is_collect = business.getIs_collect();

                    // The right action-bar icon mirrors the server's collect state when the page
                    // loads.
                    if (is_collect == 1) {
                        action_bar.setRightImageResource2(R.drawable.collection_already);
                    } else {
                        action_bar.setRightImageResource2(R.drawable.collection);
                    }


                    // The business id is captured when the response arrives; the user id and token
                    // are read at each tap, so a login made after the page loaded is sent.
                    final String business_id = business.getBusiness_id_();
                    //收藏按钮
                    action_bar.setRightViewImageOnClickListener2(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read at tap time, so a login made after the page loaded is used.
                            String id = Prefs.with(context).read("id");
                            String token = Prefs.with(context).read("token");

                            if (TextUtils.isEmpty(id)) {
                                ToastUtils.showToast(context, "请先登录");
                                LoginActivity_.intent(context).start();
                                return;
                            }

                            // is_collect is read at tap time and changes only on success, so a
                            // failed or erroring request leaves both the flag and the icon as they
                            // were.
                            if (is_collect == 1) {//若为单击前的收藏，则进行取消收藏

                                HttpUncollected.unCollected(context, id, business_id, token, new OnSuccessListener() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtils.showToast(context, "取消收藏成功");
                                        // Keeps the flag in step with the icon, so the next tap
                                        // collects again.
                                        is_collect = 0;
                                        action_bar.setRightImageResource2(R.drawable.collection); //图标变化
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailed(String s) {
                                        ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(VolleyError volleyError) {
                                        ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                                        loadingDialog.dismiss();
                                    }
                                });


                            } else {//若不为收藏，则进行收藏

                                // Shown before the collect request and closed by each of its three
                                // callbacks.
                                loadingDialog.show();
                                HttpCollectionBusiness.doCollection(context, id, business_id, token, new OnSuccessListener<List>() {
                                    @Override
                                    public void onSuccess(List list) {
                                        ToastUtils.showToast(context, "收藏成功");
                                        // Keeps the flag in step with the icon, so the next tap
                                        // uncollects.
                                        is_collect = 1;  //前段布尔值改变
                                        action_bar.setRightImageResource2(R.drawable.collection_already); //图标变化
                                        loadingDialog.dismiss();

                                    }

                                    @Override
                                    public void onFailed(String s) {
                                        ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(VolleyError volleyError) {
                                        ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                                        loadingDialog.dismiss();
                                    }
                                });
                            }

                        }
                    });

                    // 数字四舍五入
                    DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    // The score is wrapped in a BigDecimal before formatting, and DecimalFormat
                    // rounds half-even by default. For example, 4.125 shows as "4.12". The point
                    // is always ".", whatever the device's locale, so the text parses back.
                    String good_score = decimalFormat.format(new BigDecimal(business.getGood_score()));
                    tv_merchant_7.setText(good_score);   //comment
                    tv_merchant_8.setText(business.getEval_total_people()); //total
                    // The stars are parsed from the formatted text, not the raw score, so they
                    // match the two-decimal number on screen.
                    float score = Float.valueOf(good_score);

                    // 评论评分
                    int wholeStars = (int) score;
                    // Only the fraction picks the half-star look. For example, 4.30 has a fraction
                    // of about 0.3, giving the starless half; 3.55 gives starhalf; 2.75 gives
                    // starmore. Above 0.8, e.g. 4.90, the score becomes (int)(4.90 + 0.5) = 5,
                    // five full stars.
                    float fraction = score - wholeStars;
                    if (fraction <= 0.4) {
                        ra_collection_2.setStarHalfDrawable(getResources().getDrawable(R.drawable.starless));
                    } else if (fraction <= 0.6) {
                        ra_collection_2.setStarHalfDrawable(getResources().getDrawable(R.drawable.starhalf));
                    } else if (fraction <= 0.8) {
                        ra_collection_2.setStarHalfDrawable(getResources().getDrawable(R.drawable.starmore));
                    } else if (fraction < 1) {
                        score = (int) (score + 0.5f);
                    }
                    // Receives the rounded score only in the above-0.8 case; otherwise it gets the
                    // parsed two-decimal value.
                    ra_collection_2.setStar(score);   //score ---- comment


                    //拨打电话图标的事件
                    img_collection_1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog shows the merchant's telephone as its message; "呼叫"
                            // places the call and "取消" just closes the dialog.
                            new android.app.AlertDialog.Builder(FavorActivity.this).setTitle("拨打电话")
                                    .setMessage(business.getTelphone())
                                    .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ACTION_CALL places the call directly rather than
                                            // opening the dialer, and Android requires the
                                            // CALL_PHONE permission for it.
                                            Intent intent = new Intent();
                                            //意图
                                            intent.setAction(Intent.ACTION_CALL);
                                            //url
                                            intent.setData(Uri.parse("tel://" + business.getTelphone()));

                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    });


                    JSONArray commodityRecommList = commoditys.getJSONArray("commodityRecommList");
                    // Recommended items use the same BusinessDetail type as the merchant; only
                    // their imgurl_recomm is read for the carousel.
                    BusinessDetail[] commodity_recomm = JsonUtils.getGsonInstance().fromJson(commodityRecommList.toString(), BusinessDetail[].class);
                    // Cleared first, so each response replaces the carousel URLs instead of
                    // appending to them.
                    urlList.clear();

                    // Inside this loop, business is the recommended item, not the merchant field
                    // of the same name.
                    for (BusinessDetail business : commodity_recomm) {

                        urlList.add(Prefs.with(context).read("sys_web_service") + business.getImgurl_recomm());

                    }
                    //------------------获得轮播数据图片-------------------

                    // 绑定数据
                    indicate_view.setupLayoutByImageUrl(urlList);
                    // Rebuilds the carousel from urlList, then shows it.
                    indicate_view.show();
                    // Turns on automatic sliding for five loops, with both intervals at 3000 ms.
                    AutoPlayManager autoBrocastManager = new AutoPlayManager(indicate_view);
                    autoBrocastManager.setBroadcastEnable(true);
                    autoBrocastManager.setBroadCastTimes(5);// loop times
                    autoBrocastManager.setBroadcastTimeIntevel(3000, 3000);
                    autoBrocastManager.loop();

                    //获得子滑动页面的数据
                    JSONArray commodity_activityList = object.getJSONArray("commodity_activityList");

                    // The two cases are exclusive: an empty activity list saves the recommended
                    // items, and a non-empty one fills the visible list.
                    if (commodity_activityList.length() == 0) {
                        //活动列表为空时，保存推荐商品
                        recommItems.addAll(Arrays.asList(commodity_recomm));
                    } else {

                        //根据商品子页面列表显示
                        commdityTypeName[] names = JsonUtils.getGsonInstance().fromJson(commodity_activityList.toString(), commdityTypeName[].class);
                        // type_name is the list the outer adapter holds, so this notify redraws
                        // lv_merchant.
                        type_name.addAll(Arrays.asList(names));
                        lv_merchant_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // On a JSON error only the stack trace is printed; execution then falls
                    // through to the dismiss below.
                    e.printStackTrace();
                }
                // Outside the try, so the dialog also closes when parsing stops with a
                // JSONException.
                loadingDialog.dismiss();
            }


            @Override
            public void onFailed(String s) {
                // The request failed, so the loading dialog is closed and no details are shown.
                ToastUtils.showToast(context, Constants.ON_FAILED_MESSAGE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToast(context, Constants.ON_ERROR_MESSAGE);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Sets the title, a back button that finishes the activity, and a share button on the right.
     */
    private void setActionBar() {
        action_bar.setTitle("商家详情");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击左添加事件
                finish();
            }
        });
        // Sharing requires a login; a logged-out user is sent to the login screen instead.
        action_bar.setRightImageResource(R.drawable.back1);
        action_bar.setRightViewImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(Prefs.with(context).read("id"))) {
                    ToastUtils.showToast(context, "未登录，请先登录");
                    LoginActivity_.intent(context).start();

                } else {

                    // The share layout is inflated with no parent; the dialog then hosts it.
                    View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
                    mDialog = new AlertDialog.Builder(context).create();
                    mDialog.setTitle("分享到:");
                    // Adds 40 px of space above and below the share buttons.
                    mDialog.setView(view, 0, 40, 0, 40);
                    mDialog.show();

                    // The buttons are found in this dialog's own view, so each new dialog gets its
                    // five listeners again.
                    view.findViewById(R.id.wechat).setOnClickListener(dialogItemClick);
                    view.findViewById(R.id.wechat_friend).setOnClickListener(dialogItemClick);
                    view.findViewById(R.id.qq).setOnClickListener(dialogItemClick);
                    view.findViewById(R.id.qzone).setOnClickListener(dialogItemClick);
                    view.findViewById(R.id.sinaweibo).setOnClickListener(dialogItemClick);

                }

            }

            // A field of the anonymous listener, shared by all five buttons, which tell themselves
            // apart by view id.
            private View.OnClickListener dialogItemClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each button starts its share and then closes the dialog held in mDialog.
                    switch (v.getId()) {
                        case R.id.wechat:

                            showShare(WEBCHAT);
                            mDialog.dismiss();
                            break;
                        case R.id.wechat_friend:

                            showShare(WEBCHAT_FRIEND);
                            mDialog.dismiss();
                            break;
                        case R.id.qq:
                            showShare(QQ_2);
                            mDialog.dismiss();

                            break;
                        case R.id.qzone:

                            showShare(QZONE);
                            mDialog.dismiss();
                            break;
                        case R.id.sinaweibo:

                            showShare(SINA);

                            mDialog.dismiss();
                            break;
                        default:
                            break;
                    }


                }
            };

            //分享的相应模块
            private void showShare(int platform) {
                // Initializes ShareSDK before OnekeyShare is used.
                ShareSDK.initSDK(context);

                // Sets the same title, link, text, comment and site on every share; only the
                // target platform differs.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题
                oks.setTitle("分享");
                // titleUrl标题链接
                oks.setTitleUrl("www.mall.example");
                // text是分享文本
                oks.setText("www.mall.example");
                // url链接
                oks.setUrl("www.mall.example");
                // comment评论
                oks.setComment("我是测试评论文本");
                // site网站
                oks.setSiteUrl("www.mall.example");

                // Maps the dialog's code to a ShareSDK platform name; a code outside 1 to 5 sets
                // no platform.
                switch (platform) {
                    case WEBCHAT:
                        oks.setPlatform(Wechat.NAME);
                        break;
                    case WEBCHAT_FRIEND:
                        oks.setPlatform(WechatMoments.NAME);
                        break;
                    case QQ_2:
                        oks.setPlatform(QQ.NAME);

                        break;
                    case QZONE:
                        oks.setPlatform(QZone.NAME);
                        break;
                    case SINA:
                        oks.setPlatform(SinaWeibo.NAME);

                        break;
                }

                // 启动分享GUI
                oks.show(context);
            }
        });
    }

}
