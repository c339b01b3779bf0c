package cn.selmenex.ben.view.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * One row's views, shared by the list (abslistview) and RecyclerView adapters. Views are looked
 * up once by id and cached.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Found views, keyed by view id, so findViewById runs once per id per row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
    }

    /**
     * Inflates layoutId into parent (not attached) and wraps the row.
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, parent only supplies layout params. The list or RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * T is not checked here. A mismatched T throws ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The search covers this row's views only.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    /**
     * true shows the view, false removes it from the layout (GONE).
     */
    public void setVisible(int viewId, boolean visible) {
        // GONE frees the view's space, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, or the assignment throws ClassCastException.
        Checkable view = getView(viewId);
        view.setChecked(checked);
    }

    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }

    public void setImageResource(int viewId, int resId) {
        View view = getView(viewId);
        // The view must be a FrescoZoomImageView or an ImageView. Any other type throws
        // ClassCastException.
        if (view instanceof FrescoZoomImageView) {
            // An empty path makes it show the drawable.
            ((FrescoZoomImageView) view).loadLocalImage("", resId);
        } else {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * Loads an absolute image url into a FrescoZoomImageView, showing placeholderRes until it
     * arrives.
     */
    public void loadImageViewFromUrl(int viewId, String url, int placeholderRes) {
        // Only a FrescoZoomImageView works here; other views throw ClassCastException.
        FrescoZoomImageView view = getView(viewId);
        view.loadView(url, placeholderRes);
    }
}
