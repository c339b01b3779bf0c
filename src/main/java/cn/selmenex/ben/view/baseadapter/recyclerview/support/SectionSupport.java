/*
 * Supplies the section header layout, the title for each item, and the id of the header's title
 * view.
 */
package cn.selmenex.ben.view.baseadapter.recyclerview.support;

public interface SectionSupport<T> {

    int sectionHeaderLayoutId();

    String getTitle(T t);

    /**
     * 请参考你设置sectionHeaderLayoutId时指定的布局文件来设置
     */
    int sectionTitleTextViewId();
}
