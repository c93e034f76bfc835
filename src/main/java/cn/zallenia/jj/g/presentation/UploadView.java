/*
 * Has no inputs of its own; only receives a VideoUploadResponse.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VideoUploadResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

public interface UploadView extends PresenterView{
    void deliverResult(VideoUploadResponse event);
}
