package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ApplyResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies stadium and team ids and the application text, and receives an ApplyResponse back.
 */
public interface TeamStadiumView extends PresenterView {
    String getStadiumId();
    String getTeamId();
    String getApplyInfo();
    void deliverResult(ApplyResponse applyResponse);
}
