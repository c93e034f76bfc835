/*
 * Callback-only view; the stadium list reply arrives as a ParkListResponse, not a ParkListEvent.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ParkListResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a ParkListResponse.
 */
public interface StadiumListView extends PresenterView{
    void deliverResult(ParkListResponse parkListEvent);
}
