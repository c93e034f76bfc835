/*
 * Adds only deliverResult; the finished upload is not named through this interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.UploadFinishEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives an UploadFinishEvent.
 */
public interface UploadFinishView extends PresenterView {
    void deliverResult(UploadFinishEvent event);
}
