package cn.selmenex.ben.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import cn.selmenex.ben.R;

/**
 * 下拉刷新, 上拉加载更多. A SwipeRefreshLayout whose pull-down at the top reports
 * {@link NeuSwipeRefreshLayoutDirection#TOP}; a pull-up (finger moved up by more than
 * three touch slops) while the content cannot scroll further down reports
 * {@link NeuSwipeRefreshLayoutDirection#BOTTOM} when the finger lifts. Which of the two are
 * allowed is set by setDirection (or the srl_direction attribute); the default is BOTH.
 * The spinner is only shown for the top pull; callers stop it with setRefreshing(false).
 */
public class NeuSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Receives the direction of each pull.
     */
    public interface OnRefreshListener {
        void onRefresh(NeuSwipeRefreshLayoutDirection direction);
    }

    private NeuSwipeRefreshLayoutDirection direction = NeuSwipeRefreshLayoutDirection.BOTH;
    private OnRefreshListener onRefreshListener;
    private final int pullDistance;
    private float downY;
    private boolean tracking;

    public NeuSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public NeuSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The upward move needed for a load-more: a touch slop of 24 px gives 72 px.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NeuSwipeRefreshLayout);
            direction = NeuSwipeRefreshLayoutDirection.getFromInt(
                    a.getInt(R.styleable.NeuSwipeRefreshLayout_srl_direction, 2));
            a.recycle();
        }
        // Set on the superclass because this class's setOnRefreshListener is an overload for the
        // other interface. Calling the superclass setter again would drop this bridge.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(NeuSwipeRefreshLayoutDirection.TOP);
                }
            }
        });
        // Runs after the attribute is read, so the enabled state matches it.
        setDirection(direction);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setDirection(NeuSwipeRefreshLayoutDirection direction) {
        this.direction = direction;
        // The superclass handles the top pull only; disabling it leaves touches to the content.
        setEnabled(direction == NeuSwipeRefreshLayoutDirection.TOP
                || direction == NeuSwipeRefreshLayoutDirection.BOTH);
    }

    public NeuSwipeRefreshLayoutDirection getDirection() {
        return direction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                // Only the lift is checked. downY - y is positive when the finger moved up, and
                // moves in between are ignored.
                if (tracking && downY - ev.getY() > pullDistance && canLoadMore()) {
                    tracking = false;
                    // The content gets the ACTION_UP first, so its own gesture ends before the
                    // listener runs.
                    boolean handled = super.dispatchTouchEvent(ev);
                    // This is never null here, because canLoadMore() returns false without a
                    // listener.
                    onRefreshListener.onRefresh(NeuSwipeRefreshLayoutDirection.BOTTOM);
                    return handled;
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore() {
        if (onRefreshListener == null) {
            return false;
        }
        if (direction != NeuSwipeRefreshLayoutDirection.BOTTOM
                && direction != NeuSwipeRefreshLayoutDirection.BOTH) {
            return false;
        }
        View target = getTarget();
        // A target that cannot scroll further down is at the bottom. With no content child, this
        // also counts as the bottom.
        return target == null || !target.canScrollVertically(1);
    }

    /**
     * The content child: the superclass adds its spinner (an ImageView) as a child too.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A content child that is itself an ImageView is skipped too.
            if (!(child instanceof ImageView)) {
                return child;
            }
        }
        return null;
    }
}
