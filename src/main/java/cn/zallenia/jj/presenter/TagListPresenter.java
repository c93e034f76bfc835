/*
 * Loads the tags of one video. loadTags hands onExecute an Interactor that calls tagList and
 * returns a ResponseEvent, and onEvent forwards that event to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ResponseEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.VideoTagListView;

public class TagListPresenter extends Presenter<VideoTagListView> {
    public TagListPresenter(VideoTagListView view) {
        super(view);
    }
    public void onEvent(ResponseEvent responseEvent){
        view.deliverResult(responseEvent);
    }
    /**
     * vmetaId goes to tagList unchanged, with no trimming or empty check, so an empty vmetaId is
     * sent as is.
     */
    public void loadTags(final String vmetaId){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().tagList(vmetaId);
                // The reply header's ret and msg and the reply data are copied into the event
                // without ret being checked, so failures reach the view the same way as successes.
                return  new ResponseEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
