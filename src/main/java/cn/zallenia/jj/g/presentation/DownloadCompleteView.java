/*
 * One-method extension of PresenterView; no item id passes through this interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.DownloadCompleteEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a DownloadCompleteEvent.
 */
public interface DownloadCompleteView extends PresenterView{
    void deliverResult(DownloadCompleteEvent event);
}
