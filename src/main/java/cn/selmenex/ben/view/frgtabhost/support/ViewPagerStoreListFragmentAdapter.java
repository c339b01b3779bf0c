package cn.selmenex.ben.view.frgtabhost.support;

import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.selmenex.gouwuzhijing.fragment.StoreListFragment;

/**
 * Pages of the 商家 tab. notifyDataSetChanged() (page change, category picked) makes every live
 * list call refresh(), which re-reads the category filter from Prefs and reloads page 1.
 */
public class ViewPagerStoreListFragmentAdapter extends LiveFragmentPagerAdapter<StoreListFragment> {

    public ViewPagerStoreListFragmentAdapter(FragmentManager fm, List<StoreListFragment> fragments,
            List<String> titles) {
        super(fm, fragments, titles);
    }

    /**
     * Every live list reloads page 1 under whatever category Prefs holds now, so store a newly
     * picked filter before notifying.
     */
    @Override
    void onDataSetChanged(StoreListFragment fragment) {
        fragment.refresh();
    }
}
