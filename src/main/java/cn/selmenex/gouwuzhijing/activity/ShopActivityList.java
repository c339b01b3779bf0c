/*
 * Shows one business's goods as tabs, one tab per commodity category. The launching intent must
 * carry "business_id_" and "business_name" extras. The id is sent to HttpGetBusinessInfo together
 * with the user id and coordinates read from preferences. Gson parses the reply's
 * "commodity_categoryPOList" array into CommodityCategory objects. Each category becomes a
 * ShopListFragment_, whose arguments hold the category id and the business id, and its name
 * becomes a tab title. The fragment and title lists feed a ViewPagerFragmentAdapter, which backs
 * the ViewPager linked to the TabLayout. A loading dialog covers the request and is dismissed in
 * each callback.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.JsonUtils;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.frgtabhost.support.ViewPagerFragmentAdapter;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.fragment.ShopListFragment;
import cn.selmenex.gouwuzhijing.fragment.ShopListFragment_;
import cn.selmenex.gouwuzhijing.http.HttpGetBusinessInfo;
import cn.selmenex.gouwuzhijing.http.entity.CommodityCategory;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_shops)
public class ShopActivityList extends AutoLayoutActivity {
    private Context context;

    @ViewById
    HMActionBar action_bar;
    ILoadingDialog loadingDialog;

    @ViewById(R.id.tablayout_shop)
    TabLayout tablayout_shop;

    @ViewById(R.id.vp_shop_list)
    ViewPager vp_shop_list;

    private ShopListFragment listFragment;
    private List<Fragment> listFragments;
    private List<String> listTitles;
    private FragmentStatePagerAdapter fragmentPagerAdapter;

    @AfterViews
    void afterViews() {

        // Here the activity itself is the context, so the dialog and the toasts are tied to this
        // window.
        context = this;
        loadingDialog = new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(String text) {
                ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
            }
        });

        setActionBar();


//        商家信息接口  客户经纬度userLng；userLat
        String userLng = Prefs.with(context).read("userLng");
        String userLat = Prefs.with(context).read("userLat");
        String id = Prefs.with(context).read("id");

        //实例化List数组
        listFragments = new ArrayList<>();
        listTitles = new ArrayList<>();

        // The id is final so that the success callback can copy it into every fragment's
        // arguments.
        final String business_id=getIntent().getExtras().getString("business_id_");

        loadingDialog.show();
        HttpGetBusinessInfo.listGetbusiness(context,
                business_id,
                id,
                userLng,
                userLat,
                new OnSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        try {
                            // getJSONArray throws JSONException when the key is missing or is not
                            // an array. The catch below then skips building the tabs, but the
                            // dialog is still dismissed.
                            JSONArray commodity_categoryPOList = jsonObject.getJSONArray("commodity_categoryPOList");
                            // A reply with N categories yields N fragments and N titles in the
                            // same order, so index i of both lists always refers to the same
                            // category.
                            CommodityCategory[] commodityCategories = JsonUtils.getGsonInstance().fromJson(commodity_categoryPOList.toString(), CommodityCategory[].class);

                            // Clearing first makes a repeated success replace the two lists rather
                            // than append to them.
                            listTitles.clear();
                            listFragments.clear();

                            for (CommodityCategory commdity : commodityCategories) {

                                // A new fragment is created for each category. The listFragment
                                // field ends up holding only the last one.
                                listFragment = new ShopListFragment_();
                                Bundle bundle = new Bundle();
                                // Each fragment gets its own bundle holding its category id and
                                // the business id shared by all of them.
                                bundle.putString("commodity_category_id_", commdity.getId_());
                                bundle.putString("business_id_", business_id);
                                listFragment.setArguments(bundle);
                                listFragments.add(listFragment);

                                listTitles.add(commdity.getName());
                            }


                            for (String title : listTitles) {
                                tablayout_shop.addTab(tablayout_shop.newTab().setText(title));
                            }

                            // The adapter pairs listFragments.get(i) with listTitles.get(i). It
                            // takes the support fragment manager because these are support-library
                            // fragments.
                            fragmentPagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), listFragments, listTitles);

                            vp_shop_list.setAdapter(fragmentPagerAdapter);

                            // Linking after setAdapter lets tab taps switch pages and lets swipes
                            // move the selected tab.
                            tablayout_shop.setupWithViewPager(vp_shop_list);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dismiss sits outside the try, so a parsing exception does not leave
                        // the dialog showing.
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

        // The listener is registered right away, while the adapter is only created once the reply
        // arrives. Every page selection then calls notifyDataSetChanged on that adapter.
        vp_shop_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                fragmentPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void setActionBar() {
        // The title is the business name followed by a fixed suffix. If the extra is absent, Java
        // string concatenation puts "null" in front of the suffix.
        String business_name = getIntent().getExtras().getString("business_name");
        action_bar.setTitle(business_name + "商品列表");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
