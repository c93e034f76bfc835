/*
 * Adds only deliverResult; the team's vmeta list arrives in the event's data.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VmetaListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a VmetaListEvent.
 */
public interface VmetaListView extends PresenterView {
    void deliverResult(VmetaListEvent event);
}
