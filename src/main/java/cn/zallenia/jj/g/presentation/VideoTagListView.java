/*
 * Callback-only view; tag logs and tag types arrive together in one ResponseEvent.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ResponseEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a ResponseEvent.
 */
public interface VideoTagListView extends PresenterView {
    void deliverResult(ResponseEvent event);
}
