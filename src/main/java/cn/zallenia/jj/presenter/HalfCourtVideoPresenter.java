/*
 * requestHalfCourtVideo builds an Interactor around the getHalfCourtVideo call and hands it to the
 * base onExecute. The reply's return code, message and data become a HalfCourtVideoEvent, the type
 * that onEvent forwards to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.HalfCourtVideoEvent;
import cn.zallenia.jj.g.presentation.HalfCourtVideoView;
import cn.zallenia.jj.model.reponse.ImportVideoResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.presenter.Presenter;

/**
 * Fetches half-court video data and delivers it to the HalfCourtVideoView.
 */
public class HalfCourtVideoPresenter extends Presenter<HalfCourtVideoView>{

    public HalfCourtVideoPresenter(HalfCourtVideoView view) {
        super(view);
    }

    public void onEvent(HalfCourtVideoEvent event) {
        view.deliverResult(event);
    }

    /**
     * Both arguments are final so the anonymous Interactor can capture them. They go to the
     * request unchanged, with no local check.
     */
    public void requestHalfCourtVideo(final String halfCourtId, final String date){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                ImportVideoResponse importVideoResponse = AppModule.getInstance().getHttps().getHalfCourtVideo(halfCourtId, date);
                return new HalfCourtVideoEvent(importVideoResponse.header.ret, importVideoResponse.header.msg, importVideoResponse.data);
            }
        });
    }
}
