/*
 * Keeps page views in viewList: addViewItem appends one and wires its click to the listener, and
 * show() sets a fresh PagerAdapter over that list and rebuilds the dots. The adapter moves each
 * view into the pager, detaching it from any earlier parent first, so the same view objects
 * survive repeated show() calls. getTotalCount, getCurrentIndex and setCurrentItem let an outside
 * driver such as AutoPlayManager turn pages, while the page-change listener keeps the dots in
 * step.
 */
package cn.selmenex.ben.view.imageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import cn.selmenex.ben.R;

/**
 * 图片轮播: pages of views in a ViewPager with a row of dots at the bottom marking the current
 * page. Add pages with addViewItem (or a subclass's setup), then call show(). A tap on a page
 * goes to the OnItemClickListener with the page index. Without an exact height it takes two
 * fifths of its width.
 */
public class ImageIndicatorView extends RelativeLayout {

    /**
     * Receives taps on a page.
     */
    public interface OnItemClickListener {
        /**
         * position is the index the view had in the list when it was added.
         */
        void OnItemClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Page views in order; the adapter set by show() reads this list directly, so add or clear
     * pages before calling show() again.
     */
    private final List<View> viewList = new ArrayList<>();
    /**
     * May be null, and taps then do nothing; it is read at tap time, so it can be set before or
     * after pages are added.
     */
    private OnItemClickListener onItemClickListener;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager fills the whole view and the dot row is laid over its bottom edge.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        int padding = dp(6);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, params);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicator(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 1000 px without an exact height gives a height of 1000 * 2 / 5 = 400
        // px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Appends a page; it is shown after the next show().
     */
    public void addViewItem(View view) {
        // The index is fixed here from the list size, so pages appended one after another get 0,
        // 1, 2; after clearViewItems new pages start again at 0.
        final int position = viewList.size();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, position);
                }
            }
        });
        viewList.add(view);
    }

    /**
     * Removes every page.
     */
    protected void clearViewItems() {
        // Dots stay as they are until the next show() rebuilds them.
        viewList.clear();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Puts the added pages on screen, starting at the first one.
     */
    public void show() {
        // A new adapter over viewList each call, so its count matches the list as it is now.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewList.get(position);
                // A view may still sit in the pager from an earlier adapter, and a view cannot
                // have two parents, so it is detached before being added.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // One 8 dp dot with 4 dp side margins per page, rebuilt from scratch.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            indicatorLayout.addView(dot, params);
        }
        // A single page needs no dots.
        indicatorLayout.setVisibility(viewList.size() > 1 ? VISIBLE : GONE);
        // Marks dot 0 as current.
        refreshIndicator(0);
    }

    /**
     * Every dot gets the off drawable except the one at index current.
     */
    private void refreshIndicator(int current) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
                    i == current ? R.drawable.ben_indicator_on : R.drawable.ben_indicator_off);
        }
    }

    public int getTotalCount() {
        return viewList.size();
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Scrolls smoothly; the page-change listener then updates the dots.
     */
    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index, true);
    }

    /**
     * Rounds dp to whole pixels, also open to subclasses for sizing their own views.
     */
    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
