/*
 * quitTeam sends the view's team id as a JSON body through the quitTeam call and wraps the reply
 * in a LeaveTeamResponse. onEvent is the method that passes LeaveTeamResponse objects to the
 * QuitTeamView.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.LeaveTeamResponse;
import cn.zallenia.jj.g.presentation.QuitTeamView;
import cn.zallenia.jj.model.request.QuitTeamRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;

import com.google.gson.Gson;

public class QuitTeamPresenter extends Presenter<QuitTeamView> {
    public QuitTeamPresenter(QuitTeamView view) {
        super(view);
    }

    public void onEvent(LeaveTeamResponse event) {
        view.deliverResult(event);
    }


    public void quitTeam(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // The body is built inside invoke, so the team id is read from the view when the
                // Interactor runs.
                Response response = AppModule.getInstance().getHttps().quitTeam(buildQuitTeamBody());
                return new LeaveTeamResponse(response.header.ret, response.header.msg, response.data);
            }
        });

    }

    private TypedJsonString buildQuitTeamBody() {
        // The request holds only the team id. Gson serializes it into the JSON text that
        // TypedJsonString wraps.
        QuitTeamRequest quitTeamRequest = new QuitTeamRequest(view.getTeamId());
        return new TypedJsonString(new Gson().toJson(quitTeamRequest));
    }
}
