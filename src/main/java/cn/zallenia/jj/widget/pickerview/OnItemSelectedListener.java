/*
 * Callback through which a LoopView reports the row it settled on.
 */
package cn.zallenia.jj.widget.pickerview;

/**
 * Told the index (into the LoopView's list) of the item that stopped in the middle.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
