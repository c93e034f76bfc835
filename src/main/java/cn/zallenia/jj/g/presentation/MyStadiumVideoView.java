/*
 * getTeamId is absent here; getCreateTime supplies a create-time cursor instead of a page number,
 * and each reply comes back through deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VideoListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies the paging cursor (a create time) and receives a VideoListEvent for it.
 */
public interface MyStadiumVideoView extends PresenterView {
     String getCreateTime();
    void deliverResult(VideoListEvent event);
}
