package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.SaveRoleEvent;
import cn.zallenia.jj.model.request.UpdateMyRolesRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.PositionRolesView;

import com.google.gson.Gson;

/**
 * 类描述:更新队员角色
 */
public class UpdateRolePresenter extends Presenter<PositionRolesView> {

    public UpdateRolePresenter(PositionRolesView positionRolesView) {
        super(positionRolesView);
    }

    /**
     * Hands the SaveRoleEvent built in updateRole to the view, whatever its result code.
     */
    public void onEvent(SaveRoleEvent saveRoleEvent) {

        view.deliverResult(saveRoleEvent);
    }

    /**
     * The body is built inside invoke, so team id, roles, position and jersey number are read from
     * the view when the task runs, not when updateRole is called.
     */
    public void updateRole() {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().updateMyRole(buildUpdateRolesRequest());
                return new SaveRoleEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
    /**
     * Gson writes the request's fields as JSON keys and leaves out any field that is null.
     */
    private TypedJsonString buildUpdateRolesRequest() {
        UpdateMyRolesRequest request = new UpdateMyRolesRequest(view.getTeamId(),view.getRoles(),view.getPosition(),view.getJerseyNum());
        return new TypedJsonString(new Gson().toJson(request));
    }
}
