/*
 * Only a callback; whichever of the two code requests ran, the reply arrives as a
 * RefreshCodeEvent.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.RefreshCodeEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a RefreshCodeEvent.
 */
public interface RefreshCodeView extends PresenterView{
    void deliverResult(RefreshCodeEvent event);
}
