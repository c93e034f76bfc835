package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.CreateTeamResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a team name, position and roles, and receives a CreateTeamResponse.
 */
public interface TeamNameRolesView extends PresenterView{

    String getTeamName();

    String getPosition();

    /**
     * Roles are boxed Integers, so entries may be null. The jersey number is returned separately.
     */
    Integer[] getRoles();

    int getJerseyNum();

    void deliverResult(CreateTeamResponse event);
}
