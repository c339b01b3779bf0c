/*
 * Hosts two tabbed pages for entering consumption details of one business: one page is labelled
 * for filling in by total price and one by unit price. After the views are injected, afterViews
 * reads the business id from the launching Intent and hands it to both list fragments as an
 * argument. It then binds the fragments to a ViewPager that the TabLayout follows. Both the action
 * bar's back image and any restart of the activity close it.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.selmenex.ben.view.frgtabhost.support.ViewPagerFragmentAdapter;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.fragment.ConsumptionListFragment;
import cn.selmenex.gouwuzhijing.fragment.ConsumptionListFragment_;
import cn.selmenex.gouwuzhijing.fragment.ConsumptionUnitListFragment;
import cn.selmenex.gouwuzhijing.fragment.ConsumptionUnitListFragment_;

import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_consumption)
public class ConsumptionActivity extends AutoLayoutActivity {
    @ViewById
    HMActionBar action_bar;
    private Context context;

    @ViewById(R.id.vp_consumption_list)
    ViewPager vp_consumption_list;

    @ViewById(R.id.tablayout_consumption)
    TabLayout tablayout_consumption;

    private List<Fragment> listFragments;
    private List<String> listTitles;
    private FragmentStatePagerAdapter fragmentPagerAdapter;
    private ConsumptionListFragment totalFragment;
    private ConsumptionUnitListFragment unitFragment;

    /**
     * Coming back to this activity after it was stopped finishes it instead of showing it again,
     * so the pages are never redisplayed once the user has left them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
    @AfterViews
    void afterViews() {

        context = this;
        setActionBar();
        // The launching Intent must carry extras. The value under "business_id_", which may be
        // null if absent, is passed unchanged to both fragments under the same key.
        String business_id = this.getIntent().getExtras().getString("business_id_");

        // The underscore-suffixed classes are the AndroidAnnotations-generated subclasses, which
        // carry the injected behaviour of the fragments.
        totalFragment = new ConsumptionListFragment_();
        Bundle totalArgs = new Bundle();
        totalArgs.putString("business_id_",business_id);
        totalFragment.setArguments(totalArgs);

        unitFragment=new ConsumptionUnitListFragment_();
        Bundle unitArgs=new Bundle();
        unitArgs.putString("business_id_",business_id);
        unitFragment.setArguments(unitArgs);


        // Fragments and titles are kept in matching order, so index 0 is the total-price page and
        // index 1 the unit-price page in both lists.
        listFragments = new ArrayList<Fragment>();
        listFragments.add(totalFragment);
        listFragments.add(unitFragment);

        listTitles = new ArrayList<String>();
        listTitles.add("按总价填写");
        listTitles.add("按单价填写");

        for (String title : listTitles) {
            tablayout_consumption.addTab(tablayout_consumption.newTab().setText(title));
        }

        fragmentPagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), listFragments, listTitles);
        vp_consumption_list.setAdapter(fragmentPagerAdapter);

        tablayout_consumption.setupWithViewPager(vp_consumption_list);// 将TabLayout和ViewPager关联起来。

        vp_consumption_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection makes the adapter re-evaluate its pages, not just the one
                // being shown.
                fragmentPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Sets the title and a back image whose click finishes the activity.
     */
    private void setActionBar() {
        action_bar.setTitle("消费信息");
        action_bar.setLeftImageResource(R.drawable.back);
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
