/*
 * As with DeleteVideoView, the implementer supplies the body as prebuilt JSON, and the import
 * reply returns through deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ImportResponse;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a prebuilt JSON request body and receives an ImportResponse.
 */
public interface ImportStadiumView extends PresenterView {
    TypedJsonString getRequestBody();

    void deliverResult(ImportResponse event);
}
