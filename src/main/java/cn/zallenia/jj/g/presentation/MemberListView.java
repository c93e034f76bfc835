/*
 * Only a callback; no team id or paging input is supplied through this interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.MemberListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a MemberListEvent.
 */
public interface MemberListView extends PresenterView {
    void deliverResult(MemberListEvent memberListEvent);
}
