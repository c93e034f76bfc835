package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.JoinTeamEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a position, roles, a jersey number and a team id, and receives a JoinTeamEvent.
 */
public interface PositionRemarkView extends PresenterView{
    String getPosition();

    /**
     * Roles are boxed Integers, so entries may be null. The jersey number is returned separately.
     */
    Integer[] getRoles();

    int getJerseyNum();

    String getTeamId();

    void deliverResult(JoinTeamEvent event);
}
