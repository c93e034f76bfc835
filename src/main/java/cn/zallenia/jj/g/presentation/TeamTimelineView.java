/*
 * Callback-only view; the team timeline arrives in the inherited data of a DynamicResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.DynamicResult;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a DynamicResult.
 */
public interface TeamTimelineView extends PresenterView {
    void deliverResult(DynamicResult event);
}
