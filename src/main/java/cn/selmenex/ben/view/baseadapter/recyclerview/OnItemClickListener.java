/*
 * Click and long-press callbacks that receive the parent, the clicked view, the bound item and its
 * position; the long-press callback returns a boolean.
 */
package cn.selmenex.ben.view.baseadapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * item点击和长按的回调
 */
public interface OnItemClickListener<T> {
    public void onItemClick(ViewGroup parent, View view, T t, int position);

    public boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
