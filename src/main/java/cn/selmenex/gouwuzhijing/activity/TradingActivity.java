/*
 * Shows transaction records in two tabs, "全部" and "待评价". Each tab is a TradingListFragment_
 * created with a "state" argument of -1 or 0. The fragments and titles are passed to
 * ViewPagerTradingListFragmentAdapter, which drives the ViewPager linked to the TabLayout. The
 * action bar's right text toggles an edit mode held in flag. Entering edit mode calls
 * notifyDataSetChanged on the adapter, and leaving it calls refresh("noshow") on both fragments.
 * The fragments are kept in fields so that the toggle can reach them after setup.
 */
package cn.selmenex.gouwuzhijing.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.selmenex.ben.view.frgtabhost.support.ViewPagerTradingListFragmentAdapter;
import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;
import cn.selmenex.gouwuzhijing.fragment.TradingListFragment;
import cn.selmenex.gouwuzhijing.fragment.TradingListFragment_;

import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_trading)
public class TradingActivity extends AutoLayoutActivity {

    @ViewById
    HMActionBar action_bar;

    @ViewById(R.id.tablayout_trading)
    TabLayout tablayout_trading;

    @ViewById(R.id.vp_trading_list)
    ViewPager vp_trading_list;

    private TradingListFragment allFragment;
    private TradingListFragment toEvaluateFragment;
    private List<TradingListFragment> listFragments;
    private List<String> listTitles;
    private ViewPagerTradingListFragmentAdapter fragmentPagerAdapter;

    /**
     * 0 means not editing, with the label "编辑", and 1 means editing, with the label "完成". It
     * starts at 0 to match the label set in setActionBar.
     */
    int flag=0;

    @AfterViews
    void afterViews(){

        setActionBar();

        // The all tab gets state -1 and the to-evaluate tab gets state 0. Each fragment receives
        // its own bundle.
        Bundle allBundle = new Bundle();
        allFragment = new TradingListFragment_();
        allBundle.putInt("state",-1);
        allFragment.setArguments(allBundle);

        Bundle toEvaluateBundle = new Bundle();
        toEvaluateFragment = new TradingListFragment_();
        toEvaluateBundle.putInt("state",0);
        toEvaluateFragment.setArguments(toEvaluateBundle);

        // The order matters: index 0 is the all tab and index 1 is the to-evaluate tab, matching
        // the title order below.
        listFragments = new ArrayList<>();
        listFragments.add(allFragment);
        listFragments.add(toEvaluateFragment);

        listTitles=new ArrayList<>();
        listTitles.add("全部");
        listTitles.add("待评价");

        for(String title : listTitles){
            tablayout_trading.addTab(tablayout_trading.newTab().setText(title));
        }

        // The adapter takes a list typed as TradingListFragment, which is why listFragments is
        // declared with that type rather than Fragment.
        fragmentPagerAdapter=new ViewPagerTradingListFragmentAdapter(getSupportFragmentManager(),listFragments,listTitles);

        vp_trading_list.setAdapter(fragmentPagerAdapter);

        tablayout_trading.setupWithViewPager(vp_trading_list);
    }

    private void setActionBar() {

        action_bar.setTitle("交易记录");
        action_bar.setLeftImageResource(R.drawable.back);
        // The right text starts as "编辑", in step with the initial flag value of 0.
        action_bar.setRightText("编辑");

        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        action_bar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap switches the label to "完成" and sets flag to 1. The next tap
                // restores "编辑" and sets flag to 0, so the two branches strictly alternate.
                if(flag==0){
                    action_bar.setRightText("完成");
                    flag=1;
                    fragmentPagerAdapter.notifyDataSetChanged();

                }else {
                    action_bar.setRightText("编辑");
                    flag=0;
                    // Leaving edit mode calls refresh on both stored fragments directly, rather
                    // than going through the adapter as entering it does.
                    allFragment.refresh("noshow");
                    toEvaluateFragment.refresh("noshow");

                }
            }
        });
    }
}
