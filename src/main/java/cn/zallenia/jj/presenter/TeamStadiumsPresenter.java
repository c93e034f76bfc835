/*
 * Loads the stadiums of the view's team and forwards the ParkListEvent to the view through
 * onEvent.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ParkListEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.TeamIdView;

public class TeamStadiumsPresenter extends Presenter<TeamIdView> {

    public TeamStadiumsPresenter(TeamIdView view) {
        super(view);
    }

    public void onEvent(ParkListEvent event){
        view.deliverResult(event);
    }

    public void loadTeamStadiums(){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                // The team id is read from the view when invoke runs, not passed in when
                // loadTeamStadiums is called.
                Response response = AppModule.getInstance().getHttps().teamStadiums(view.getTeamId());
                return new ParkListEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
