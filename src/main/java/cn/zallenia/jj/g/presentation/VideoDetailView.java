/*
 * getVmetaId picks the video, and its detail returns as a VideoDetailEvent typed to VideoDetail.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VideoDetailEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a video's vmetaId and receives a VideoDetailEvent back.
 */
public interface VideoDetailView extends PresenterView{
    String getVmetaId();
    void deliverResult(VideoDetailEvent event);
}
