/*
 * Creates a team from the values held by the view. commit passes an Interactor to onExecute, and
 * its invoke builds a JSON body from the view's team name, roles, position and jersey number, then
 * posts it with createTeam. The reply header's ret and msg, plus the reply data, become a
 * CreateTeamResponse. onEvent takes that same event type and hands it to the view unchanged.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.CreateTeamResponse;
import cn.zallenia.jj.model.request.CreateTeamRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.TeamNameRolesView;

import com.google.gson.Gson;

/**
 * 类描述:创建球队
 */
public class CreateTeamPresenter extends Presenter<TeamNameRolesView> {
    public CreateTeamPresenter(TeamNameRolesView teamNameRolesView) {
        super(teamNameRolesView);
    }

    public void onEvent(CreateTeamResponse createTeamResponse) {
        view.deliverResult(createTeamResponse);
    }

    /**
     * The body is built inside invoke, so name, roles, position and jersey number are read from the
     * view when the task runs.
     */
    public void commit() {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().createTeam(buildCreateTeamRequest());
                return new CreateTeamResponse(response.header.ret, response.header.msg, response.data);
            }
        });

    }

    /**
     * Serializes a CreateTeamRequest with a new Gson instance and wraps the JSON text in a
     * TypedJsonString for the HTTP call.
     */
    private TypedJsonString buildCreateTeamRequest() {
        CreateTeamRequest teamRequest = new CreateTeamRequest(view.getTeamName(),view.getRoles(),view.getPosition(),view.getJerseyNum());
        return new TypedJsonString(new Gson().toJson(teamRequest));
    }
}
