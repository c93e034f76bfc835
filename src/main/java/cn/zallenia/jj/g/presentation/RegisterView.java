/*
 * Adds one callback to PresenterView; registration input is not passed through this interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.RegisterEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a RegisterEvent.
 */
public interface RegisterView extends PresenterView{
    void deliverResult(RegisterEvent event);
}
