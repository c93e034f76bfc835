/*
 * Adds, deletes and lists a team's tags, each through its own https call, but all three return a
 * TagResponse2 to one deliverResult callback. Because the event type is shared, the view has to
 * read the operation number in the event to tell which request finished. If the numbers change
 * here, the view must change with them.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.TagResponse2;
import cn.zallenia.jj.model.reponse.TagResponse;
import cn.zallenia.jj.model.request.TagRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.TeamTagView;

import com.google.gson.Gson;

public class TagPresenter extends Presenter<TeamTagView> {

    public TagPresenter(TeamTagView view){
        super(view);
    }

    public void onEvent(TagResponse2 event){
        view.deliverResult(event);
    }

    // the last argument of the event tells the request: 0 add, 1 delete, 2 list
    public void addTag(final TagRequest tagRequest){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // The caller's TagRequest is serialized as given, inside invoke.
                String json = new Gson().toJson(tagRequest);
                TagResponse response = AppModule.getInstance().getHttps().addTag(new TypedJsonString(json));
                // The https calls here return a TagResponse, whose header and data feed the event.
                return new TagResponse2(response.header.ret, response.header.msg, response.data, 0);
            }
        });
    }

    public void deleteTag(final String tagId, final String teamId){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // Delete builds its own TagRequest from tagId and teamId, in that constructor
                // order, using the same request class as add.
                String json = new Gson().toJson(new TagRequest(tagId, teamId));
                TagResponse response = AppModule.getInstance().getHttps().deleteTag(new TypedJsonString(json));
                return new TagResponse2(response.header.ret, response.header.msg, response.data, 1);
            }
        });
    }

    public void loadTagList(final String teamId, final String tagTypeId){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // The list call takes teamId and tagTypeId directly, with no JSON body.
                TagResponse response = AppModule.getInstance().getHttps().tagList(teamId, tagTypeId);
                return new TagResponse2(response.header.ret, response.header.msg, response.data, 2);
            }
        });
    }
}
