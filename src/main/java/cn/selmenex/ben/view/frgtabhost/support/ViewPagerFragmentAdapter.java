/*
 * Pages over a list of fragments with titles by index. As a FragmentStatePagerAdapter it may
 * destroy off-screen pages, keeping only their saved state, and calls getItem again to bring them
 * back.
 */
package cn.selmenex.ben.view.frgtabhost.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments, titled by the list of titles with the same index.
 */
public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance each time, not a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, since the count comes from
        // the fragments.
        return titles.get(position);
    }
}
