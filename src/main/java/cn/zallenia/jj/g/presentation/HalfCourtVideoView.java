/*
 * Callback-only view; the event it receives carries ImportVideoData, with the day and its videos,
 * rather than ResponseData.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.HalfCourtVideoEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a HalfCourtVideoEvent.
 */
public interface HalfCourtVideoView extends PresenterView {
    void deliverResult(HalfCourtVideoEvent halfCourtVideoEvent);
}
