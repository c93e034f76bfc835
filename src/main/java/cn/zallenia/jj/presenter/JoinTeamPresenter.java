/*
 * joinTeam sends a join request built from values the PositionRemarkView supplies and wraps the
 * reply in a JoinTeamEvent. onEvent passes such events to the same view. The Interactor is handed
 * to the base onExecute, so building the body and calling the server both happen when invoke runs.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.JoinTeamEvent;
import cn.zallenia.jj.g.presentation.PositionRemarkView;
import cn.zallenia.jj.model.request.JoinTeamRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;

import com.google.gson.Gson;

public class JoinTeamPresenter extends Presenter<PositionRemarkView> {

    public JoinTeamPresenter(PositionRemarkView view) {
        super(view);
    }

    public void onEvent(JoinTeamEvent event) {
        view.deliverResult(event);
    }

    /**
     * Sends the view's team id, roles, position and jersey number as a JSON body and reports the reply
     * as a JoinTeamEvent.
     */
    public void joinTeam() {
        super.onExecute(new Interactor() {

            @Override
            public Object invoke() {
                // The body is built inside invoke, so the view's getters are read at that moment,
                // not when joinTeam is called.
                Response response = AppModule.getInstance().getHttps().joinTeam(buildJoinTeamBody());
                return new JoinTeamEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    private TypedJsonString buildJoinTeamBody() {
        // Gson serializes the request object's fields into the JSON text that TypedJsonString
        // wraps. A fresh Gson instance is made on each call.
        JoinTeamRequest joinTeamRequest = new JoinTeamRequest(view.getTeamId(), view.getRoles(), view.getPosition(), view.getJerseyNum());
        return new TypedJsonString(new Gson().toJson(joinTeamRequest));
    }
}
