package cn.selmenex.ben.view.frgtabhost.support;

import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.selmenex.gouwuzhijing.fragment.TradingListFragment;

/**
 * Pages of the trade records. notifyDataSetChanged() (entering edit mode) makes every live list
 * call refresh("show"), which turns on the check boxes and the delete bar.
 */
public class ViewPagerTradingListFragmentAdapter extends LiveFragmentPagerAdapter<TradingListFragment> {

    public ViewPagerTradingListFragmentAdapter(FragmentManager fm, List<TradingListFragment> fragments,
            List<String> titles) {
        super(fm, fragments, titles);
    }

    /**
     * Always passes "show", so notifying this adapter only ever turns the check boxes and delete
     * bar on, never off.
     */
    @Override
    void onDataSetChanged(TradingListFragment fragment) {
        fragment.refresh("show");
    }
}
