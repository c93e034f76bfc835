/*
 * Loads the details of one video. loadVideoDetail hands onExecute an Interactor that calls the
 * HTTP client's detail method, and onEvent forwards the resulting VideoDetailEvent to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.VideoDetailEvent;
import cn.zallenia.jj.model.reponse.Videodetail;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.VideoDetailView;

public class VideoDetailPresenter extends Presenter<VideoDetailView> {

    public VideoDetailPresenter(VideoDetailView view) {
        super(view);
    }

    /**
     * Receives the same event type that invoke returns and hands it to the view without checking
     * its code.
     */
    public void onEvent(VideoDetailEvent event) {
        view.deliverResult(event);
    }

    /**
     * The argument comes from view.getVmetaId() when invoke runs. The Videodetail reply's header
     * and data fill the VideoDetailEvent.
     */
    public void loadVideoDetail() {

       super.onExecute(new Interactor(){
           @Override
           public Object invoke() {
               Videodetail response = AppModule.getInstance().getHttps().detail(view.getVmetaId());
               return new VideoDetailEvent(response.header.ret, response.header.msg, response.data);
           }
       });
    }
}
