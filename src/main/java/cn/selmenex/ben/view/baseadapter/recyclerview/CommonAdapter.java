/*
 * Binds a list of items to RecyclerView rows of one layout. onCreateViewHolder inflates a row and
 * attaches click and long-click listeners once per holder. onBindViewHolder hands the holder and
 * its item to the subclass's convert. The list and the listener field are read at click time, so a
 * tap reports the item now at the holder's position.
 */
package cn.selmenex.ben.view.baseadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.selmenex.ben.view.baseadapter.ViewHolder;

/**
 * 通用适配器 for RecyclerView: one layout per row. The caller's list is kept by reference. Taps
 * and long presses on a row go to the OnItemClickListener with the item's index in that list.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = ViewHolder.createViewHolder(mContext, parent, mLayoutId);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so it stays right
                // after notified inserts or removals. NO_POSITION (e.g. a row being removed) is
                // ignored.
                int position = viewHolder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The listener's result is returned, so true consumes the long press and no
                    // click follows. With no listener, false lets the click through.
                    return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                }
                return false;
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list never reaches here, because getItemCount returns 0 for it.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T t);

    /**
     * The listener may be set or replaced at any time, since the row listeners read this field on
     * each tap; null turns item clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
