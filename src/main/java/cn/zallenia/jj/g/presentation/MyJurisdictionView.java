/*
 * The team id goes out through getTeamId, and the jurisdictions for that team come back through
 * deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.JurisdictionEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a team id and receives a JurisdictionEvent back.
 */
public interface MyJurisdictionView extends PresenterView{
    String getTeamId();

    void deliverResult(JurisdictionEvent event);
}
