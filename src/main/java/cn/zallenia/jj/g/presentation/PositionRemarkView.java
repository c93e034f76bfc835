package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.JoinTeamEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a position, roles and a remark, and receives a JoinTeamEvent.
 */
public interface PositionRemarkView extends PresenterView{
    String getPosition();

    /**
     * Roles are boxed Integers, so entries may be null. The role count is returned separately.
     */
    Integer[] getRoles();

    int getRoleCount();

    String getRemark();

    void deliverResult(JoinTeamEvent event);
}
