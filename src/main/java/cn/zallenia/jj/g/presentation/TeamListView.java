package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ManagerSetEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

import java.util.ArrayList;

/**
 * Supplies one team id plus a list of ids, and receives a ManagerSetEvent.
 */
public interface TeamListView extends PresenterView {

    String getTeamId();
    ArrayList<String> getTeamIds();
    void deliverResult(ManagerSetEvent event);
}
