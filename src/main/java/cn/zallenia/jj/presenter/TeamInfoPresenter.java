/*
 * Loads one team's details by id and forwards the resulting TeamInfoEvent to the view through
 * onEvent.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.TeamInfoEvent;
import cn.zallenia.jj.model.reponse.TeamResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.TeamInfoView;

public class TeamInfoPresenter extends Presenter<TeamInfoView> {

    public TeamInfoPresenter(TeamInfoView view){
        super(view);
    }

    public void onEvent(TeamInfoEvent event){
        view.deliverResult(event);
    }

    public void loadTeamInfo(final String teamId){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {

                // teamInfo returns a typed TeamResponse, whose header and data build the event.
                TeamResponse response = AppModule.getInstance().getHttps().teamInfo(teamId);
                return new TeamInfoEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
