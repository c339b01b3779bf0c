/*
 * Shows a shop search screen: a banner of recommended businesses on top and three tabbed list
 * pages below. All three pages get the same incoming fk_id and style and differ only in sort
 * order: distance, good score or sales volume. afterViews builds the loading dialog first, because
 * initAutoPlayManager shows it, then loads the banner and wires the tabs, pager and adapter.
 * Searching goes through the shared "keyword" preference: afterViews resets it to "-1", and a
 * search writes the trimmed text and refreshes the pager adapter. Tapping a banner image opens
 * FavorActivity_ for that business.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmenex.ben.http.volley.OnSuccessListener;
import cn.selmenex.ben.util.ToastUtils;
import cn.selmenex.ben.view.dialog.ILoadingDialog;
import cn.selmenex.ben.view.dialog.LoadingDialogPopular;
import cn.selmenex.ben.view.frgtabhost.support.ViewPagerSeekListFragmentAdapter;
import cn.selmenex.ben.view.imageindicator.AutoPlayManager;
import cn.selmenex.ben.view.imageindicator.ImageIndicatorView;
import cn.selmenex.ben.view.imageindicator.NetworkImageIndicatorView;
import cn.selmenex.gouwuzhijing.Constants;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.fragment.SeekListFragment;
import cn.selmenex.gouwuzhijing.fragment.SeekListFragment_;
import cn.selmenex.gouwuzhijing.http.HttpRecommBusiness;
import cn.selmenex.gouwuzhijing.http.entity.RecommBusiness;

import com.android.volley.VolleyError;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_seek)
public class SeekActivityList extends AutoLayoutActivity {

    @ViewById
    EditText et_seek;
    @ViewById
    TextView tv_serach;
    @ViewById(R.id.network_indicate_view)
    NetworkImageIndicatorView indicate_view;
    @ViewById(R.id.vp_seek_list)
    ViewPager vp_seek_list;
    @ViewById(R.id.tablayout_seek)
    TabLayout tablayout_seek;
    @ViewById(R.id.img_seek)
    ImageView img_seek;
    ILoadingDialog loadingDialog;
    //距离的fragment
    private SeekListFragment distanceFragment;
    //好评的fragment
    private SeekListFragment goodFragment;
    //销量的fragment
    private SeekListFragment salesFragment;
    //存放fragment的集合
    private List<SeekListFragment> listFragments;
    //声明适配器
    private ViewPagerSeekListFragmentAdapter fragmentPagerAdapter;
    private List<String> listTitles;
    private Context context;

    @AfterViews
    void afterViews(){
        context =this;
        loadingDialog =
                new LoadingDialogPopular(context, new ILoadingDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(String loaderContent) {
                        ToastUtils.showToast(context, Constants.ON_LOAD_FAILED);
                    }
                });
        initAutoPlayManager();
        //接收传来的fk_id以及style
        Bundle bundle = getIntent().getExtras();
        // Both values are passed unchanged to all three list fragments; initAutoPlayManager reads
        // fk_id again from the same extras for the banner request.
        String fk_id = bundle.getString("fk_id");
        String style = bundle.getString("style");
        // No search has run on this screen yet: a keyword stored by an earlier one is dropped.
        Prefs.with(context).write("keyword", "-1");
        //创建距离的fragment
        distanceFragment = new SeekListFragment_();
        Bundle distanceFragmentBunlde = new Bundle();
        // Each fragment gets the same filters and differs only in "order": nearest first here, and
        // highest good_score or sales_volume first for the other two.
        distanceFragmentBunlde.putString("order", "distance asc");
        distanceFragmentBunlde.putString("fk_id", fk_id);
        distanceFragmentBunlde.putString("style", style);
        distanceFragment.setArguments(distanceFragmentBunlde);
        //创建好评的fragment
        goodFragment = new SeekListFragment_();
        Bundle good_scoreFragmentBunlde = new Bundle();
        good_scoreFragmentBunlde.putString("order", "good_score desc");
        good_scoreFragmentBunlde.putString("fk_id", fk_id);
        good_scoreFragmentBunlde.putString("style", style);
        goodFragment.setArguments(good_scoreFragmentBunlde);
        //创建销量的fragment
        salesFragment = new SeekListFragment_();
        Bundle sales_volumeFragmentBunlde = new Bundle();
        sales_volumeFragmentBunlde.putString("order", "sales_volume desc");
        sales_volumeFragmentBunlde.putString("fk_id", fk_id);
        sales_volumeFragmentBunlde.putString("style", style);
        salesFragment.setArguments(sales_volumeFragmentBunlde);

        //把fragment添加到集合中
        listFragments = new ArrayList<SeekListFragment>();
        // Insertion order sets page order and must match listTitles: index 0 距离 is distance, 1 好评
        // is good_score, and 2 销量 is sales_volume.
        listFragments.add(distanceFragment);
        listFragments.add(goodFragment);
        listFragments.add(salesFragment);
        //创建装tablayout标题的集合
        listTitles = new ArrayList<String>();
        listTitles.add("距离");
        listTitles.add("好评");
        listTitles.add("销量");
        //为每个标题添加tab
        for (String item : listTitles) {
            tablayout_seek.addTab(tablayout_seek.newTab().setText(item));
        }
        //初始化适配器，中间参数为与viewpager适配的fragment集合
        fragmentPagerAdapter = new ViewPagerSeekListFragmentAdapter
                (getSupportFragmentManager(), listFragments, listTitles);
        // All three pages stay built, so a search reloads each of them.
        vp_seek_list.setOffscreenPageLimit(listFragments.size() - 1);
        vp_seek_list.setAdapter(fragmentPagerAdapter);
        //把viewpager和tablayout设置联动
        tablayout_seek.setupWithViewPager(vp_seek_list);
        //viewpager画面切换监听器
        vp_seek_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every page switch calls notifyDataSetChanged on the whole adapter, the same call a
            // search makes.
            @Override
            public void onPageSelected(int position) {
                //切换fragment刷新适配器数据
                fragmentPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Click(R.id.img_seek)
    void img_seek_clickListenerHandler(){
        // Closes the screen; the stored keyword stays as it is until the next afterViews resets it
        // to "-1".
        finish();

    }
    @Click(R.id.tv_serach)
    void tv_serach_clickListenerHandler(){
        String keyword = et_seek.getText().toString().trim();
        // An empty box leaves the previous keyword in place, so a search cannot clear it back to
        // "-1"; only reopening the screen does.
        if(TextUtils.isEmpty(keyword)){
            ToastUtils.showToast(context, "请输入店铺名称");
        }else {
            Prefs.with(context).write("keyword", keyword);
            fragmentPagerAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Fetches the recommended businesses for fk_id and fills the banner with their images. It must
     * run after loadingDialog and context are set, since it shows the dialog and passes context to
     * the request.
     */
    void initAutoPlayManager() {
        String fk_id = getIntent().getExtras().getString("fk_id");
        loadingDialog.show();
        HttpRecommBusiness.listRecommBusiness(context, fk_id, new OnSuccessListener<List<RecommBusiness>>() {
            // Held by the listener instance and cleared at the start of onSuccess, so it holds
            // only the URLs from the current response.
            List<String> urlList = new ArrayList<>();

            @Override
            public void onSuccess(final List<RecommBusiness> reco) {
                urlList.clear();

                for (RecommBusiness business : reco) {
                    // Each image URL is the saved "sys_web_service" base followed by the
                    // business's imgurl, in the same order as reco.
                    urlList.add(Prefs.with(context).read("sys_web_service") + business.getImgurl());
                }

                indicate_view.setupLayoutByImageUrl(urlList);

                //设置监听
                indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int position) {
                        // position indexes reco directly, which lines up with the banner because
                        // urlList was filled in the same order.
                        String business_id = reco.get(position).getBusiness_id_();
                        FavorActivity_.intent(context).extra("business_id_", business_id).start();
                    }
                });
                indicate_view.show();

                //新建一个轮播管理对象
                AutoPlayManager autoBrocastManager = new AutoPlayManager(indicate_view);
                autoBrocastManager.setBroadcastEnable(true);
                // The banner cycles 5 times, and both interval arguments are 3 * 1000 = 3000 ms.
                autoBrocastManager.setBroadCastTimes(5);// 循环次数
                autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
                //开始实现自动播放
                autoBrocastManager.loop();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String failedMessage) {
                // On failure the banner stays empty, but the tabbed lists set up in afterViews are
                // unaffected.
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
