/*
 * Takes the same input as VideoDetailView, a vmetaId, but the reply is the video's timeline event.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VideoTimelineEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a video's vmetaId and receives a VideoTimelineEvent back.
 */
public interface VideoTimelineView extends PresenterView {
    String getVmetaId();

    void deliverResult(VideoTimelineEvent event);
}
