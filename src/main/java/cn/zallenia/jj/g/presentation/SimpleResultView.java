package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.SaveTagEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a SaveTagEvent.
 */
public interface SimpleResultView extends PresenterView{
    void deliverResult(SaveTagEvent event);

}
