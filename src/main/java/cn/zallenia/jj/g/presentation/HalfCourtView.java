package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ScheduleResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a half court's id and a month (yyyy-MM), and receives a ScheduleResponse.
 */
public interface HalfCourtView extends PresenterView {
    String getHalfCourtId();

    String  getMonth();
    void deliverResult(ScheduleResponse event);

}
