/*
 * The request body is built inside invoke, so the view's team id, stadium id and text are read
 * when the interactor runs, not when apply is called. onEvent takes the same ApplyResponse type
 * that invoke returns.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ApplyResponse;
import cn.zallenia.jj.model.request.ApplyStadiumRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.TeamStadiumView;

import com.google.gson.Gson;

/**
 * Sends a stadium application built from the view's team and stadium ids and application text, then delivers
 * the ApplyResponse to the view.
 */
public class ApplyStadiumPresenter extends Presenter<TeamStadiumView> {

    public ApplyStadiumPresenter(TeamStadiumView view) {
        super(view);
    }

    public void onEvent(ApplyResponse event){
        view.deliverResult(event);
    }

    public void apply(){
        super.onExecute(new Interactor() {

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().applyStatium(buildApplyRequest());
                // The header's ret and msg and the response data go straight into the
                // ApplyResponse with no checking here.
                return new ApplyResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    private TypedJsonString buildApplyRequest(){
        String teamId = view.getTeamId();
        String stadiumId = view.getStadiumId();
        String applicationInfo = view.getApplyInfo();
        // A new Gson instance serializes the request object, and TypedJsonString carries the JSON
        // text to applyStatium.
        return new TypedJsonString(new Gson().toJson(new ApplyStadiumRequest(teamId,stadiumId,applicationInfo)));
    }
}
