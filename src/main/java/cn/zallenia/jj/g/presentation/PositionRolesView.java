package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.SaveRoleEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a position, roles and a team id, and receives a SaveRoleEvent.
 */
public interface PositionRolesView extends PresenterView{
    String getPosition();

    /**
     * Roles are boxed Integers, so entries may be null.
     */
    Integer[] getRoles();

    int getJerseyNum();

    String getTeamId();

    void deliverResult(SaveRoleEvent event);
}
