/*
 * The implementer serializes the delete body itself as a TypedJsonString; the outcome comes back
 * later through deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.DeleteVideoEvent;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a prebuilt JSON delete body and receives a DeleteVideoEvent.
 */
public interface DeleteVideoView extends PresenterView {
    TypedJsonString getDeleteBody();

    void deliverResult(DeleteVideoEvent event);
}
