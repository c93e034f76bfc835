package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ResultEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a ResultEvent.
 */
public interface SimpleResultView extends PresenterView{
    void deliverResult(ResultEvent event);

}
