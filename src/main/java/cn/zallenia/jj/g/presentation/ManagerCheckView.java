/*
 * getTeamId names the team to check, and deliverResult later receives the manager flag and roles
 * for it.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a team id and receives a ManagerResponse back.
 */
public interface ManagerCheckView extends PresenterView{
    String getTeamId();

    void deliverResult(ManagerResponse managerResponse);
}
