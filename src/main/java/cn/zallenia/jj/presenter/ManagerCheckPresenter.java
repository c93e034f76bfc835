/*
 * Asks the server through isManager whether the caller manages a team and wraps the reply in a
 * ManagerResponse, which onEvent passes to the ManagerCheckView. One entry point reads the team id
 * from the view and the other takes it as an argument. Both run through the base onExecute.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.g.presentation.ManagerCheckView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class ManagerCheckPresenter extends Presenter<ManagerCheckView>{

    public ManagerCheckPresenter(ManagerCheckView view) {
        super(view);
    }

    public void onEvent(ManagerResponse event) {
        view.deliverResult(event);
    }

    /**
     * The view's team id is read inside invoke, so the value sent is whatever the view holds when
     * the Interactor runs.
     */
    public void checkCurrentTeamManager(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().isManager(view.getTeamId());
                return new ManagerResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    /**
     * teamId is final so the anonymous Interactor can capture it. It is sent as given.
     */
    public void checkManager(final String teamId){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().isManager(teamId);
                return new ManagerResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
