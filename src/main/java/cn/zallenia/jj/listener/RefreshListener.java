/*
 * Callback that asks a screen to reload, passing a tag.
 */
package cn.zallenia.jj.listener;

public interface RefreshListener {

    void onRefresh(String tag);
}
