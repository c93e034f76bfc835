/*
 * buildJurisdictionRequest reads the three values from the view inside invoke, so they reflect the
 * view's state when the interactor runs. onEvent accepts the SimpleResponse type that invoke
 * builds and passes it to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.SimpleResponse;
import cn.zallenia.jj.model.request.SetJurisdictionRequset;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.RoleTeamView;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Sends the view's team id, role and jurisdiction codes as one JSON request, then delivers the
 * SimpleResponse to the view.
 */
public class SetJurisdictionPresenter extends Presenter<RoleTeamView> {

    public SetJurisdictionPresenter(RoleTeamView view) {
        super(view);
    }

    public void onEvent(SimpleResponse event){
        view.deliverResult(event);
    }

    public void setJurisdiction(){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().setJurisdiction(buildJurisdictionRequest());
                // ret, msg and data go into the SimpleResponse as received, with no checks here.
                return new SimpleResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    private TypedJsonString buildJurisdictionRequest(){
        String teamId = view.getTeamId();
        int role = view.getRole();
        // Gson writes the list as a JSON array of numbers; with default settings a null list is
        // left out of the JSON.
        ArrayList<Integer> jurisdictions = view.getJurisdictions();
        SetJurisdictionRequset request = new SetJurisdictionRequset(teamId, role, jurisdictions);
        return new TypedJsonString(new Gson().toJson(request));
    }
}
