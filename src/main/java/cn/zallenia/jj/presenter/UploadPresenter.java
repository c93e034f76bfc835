/*
 * Submits a video upload request. upload hands onExecute an Interactor that sends the caller's
 * JSON body through upLoad and returns a VideoUploadResponse of the reply header's ret and msg and
 * the reply data, which onEvent forwards to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.VideoUploadResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.UploadView;

public class UploadPresenter extends Presenter<UploadView> {
    public UploadPresenter(UploadView uploadView) {
        super(uploadView);
    }

    public void onEvent(VideoUploadResponse videoUploadResponse) {

        view.deliverResult(videoUploadResponse);
    }

    /**
     * body is captured as final by the anonymous Interactor and sent unchanged when invoke runs.
     */
    public void upload(final TypedJsonString body) {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().upLoad(body);
                return new VideoUploadResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
