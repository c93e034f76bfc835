/*
 * One callback beyond PresenterView, which receives the roles reply as a GenericEvent.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.GenericEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a GenericEvent.
 */
public interface MyRolesView extends PresenterView{
    void deliverResult(GenericEvent event);
}
