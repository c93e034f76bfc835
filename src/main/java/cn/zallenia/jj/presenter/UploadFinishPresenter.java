/*
 * Reports a finished video upload. uploadFinish hands onExecute an Interactor that serializes a
 * key and a video id with Gson, posts them through uploadFinish, and returns an UploadFinishEvent
 * from the reply header's ret and msg and the reply data. onEvent logs the outcome and then
 * forwards the event to the view.
 */
package cn.zallenia.jj.presenter;

import android.util.Log;

import cn.zallenia.jj.event.UploadFinishEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.UploadFinishView;

import com.google.gson.Gson;

/**
 * 上传成功后上报
 */
public class UploadFinishPresenter extends Presenter<UploadFinishView> {


    public UploadFinishPresenter(UploadFinishView view) {
        super(view);
    }

    public void onEvent(UploadFinishEvent uploadFinishEvent) {
        // A code of 1 is logged at debug level and any other code at info level; the view receives
        // the event either way.
        if (uploadFinishEvent.code == 1){
            Log.d("UploadFinishPresenter","上传视频成功后上报——成功！"+uploadFinishEvent.message);
        }
        else{
            Log.i("UploadFinishPresenter","上传视频成功后上报——失败！e:"+uploadFinishEvent.message);
        }
        view.deliverResult(uploadFinishEvent);
    }
    public void uploadFinish(final String key, final String videoId) {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().uploadFinish(new TypedJsonString(new Gson().toJson(
                        new UploadFinishRequest(key, videoId))));
               return new UploadFinishEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
    /**
     * Used only as the request body. Gson serializes its two fields by name, so key and videoId
     * become the JSON keys.
     */
    class UploadFinishRequest{
        private String key;
        private String videoId;
        public UploadFinishRequest(String key,String videoId){
            this.key = key;
            this.videoId = videoId;
        }
    }
}
