/*
 * Callback-only view for the account code check; no code input passes through here.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.PasswordEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a PasswordEvent.
 */
public interface ValidateCodeView extends PresenterView{
    void deliverResult(PasswordEvent event);
}
