/*
 * Serializes the caller's SaveTagRequest to JSON, sends it with saveTag, and hands the resulting
 * SaveTagEvent to the SimpleResultView through onEvent.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.SaveTagEvent;
import cn.zallenia.jj.model.request.SaveTagRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.SimpleResultView;

import com.google.gson.Gson;

public class SaveTagPresenter extends Presenter<SimpleResultView> {

    public SaveTagPresenter(SimpleResultView view) {
        super(view);
    }

    public void onEvent(SaveTagEvent event){
        view.deliverResult(event);
    }

    public void saveTag(final SaveTagRequest request){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // The request is captured as a final reference and turned into JSON when invoke
                // runs, not when saveTag is called.
                String json = new Gson().toJson(request);
                Response response = AppModule.getInstance().getHttps().saveTag(new TypedJsonString(json));
                return new SaveTagEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
