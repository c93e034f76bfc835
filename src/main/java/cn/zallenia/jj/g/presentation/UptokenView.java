/*
 * Callback-only view; the upload token reply arrives as an ApiResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ApiResult;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives an ApiResult.
 */
public interface UptokenView extends PresenterView {
    void deliverResult(ApiResult result);
}
