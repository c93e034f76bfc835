/*
 * Supplies a team id and receives a ParkListEvent through deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ParkListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

public interface TeamIdView extends PresenterView{
    void deliverResult(ParkListEvent parkListEvent);
    String getTeamId();
}
