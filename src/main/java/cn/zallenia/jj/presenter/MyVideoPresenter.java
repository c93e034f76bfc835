package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.TagVideoEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.MyVideoView;

/**
 * Loads tagged videos and uploaded videos from the view's paging cursor. Both deliver a
 * TagVideoEvent, so the event type does not say which call produced it.
 */
public class MyVideoPresenter extends Presenter<MyVideoView> {

    public MyVideoPresenter(MyVideoView view) {
        super(view);
    }

    public void onEvent(TagVideoEvent event){
        view.deliverResult(event);
    }

    public void loadMyTagVideos(){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // The cursor is read from the view when the interactor runs.
                Response response = AppModule.getInstance().getHttps().myTagVideoList(view.getCreateTime());
                return new TagVideoEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    public void loadMyUploadVideos(){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().myUploadVideoList(view.getCreateTime());
                return new TagVideoEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
