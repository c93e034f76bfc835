/*
 * Adds only deliverResult; the event's data is a TeamResponseData holding the team's fields.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.TeamInfoEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a TeamInfoEvent.
 */
public interface TeamInfoView extends PresenterView{
    void deliverResult(TeamInfoEvent teamInfoEvent);
}
