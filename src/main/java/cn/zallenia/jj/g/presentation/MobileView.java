/*
 * Supplies a mobile string and receives a SendCodeResponse through deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.SendCodeResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

public interface MobileView extends PresenterView {
    void deliverResult(SendCodeResponse event);
    String getMobile();
}
