/*
 * Callback that receives the single item chosen in a selection.
 */
package cn.zallenia.jj.adapter;

/**
 *
 * 选中事件回调
 *
 */
public interface ItemSelectListener<T> {
    void onItemSelected(T t);
}
