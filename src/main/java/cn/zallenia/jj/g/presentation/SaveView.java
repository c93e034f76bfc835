package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.SaveEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a SaveEvent.
 */
public interface SaveView extends PresenterView {
    void deliverResult(SaveEvent event);
}
