package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.StatusEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a StatusEvent.
 */
public interface StatusView extends PresenterView{
    void deliverResult(StatusEvent event);
}
