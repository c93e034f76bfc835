package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.FavoriteEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a FavoriteEvent.
 */
public interface FavoriteView extends PresenterView{
    void deliverResult(FavoriteEvent event);
}
