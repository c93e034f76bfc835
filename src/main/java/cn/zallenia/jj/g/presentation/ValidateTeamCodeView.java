/*
 * Only a callback; the invite code being checked is not supplied through this interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ValidateCodeEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a ValidateCodeEvent.
 */
public interface ValidateTeamCodeView extends PresenterView {
    void deliverResult(ValidateCodeEvent event);
}
