/*
 * Adds only deliverResult to PresenterView; the team list arrives inside the event's data.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.TeamListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a TeamListEvent.
 */
public interface MyTeamListView extends PresenterView{
    void deliverResult(TeamListEvent event);
}
