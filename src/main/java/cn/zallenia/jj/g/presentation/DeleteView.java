package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.DeleteEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a DeleteEvent.
 */
public interface DeleteView extends PresenterView {
    void deliverResult(DeleteEvent event);
}
