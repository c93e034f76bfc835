/*
 * A single callback on top of PresenterView that takes the logout reply with its code.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.LogoutEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a LogoutEvent.
 */
public interface LogoutView extends PresenterView {

    void deliverResult(LogoutEvent event);
}
