/*
 * Maps each RecyclerView item to a view type, then each type to its layout.
 */
package cn.selmenex.ben.view.baseadapter.recyclerview;

/**
 * 多类型item的recyclerview的支持
 */
public interface MultiItemTypeSupport<T> {
    int getItemViewType(int position, T t);
    
    int getLayoutId(int itemType);
}
