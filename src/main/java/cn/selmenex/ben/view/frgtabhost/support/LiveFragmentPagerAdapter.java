package cn.selmenex.ben.view.frgtabhost.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the list pager adapters: pages over fragments titled by index, and remembers the
 * fragment the pager really holds at each position (after a rebuild that can be an earlier
 * instance found again by its tag). notifyDataSetChanged() hands every held fragment whose view
 * exists to {@link #onDataSetChanged}, which is how the list screens get reloaded.
 */
abstract class LiveFragmentPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> fragments;
    private final List<String> titles;
    /**
     * Maps each position to the fragment the pager holds. Entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private final SparseArray<F> live = new SparseArray<>();

    LiveFragmentPagerAdapter(FragmentManager fm, List<F> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager has no fragment under this position's tag.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Records what super returns, not fragments.get(position); after a rebuild the two differ.
        Object fragment = super.instantiateItem(container, position);
        live.put(position, (F) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped so notifyDataSetChanged only walks fragments still on the pager.
        live.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < live.size(); i++) {
            F fragment = live.valueAt(i);
            // Only a fragment whose view is built has run its @AfterViews setup.
            if (fragment.isAdded() && fragment.getView() != null) {
                onDataSetChanged(fragment);
            }
        }
    }

    /**
     * Reloads one live fragment.
     */
    abstract void onDataSetChanged(F fragment);
}
