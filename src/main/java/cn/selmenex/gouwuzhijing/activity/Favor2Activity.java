/*
 * Shows a merchant's detail page. On start it requests the business named by the launching
 * intent's "business_id_" extra, then fills the header texts, distance and rating from the
 * response, feeds the recommended images to an auto-playing banner, and lists the activity items
 * in a grid. The response handler also wires the favourite toggle in the action bar and the phone
 * button, so both work only once a response has been parsed that far. Other taps open the
 * location, evaluation, shop-list and consumption screens. The is_collect field holds the
 * favourite state: the toggle reads it and its request callbacks update it.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.DisplayUtils;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.baseadapter.ViewHolder;
import cn.selmenex.ben.view.baseadapter.abslistview.CommonAdapter;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.fixed.FixedGridView;
import cn.selmenex.ben.view.imageindicator.AutoPlayManager;
import cn.selmenex.ben.view.imageindicator.NetworkImageIndicatorView;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.http.HttpCollectionBusiness;
import cn.selmenex.gouwuzhijing.http.HttpGetBusinessInfo;
import cn.selmenex.gouwuzhijing.http.HttpUncollected;
import cn.selmenex.gouwuzhijing.http.entity.BusinessDetail;
import cn.selmenex.gouwuzhijing.http.entity.commdityTypeName;
import cn.selmenex.gouwuzhijing.map.LocationActivity;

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

@EActivity(R.layout.activity_merchant_2)
public class Favor2Activity extends AutoLayoutActivity {

    @ViewById(R.id.action_bar)
    HMActionBar action_bar;

    @ViewById(R.id.network_indicate_view)
    NetworkImageIndicatorView indicate_view;

    @ViewById(R.id.ll_collection)
    LinearLayout ll_collection;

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
     * With no id in the annotation, the view is looked up by the field's name, so renaming the
     * field changes which view id gets bound.
     */
    @ViewById
    TextView tv_merchant_7;

    @ViewById
    TextView tv_merchant_8;

    @ViewById(R.id.tv_merchant_9)
    TextView tv_merchant_9;

    @ViewById(R.id.tv_merchant_11)
    TextView tv_merchant_11;

    @ViewById
    FixedGridView lv_merchant;

    @ViewById(R.id.img_collection_1)
    ImageView img_collection_1;

    @ViewById
    RatingBar ra_collection_2;

    /**
     * Created in afterViews, and shown before each request. getBusiness and the favourite toggle
     * close it in every callback.
     */
    ILoadingDialog loadingDialog;

    /**
     * The grid's item list. As a SetUniqueList it drops any item equal to one it already holds, so
     * an item that appears in several activity groups is listed once.
     */
    SetUniqueList<BusinessDetail> activityItems = SetUniqueList.setUniqueList(new LinkedList<>());

    CommonAdapter lv_merchant_adapter;

    BusinessDetail business;

    private Context context;

    List<commdityTypeName> type_name = new ArrayList<commdityTypeName>();

    String business_id;

    String id;

    String category_id;

    /**
     * Banner image URLs, each built by joining the stored web-service prefix with a recommended
     * item's image path.
     */
    List<String> urlList = new ArrayList<>();

    int header = 0;

    @AfterViews
    void afterViews() {
        // context has to be set first, because the dialog below is built on it and getBusiness
        // reads preferences through it.
        context = this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String message) {

            }
        });
        // The dialog must exist before this call, since getBusiness shows it straight away.
        getBusiness();
        // getBusiness only starts an asynchronous request, so the title and back button appear
        // before any response. The favourite icon is set later, by the response handler.
        setActionBar();
    }

    /**
     * Does nothing until getBusiness has loaded the business, or for a business without
     * coordinates.
     */
    @Click(R.id.tv_merchant_3)
    void tv_merchant_3_clickListenerHandler() {
        if (business == null || TextUtils.isEmpty(business.getLatitude()) || TextUtils.isEmpty(business.getLongitude())) {
            return;
        }
        Intent intent = new Intent(this, LocationActivity.class);
        Bundle bundle = new Bundle();
        // The guard above rules out only null or empty coordinates. Any other text must parse as a
        // number here.
        double TargetLongitude = Double.parseDouble(business.getLongitude());
        double TargetLatitude = Double.parseDouble(business.getLatitude());
        bundle.putDouble("TargetLatitude", TargetLatitude);
        bundle.putDouble("TargetLongitude", TargetLongitude);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Click(R.id.ll_collection)
    void ll_collection_clickListenerHandler() {

        // The id is read from the launching intent on each tap, not from the loaded business, so
        // this works before the details arrive.
        String business_id = getIntent().getExtras().getString("business_id_");
        EvaluateActivity_.intent(context).extra("business_id_", business_id).start();
    }

    @Click(R.id.tv_merchant_9)
    void tv_merchant_9_clickListenerHandler() {
        Bundle bundle = getIntent().getExtras();
        String business_id = bundle.getString("business_id_");
        String business_name = bundle.getString("business_name");
        loadingDialog.show();
        String lng = Prefs.with(context).read("userLng");
        String lat = Prefs.with(context).read("userLat");
        String userid = Prefs.with(context).read("id");
        // Forwards the launching intent's business id and name unchanged, under the same extra
        // keys.
        ShopActivityList_.intent(context).extra("business_id_", business_id).extra("business_name", business_name).start();
    }

    @Click(R.id.tv_merchant_11)
    void tv_merchant_11_clickListener() {
        String business_id = getIntent().getExtras().getString("business_id_");

        // Passes on only the business id from the launching intent.
        ConsumptionActivity_.intent(context).extra("business_id_", business_id).start();

    }

    void initAdapter() {
        // Builds the same adapter over activityItems that getBusiness builds for each activity
        // group. Each row shows the name, the trimmed detail, a price and a scaled image.
        lv_merchant_adapter = new CommonAdapter<BusinessDetail>(context, R.layout.item_shop_list, activityItems) {

            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.autoSize(convertView);
            }

            @Override
            public void convert(ViewHolder holder, BusinessDetail business) {
                holder.setText(R.id.name_shop_list, business.getName());
                holder.setText(R.id.detail_shop_list, business.getDetail().trim());
                // An activity value of "无" means there is no promotion, and only the regular value
                // is shown. Otherwise the promotional value is the price, and the regular value is
                // drawn struck through beside it.
                if (business.getActivity_value().equals("无")) {
                    holder.setText(R.id.value_shop_list, "￥" + business.getValue());
                } else {
                    holder.setText(R.id.value_shop_list, "￥" + business.getActivity_value());
                    holder.setText(R.id.activity_value_shop_list, business.getValue());
                    TextView textView = holder.getView(R.id.activity_value_shop_list);
                    textView .getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                FrescoZoomImageView zoomImageView = holder.getView(R.id.imgurl_shop_list);
                float ratio = 0.453f;
                float whRatio = 1.36f;
                int srceenWidth = DisplayUtils.getScreenWidthPixels(Favor2Activity.this);
                // The width is 45.3% of the screen, and the height keeps a 1.36 width-to-height
                // ratio. On a 1080-pixel screen, (int)(1080*0.453)=489 and (int)(489/1.36)=359;
                // both casts truncate.
                int imgWidth = (int)(srceenWidth * ratio);
                int imgHeight = (int)(imgWidth / whRatio);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,imgHeight);
                zoomImageView.setLayoutParams(layoutParams);
                // Item image paths are relative, so they are prefixed with the web-service base
                // stored in preferences.
                holder.loadImageViewFromUrl(R.id.imgurl_shop_list, Prefs.with(context).read("sys_web_service") + business.getImgurl(), R.drawable.tuijian);
            }

        };
        lv_merchant.setAdapter(lv_merchant_adapter);
    }


    void getBusiness() {
        // The user id and location come from preferences and are sent exactly as read.
        String user_id = Prefs.with(context).read("id");
        String business_id = getIntent().getExtras().getString("business_id_");
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");
        // Dismissed again in each of the three callbacks below.
        loadingDialog.show();
        HttpGetBusinessInfo.listGetbusiness(context, business_id, user_id, userLng, userLat, new OnSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // The business and the recommended list sit inside "commoditys", while the
                    // activity list is read from the response's top level.
                    JSONObject commoditys = response.getJSONObject("commoditys");
                    JSONObject businessPO = commoditys.getJSONObject("businessPO");
                    business = JsonUtils.getGsonInstance().fromJson(businessPO.toString(), BusinessDetail.class);
                    tv_merchant_1.setText(business.getBusiness_name());
                    tv_merchant_2.setText(business.getSales_volume());
                    tv_merchant_3.setText(business.getAddress());
                    tv_merchant_4.setText(business.getBegin_time());
                    tv_merchant_5.setText(business.getEnd_time());
                    // The distance is divided by 1000 and shown with two decimals followed by 千米
                    // (kilometres). The separator is the default locale's, unlike the score below.
                    double diatance = business.getDistance() / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String newDiatance = decimalFormat.format(diatance);
                    tv_merchant_6.setText(newDiatance + "千米");
                    // Copied into the shared is_collect field, where 1 means already favourited.
                    // The toggle set up below reads this value on each tap.
                    is_collect = business.getIs_collect();
                    if (is_collect == 1) {
                        action_bar.setRightImageResource2(R.drawable.collection_already);
//                        不可以收藏
                    } else {
                        action_bar.setRightImageResource2(R.drawable.collection);
//                        可以收藏
                    }
                    // The business id is captured once, when the details arrive; the user id and
                    // token are read at each tap, so a login made after the page loaded is sent.
                    final String business_id = business.getBusiness_id_();
                    action_bar.setRightViewImageOnClickListener2(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id = Prefs.with(context).read("id");
                            String token = Prefs.with(context).read("token");
                            // An empty user id means no one is logged in. The user gets a prompt
                            // and the login screen opens, and no request is sent.
                            if (TextUtils.isEmpty(id)) {
                                ToastUtils.showToast(context, "请先登录");
                                LoginActivity_.intent(context).start();
                                return;
                            }
                            // Branches on is_collect at tap time: 1 sends a removal, any other
                            // value sends a favourite request. Only the success callbacks flip the
                            // flag and the icon, so after a failed request both stay as they were.
                            if (is_collect == 1) {
                                loadingDialog.show();
                                HttpUncollected.unCollected(context, id, business_id, token, new OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        ToastUtils.showToast(context, "取消收藏成功");
                                        is_collect = 0;
                                        action_bar.setRightImageResource2(R.drawable.collection);
                                        loadingDialog.dismiss();
                                    }

                                    // A failed removal just closes the dialog without a message,
                                    // unlike the favourite branch below.
                                    @Override
                                    public void onFailed(String t) {
                                        loadingDialog.dismiss();
                                    }


                                    @Override
                                    public void onError(VolleyError error) {
                                        loadingDialog.dismiss();
                                    }
                                });
                            } else {
                                loadingDialog.show();
                                // business_id here is the final local taken from the loaded
                                // business, not the intent extra.
                                HttpCollectionBusiness.doCollection(context, id, business_id, token, new OnSuccessListener<List>() {

                                    @Override
                                    public void onSuccess(List response) {
                                        ToastUtils.showToast(context, "收藏成功");
                                        is_collect = 1;
                                        action_bar.setRightImageResource2(R.drawable.collection_already);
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
                    });

                    DecimalFormat scoreFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    // The score is formatted through BigDecimal to two decimals, with a "." in
                    // every locale, then parsed back.
                    // The (int) cast truncates rather than rounds, so 4.76 shows as 4 stars.
                    String good_score = scoreFormat.format(new BigDecimal(business.getGood_score()));
                    tv_merchant_7.setText(good_score);
                    tv_merchant_8.setText(business.getEval_total_people());
                    float score = Float.valueOf(good_score);
                    ra_collection_2.setStar((int)score);//商家服务评分
                    // Tapping the phone image first shows the number in a confirmation dialog.
                    // Confirming sends ACTION_CALL, which dials directly and on Android needs the
                    // CALL_PHONE permission.
                    img_collection_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new android.app.AlertDialog.Builder(Favor2Activity.this).setTitle("拨打电话").setMessage(business.getTelphone()).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.CALL");
                                    intent.setData(Uri.parse("tel://" + business.getTelphone()));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null).show();
                        }
                    });

                    //首页推荐
                    JSONArray commodityRecommList = commoditys.getJSONArray("commodityRecommList");
                    // Each recommended entry adds its recommended-image path to urlList, in the
                    // order the server sent them.
                    BusinessDetail [] commodity_recomm = JsonUtils.getGsonInstance().fromJson(commodityRecommList.toString(), BusinessDetail[].class);

                    for(BusinessDetail business : commodity_recomm){
                        urlList.add(Prefs.with(context).read("sys_web_service")+business.getImgurl_recomm());
                    }
                    // The banner is laid out only after all URLs are collected, then shown.
                    indicate_view.setupLayoutByImageUrl(urlList);
                    indicate_view.show();
                    // Automatic paging is set up on the banner with a loop count of 5 and a 3000
                    // ms pair of intervals, then started.
                    AutoPlayManager autoBrocastManager=new AutoPlayManager(indicate_view);
                    autoBrocastManager .setBroadcastEnable(true);
                    autoBrocastManager .setBroadCastTimes(5);/*loop times*/
                    autoBrocastManager .setBroadcastTimeIntevel(3*1000,3*1000);
                    autoBrocastManager.loop();

                    //营销活动
                    JSONArray commodity_activityList = response.getJSONArray("commodity_activityList");
                    // Each group object has its own nested "commodity_activityList". The group is
                    // parsed as a type name, and its items are appended to activityItems, so every
                    // group ends up in one grid.
                    for (int i = 0; i < commodity_activityList.length(); i++) {
                        JSONObject jsonObject = commodity_activityList.getJSONObject(i);
                        JSONArray commodity_activityList1 = jsonObject.getJSONArray("commodity_activityList");
                        commdityTypeName type = JsonUtils.getGsonInstance().fromJson(jsonObject.toString(), commdityTypeName.class);
                        type_name.add(type);
                        BusinessDetail[] commodity_activity = JsonUtils.getGsonInstance().fromJson(commodity_activityList1.toString(), BusinessDetail[].class);
                        activityItems.addAll(Arrays.asList(commodity_activity));


                        // The adapter is rebuilt and reattached for each group over the same
                        // growing list, so after the loop the grid shows the items of all groups.
                        lv_merchant_adapter = new CommonAdapter<BusinessDetail>(context, R.layout.item_shop_list, activityItems) {

                            @Override
                            protected void onConvertViewCreated(View convertView) {
                                AutoUtils.autoSize(convertView);
                            }

                            @Override
                            public void convert(ViewHolder holder, BusinessDetail business) {
                                holder.setText(R.id.name_shop_list, business.getName());
                                holder.setText(R.id.detail_shop_list, business.getDetail().trim());
                                if (business.getActivity_value().equals("无")) {
                                    holder.setText(R.id.value_shop_list, "￥" + business.getValue());
                                } else {
                                    holder.setText(R.id.value_shop_list, "￥" + business.getActivity_value());
                                    holder.setText(R.id.activity_value_shop_list, business.getValue());
                                    TextView textView = holder.getView(R.id.activity_value_shop_list);
                                    textView .getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                }

                                FrescoZoomImageView zoomImageView = holder.getView(R.id.imgurl_shop_list);
                                float ratio = 0.453f;
                                float whRatio = 1.36f;
                                int srceenWidth = DisplayUtils.getScreenWidthPixels(Favor2Activity.this);
                                int imgWidth = (int)(srceenWidth * ratio);
                                int imgHeight = (int)(imgWidth / whRatio);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,imgHeight);
                                zoomImageView.setLayoutParams(layoutParams);
                                holder.loadImageViewFromUrl(R.id.imgurl_shop_list, Prefs.with(context).read("sys_web_service") + business.getImgurl(), R.drawable.tuijian);
                            }

                        };
                        lv_merchant.setAdapter(lv_merchant_adapter);
                    }

                } catch (JSONException e) {
                    // A missing key or a wrong type stops parsing at that point. Views already
                    // filled keep their values, and listeners not yet set stay unset.
                    e.printStackTrace();
                }
                // Placed outside the try, so the dialog closes whether or not parsing succeeded.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                // A failure or an error only shows a message and closes the dialog. The page keeps
                // its layout defaults, and the favourite and phone buttons stay unwired.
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

    /**
     * Shared favourite state: 0 until the response arrives, then set from the loaded business and
     * flipped by the toggle's success callbacks.
     */
    int is_collect;

    private void setActionBar() {
        action_bar.setTitle("商家详情");
        action_bar.setLeftImageResource(R.drawable.back);
        // This right image is separate from the second right image that getBusiness uses for the
        // favourite toggle.
        action_bar.setRightImageResource(R.drawable.back1);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left image closes the page.
                finish();
            }
        });
    }

}
