/*
 * A single callback; VersionEvent holds the version in its own version field, not in data.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VersionEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a VersionEvent.
 */
public interface VersionView extends PresenterView {
    void deliverResult(VersionEvent event);
}
