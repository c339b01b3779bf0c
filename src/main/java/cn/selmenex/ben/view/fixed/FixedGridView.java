package cn.selmenex.ben.view.fixed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for use inside a ScrollView: no inner scrolling and
 * no overscroll edge.
 */
public class FixedGridView extends GridView {

    public FixedGridView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public FixedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 (536870911) fits in the 30 size bits of a MeasureSpec, whose top
        // two bits hold the mode. AT_MOST with this size lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
