/*
 * Besides the callback it supplies two inputs, a team id and an ArrayList of user ids, both of
 * which the implementer builds.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ManagerSetEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

import java.util.ArrayList;

/**
 * Supplies a team id plus the user ids of its managers, and receives a ManagerSetEvent.
 */
public interface SetManagerView extends PresenterView {

    String getTeamId();
    ArrayList<String> getManagerIds();
    void deliverResult(ManagerSetEvent event);
}
