/*
 * A single callback whose event carries a User model as its data.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.UserEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a UserEvent.
 */
public interface UserInfoView extends PresenterView {
    void deliverResult(UserEvent userEvent);
}
