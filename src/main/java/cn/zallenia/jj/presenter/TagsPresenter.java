/*
 * teamId is captured as a final parameter, so the request uses the value given to loadTags; the
 * TagListEvent that invoke returns is the type onEvent forwards.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.TagListEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.TagTypesView;

/**
 * Loads the tag types of a team by teamId and delivers the TagListEvent to the view.
 */
public class TagsPresenter extends Presenter<TagTypesView> {

    public TagsPresenter(TagTypesView view) {
        super(view);
    }

    public void onEvent(TagListEvent event){
        view.deliverResult(event);
    }

    public void loadTags(final String teamId){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // ret, msg and data from the tags response pass into the event as received.
                Response response = AppModule.getInstance().getHttps().tags(teamId);
                return new TagListEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
