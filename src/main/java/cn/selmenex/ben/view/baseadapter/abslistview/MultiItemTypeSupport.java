/*
 * Lets a list or grid adapter ask each item for its view type and layout.
 */
package cn.selmenex.ben.view.baseadapter.abslistview;

/**
 * 多类型item的listview和gridview的支持
 */
public interface MultiItemTypeSupport<T> {
    
    int getViewTypeCount();
    
    int getItemViewType(int position, T t);
    
    int getLayoutId(int position, T t);
}
