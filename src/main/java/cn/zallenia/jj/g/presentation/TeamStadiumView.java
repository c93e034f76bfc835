package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ApplyResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies stadium, team and season ids and receives an ApplyResponse back.
 */
public interface TeamStadiumView extends PresenterView {
    String getStadiumId();
    String getTeamId();
    String getSeasonId();
    void deliverResult(ApplyResponse applyResponse);
}
