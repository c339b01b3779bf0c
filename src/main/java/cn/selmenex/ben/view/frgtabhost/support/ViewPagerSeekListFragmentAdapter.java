package cn.selmenex.ben.view.frgtabhost.support;

import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.selmenex.gouwuzhijing.fragment.SeekListFragment;

/**
 * Pages of the search list. notifyDataSetChanged() (page change, search button) makes every live
 * list call reserach(), which reads the stored keyword and reloads page 1.
 */
public class ViewPagerSeekListFragmentAdapter extends LiveFragmentPagerAdapter<SeekListFragment> {

    public ViewPagerSeekListFragmentAdapter(FragmentManager fm, List<SeekListFragment> fragments,
            List<String> titles) {
        super(fm, fragments, titles);
    }

    @Override
    void onDataSetChanged(SeekListFragment fragment) {
        // Runs only for held fragments whose view exists. Pages not yet created are not reloaded
        // here.
        fragment.reserach();
    }
}
