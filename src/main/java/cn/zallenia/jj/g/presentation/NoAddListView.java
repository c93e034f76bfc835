/*
 * getTeamId selects the team, and the stadium list for it comes back in a NoAddListEvent.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.NoAddListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a team id and receives a NoAddListEvent back.
 */
public interface NoAddListView  extends PresenterView {
    String getTeamId();

    void deliverResult(NoAddListEvent event);

}
