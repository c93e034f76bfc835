/*
 * The team to leave comes from getTeamId, and the outcome returns as a LeaveTeamResponse.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.LeaveTeamResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a team id and receives a LeaveTeamResponse back.
 */
public interface QuitTeamView extends PresenterView {
    String getTeamId();

    void deliverResult(LeaveTeamResponse event);
}
