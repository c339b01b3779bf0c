/*
 * Builds one grid per slice of the items in addGridItems, keeps those grids in the pages list, and
 * hands them to a ViewPager through an anonymous PagerAdapter that adds and removes the very same
 * View objects. A row of dot ImageViews, one per page, is rebuilt in the same call.
 * refreshIndicator marks the dot of the selected page, both after a rebuild and from the pager's
 * page-change listener. Click handling adds each grid's start offset to a cell position to get the
 * index in the full copied list, and calling addGridItems again replaces pages, adapter and dots
 * together.
 */
package cn.selmenex.ben.view.gridviewgallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.selmenex.ben.R;
import cn.selmenex.ben.view.fixed.FixedGridView;
import cn.selmenex.ben.view.gridviewgallery.adapter.GGGridViewAdapter;

/**
 * 宫格画廊: items in pages of PAGE_SIZE cells (COLUMNS per row) that swipe sideways, with a dot
 * per page below. A tap on a cell calls that item's listener with its index in the list given to
 * addGridItems. It is as tall as its fullest page.
 */
public class GridViewGallery extends LinearLayout {

    /**
     * Cells per row; with PAGE_SIZE 8 a full page holds two rows of four.
     */
    public static final int COLUMNS = 4;
    /**
     * Items per page: 20 items give pages starting at 0, 8 and 16, the last one holding 4 items.
     */
    public static final int PAGE_SIZE = 8;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Grid views in page order; the pager adapter reads this list directly, and it is only changed
     * inside addGridItems, just before a new adapter is set.
     */
    private final List<View> pages = new ArrayList<>();

    public GridViewGallery(Context context) {
        this(context, null);
    }

    public GridViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // WrapViewPager measures its pages itself, so this wrap_content pager gets a real height
        // instead of ignoring it.
        viewPager = new WrapViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        int padding = dp(4);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Keeps the dots in step with the page the user swipes to.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicator(position);
            }
        });
    }

    /**
     * Replaces the cells with the given items. The list is copied, so the caller may refill it.
     */
    public void addGridItems(List<GridViewItem> items) {
        // Click handlers index into this copy, and each page adapter gets a subList view of it
        // rather than its own list.
        final List<GridViewItem> all = new ArrayList<>(items);
        pages.clear();
        // Example: 10 items give start 0 (items 0 to 7) and start 8 (items 8 and 9); an empty list
        // gives no pages, no dots and an empty pager.
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            // A final copy of start for the listener; the second cell of the second page gives
            // offset 8 + position 1 = index 9.
            final int offset = start;
            FixedGridView grid = new FixedGridView(getContext());
            grid.setNumColumns(COLUMNS);
            // A transparent selector, so a tapped cell shows no highlight.
            grid.setSelector(android.R.color.transparent);
            grid.setAdapter(new GGGridViewAdapter(getContext(),
                    all.subList(start, Math.min(start + PAGE_SIZE, all.size()))));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GridViewItem item = all.get(offset + position);
                    if (item.getOnClickListener() != null) {
                        item.getOnClickListener().ongvItemClickListener(offset + position);
                    }
                }
            });
            pages.add(grid);
        }
        // A fresh adapter on each call, matching the rebuilt pages list and the dots reset to the
        // first page below.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                // The page view itself is the key object returned, which is why isViewFromObject
                // compares by identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
        }
        // With one page or none, the dot row is removed from the layout.
        indicatorLayout.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        refreshIndicator(0);
        // New pages can change the tallest page, so the gallery asks to be measured again.
        requestLayout();
    }

    /**
     * Sets every dot to the off drawable except the one at index current; an index past the last
     * dot leaves all of them off.
     */
    private void refreshIndicator(int current) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
                    i == current ? R.drawable.ben_indicator_on : R.drawable.ben_indicator_off);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest: 6 dp at density 1.5 gives (int) (9.0 + 0.5)
     * = 9.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A ViewPager as tall as its tallest page (a plain one ignores wrap_content).
     */
    private static class WrapViewPager extends ViewPager {

        WrapViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass lets the pager add its pages.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // An exact height is kept as is; otherwise each child now attached to the pager is
            // measured at the pager's width with no height limit, and the largest height wins.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                // Measures again with that height as EXACTLY; pages of 180 px and 96 px give 180
                // px.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }
}
