/*
 * Extends PresenterView with one callback; the member to delete is not supplied through this
 * interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.MemberDeleteEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a MemberDeleteEvent.
 */
public interface DeleteMemberView extends PresenterView {
    void deliverResult(MemberDeleteEvent event);
}
