/*
 * Hosts the app's five bottom tabs. afterViews starts the push service, binds the FragmentTabHost
 * to the realtabcontent container, then adds one tab per index from three parallel arrays:
 * fragment class, icon selector and label. The label is also the tab id, and a tab-change listener
 * relies on it: switching to the "我的" tab while no phone or token is stored opens LoginActivity,
 * which writes both on a successful login.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.fragment.IndexTabFragment;
import cn.selmenex.gouwuzhijing.fragment.MerchantTabFragment_;
import cn.selmenex.gouwuzhijing.fragment.MineTabFragment;
import cn.selmenex.gouwuzhijing.fragment.MoreTabFragment_;
import cn.selmenex.gouwuzhijing.fragment.StoreTabFragment_;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.android.pushservice.PushManager;
import com.zhy.autolayout.AutoLayoutActivity;

import es.dmoral.prefs.Prefs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends AutoLayoutActivity {
    private Context context;
    @ViewById(R.id.fth_tabhost)
    FragmentTabHost fth_tabhost;
    private LayoutInflater mLayoutInflater;
    public AMapLocationClientOption mLocationOption;
    public AMapLocationClient mlocationClient;
    @ViewById(R.id.realtabcontent)
    FrameLayout frameLayout;
    /**
     * mFragmentArray, mImageArray and mTextArray are read with the same index, so they must keep
     * the same order and length; the loop count comes from this array, so a fragment added without
     * an icon and label makes the lookups throw ArrayIndexOutOfBoundsException.
     */
    private Class mFragmentArray[] = {
            IndexTabFragment.class,
            StoreTabFragment_.class,
            MineTabFragment.class,
            MerchantTabFragment_.class,
            MoreTabFragment_.class,
    };
    private int[] mImageArray = new int[]{
            R.drawable.selector_home,
            R.drawable.selector_business,
            R.drawable.selector_mine,
            R.drawable.selector_entrance,
            R.drawable.selector_more
    };
    private String[] mTextArray = new String[]{
            "首页",
            "商家",
            "我的",
            "商家入口",
            "更多"
    };

    @AfterViews
    void afterViews() {
        context = this.getBaseContext();
        PushManager.startWork(this.getApplicationContext(),
                0,
            "YOUR_PUSH_API_KEY");
        FragmentManager fm=this.getFragmentManager();
        fm.beginTransaction();
        mLayoutInflater=LayoutInflater.from(this);
        fth_tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = mFragmentArray.length;
        for(int i = 0; i < count; i++){
            // The tab id is the label text, so renaming a label also changes the id that
            // onTabChanged compares against.
            TabHost.TabSpec tabSpec = fth_tabhost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            fth_tabhost.addTab(tabSpec, mFragmentArray[i], null);
            // The divider call does not depend on i; it sets the same divider on every pass.
            fth_tabhost.getTabWidget().setDividerDrawable(R.color.white);
        }
        fth_tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Both values are read again on every tab change, so a login completed in the
                // meantime is picked up.
                String phone=Prefs.with(context).read("phone");
                String token=Prefs.with(context).read("token");
                if("我的".equals(tabId)){
                    // If either value is missing, LoginActivity is opened on top; the selected tab
                    // does not change.
                    if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(token)){
                        startActivity(new Intent(context,LoginActivity_.class));
                    }
                }
            }
        });
    }

    /**
     * Builds the indicator for tab index: inflates tab_item_view and fills its icon and label from
     * the arrays at that index, with the label at text size 15.
     */
    private View getTabItemView(int index){
        View view = mLayoutInflater.inflate(R.layout.tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextArray[index]);
        textView.setTextSize(15);

        return view;
    }
}
