/*
 * Supplies a stadium id and receives a HalfParkListEvent back through deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.HalfParkListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

public interface StadiumView extends PresenterView {
    String getStadiumId();
    void deliverResult(HalfParkListEvent halfParkListEvent);
}
