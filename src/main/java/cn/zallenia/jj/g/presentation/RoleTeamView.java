package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.SimpleResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

import java.util.ArrayList;

/**
 * Supplies a role, a team id and jurisdiction codes, and receives a SimpleResponse.
 */
public interface RoleTeamView extends PresenterView{
    int getRole();
    String getTeamId();
    /**
     * The return type is a mutable ArrayList, so callers can change its contents.
     */
    ArrayList<Integer> getJurisdictions();
    void deliverResult(SimpleResponse event);
}
