/*
 * Reports a finished video download to the server. downloadComplete hands onExecute an Interactor
 * that calls downloadComplete on the HTTP client and packs the reply header's ret and msg with the
 * reply data into a DownloadCompleteEvent. onEvent logs the outcome and then forwards the event to
 * the view.
 */
package cn.zallenia.jj.presenter;

import android.util.Log;

import cn.zallenia.jj.event.DownloadCompleteEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.DownloadCompleteView;

/**
 * 下载成功后上报
 */
public class DownloadCompletePresenter extends Presenter<DownloadCompleteView> {


    public DownloadCompletePresenter(DownloadCompleteView view) {
        super(view);
    }

    public void onEvent(DownloadCompleteEvent event) {
        // A code of 1 goes to the debug log and any other code goes to the error log, with the
        // message appended in both cases; the view receives the event either way.
        if (event.code == 1){
            Log.d("UploadFinishPresenter","下载视频成功后上报——成功！"+event.message);
        }
        else{
            Log.e("UploadFinishPresenter","下载视频成功后上报——失败！e:"+event.message);
        }
        view.deliverResult(event);
    }
    /**
     * Unlike the upload report, vmetaId is passed straight to downloadComplete with no JSON body
     * around it.
     */
    public void downloadComplete(final String vmetaId) {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().downloadComplete(vmetaId);
                return new DownloadCompleteEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
