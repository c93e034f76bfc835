/*
 * Fetches or renews a team's verification code and delivers a RefreshCodeEvent to the view.
 * refreshCode marks its data as coming from a manager, while loadTeamCode passes the response on
 * as received. As a result, a view that keys off the manager flag keeps choosing refresh after its
 * first refresh.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.RefreshCodeEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.RefreshCodeView;

public class RefreshCodePresenter extends Presenter<RefreshCodeView> {

    public RefreshCodePresenter(RefreshCodeView view){
        super(view);
    }

    public void onEvent(RefreshCodeEvent event){
        view.deliverResult(event);
    }

    //requests a new code; the result is marked as coming from a manager
    public void refreshCode(final String teamId){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().refreshCode(teamId);
                // Data can be absent, so the flag is set only when there is data to carry it.
                if(response.data != null){
                    response.data.manager = true;
                }
                return new RefreshCodeEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    //fetches the team's current code
    public void loadTeamCode(final String teamId){
        super.onExecute(new Interactor(){

            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().getTeamCode(teamId);
                // The manager flag here is whatever the getTeamCode response holds.
                return new RefreshCodeEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }

}
