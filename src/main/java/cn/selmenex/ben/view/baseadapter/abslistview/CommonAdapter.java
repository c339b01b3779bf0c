package cn.selmenex.ben.view.baseadapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import cn.selmenex.ben.view.baseadapter.ViewHolder;

/**
 * 通用适配器 for ListView/GridView: one layout per row, rows recycled. The caller's list is kept
 * by reference, so clearing/refilling it and calling notifyDataSetChanged() updates the view.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // The list only asks for positions below getCount(), so a null mDatas is not reached here.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder(mContext, convertView);
            // Recycled rows find their holder in this tag. Setting another tag on the row root
            // breaks recycling.
            convertView.setTag(holder);
            onConvertViewCreated(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convert runs on recycled rows too, so it must set every view's state each time.
        convert(holder, getItem(position));
        return convertView;
    }

    /**
     * Called once for each newly inflated row, before it is first bound.
     */
    protected void onConvertViewCreated(View convertView) {
    }

    public abstract void convert(ViewHolder holder, T item);
}
