/*
 * Sends the manager ids and team id from the view as a JSON request through setManager and hands
 * the resulting ManagerSetEvent to the view. onEvent takes the same event type that invoke
 * returns.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ManagerSetEvent;
import cn.zallenia.jj.model.request.SetManagerRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.SetManagerView;

import com.google.gson.Gson;

public class SetManagerPresenter extends Presenter<SetManagerView> {

    public SetManagerPresenter(SetManagerView view) {
        super(view);
    }

    public void onEvent(ManagerSetEvent event){
        view.deliverResult(event);
    }

    public void setManager(){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().setManager(buildManagerRequest());
                // The response header's ret and msg and its data pass straight into the event
                // without checks.
                return new ManagerSetEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    private TypedJsonString buildManagerRequest(){
        // The constructor takes the manager user ids first and the team id second. Both are
        // read from the view when the interactor runs.
        SetManagerRequest request = new SetManagerRequest(view.getManagerIds(), view.getTeamId());
        // A new Gson instance serializes the request on every call.
        return new TypedJsonString(new Gson().toJson(request));
    }
}
