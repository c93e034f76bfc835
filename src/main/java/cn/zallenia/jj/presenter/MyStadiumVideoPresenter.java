package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.VideoListEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.MyStadiumVideoView;

/**
 * Loads a page of stadium videos from the view's cursor and delivers the VideoListEvent to the view.
 */
public class MyStadiumVideoPresenter extends Presenter<MyStadiumVideoView> {

    public MyStadiumVideoPresenter(MyStadiumVideoView view) {
        super(view);
    }


    public void onEvent(VideoListEvent event) {
        view.deliverResult(event);
    }

    public void loadMyStadiumVideos(){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // The cursor is read when the interactor runs, not when the load is called.
                Response response = AppModule.getInstance().getHttps().myStadiumVideoList(view.getCreateTime());
                return new VideoListEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
