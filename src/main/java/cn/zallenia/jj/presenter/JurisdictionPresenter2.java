/*
 * Two loaders fetch the caller's jurisdiction for a team through myJurisdiction. Each wraps the
 * reply's return code, message and data in a JurisdictionEvent, the type onEvent passes to the
 * MyJurisdictionView. They differ only in where the team id comes from.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.JurisdictionEvent;
import cn.zallenia.jj.g.presentation.MyJurisdictionView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class JurisdictionPresenter2 extends Presenter<MyJurisdictionView> {
    public JurisdictionPresenter2(MyJurisdictionView view) {
        super(view);
    }

    public void onEvent(JurisdictionEvent event) {
        view.deliverResult(event);
    }


    /**
     * Uses the view's team id, which is read inside invoke, so it reflects the view at the time
     * the Interactor runs.
     */
    public void loadCurrentJurisdiction(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().myJurisdiction(view.getTeamId());
                return new JurisdictionEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }

    /**
     * Use this loader when the team id is not the view's own. teamId is final so the anonymous
     * class can capture it.
     */
    public void loadJurisdiction(final String teamId){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().myJurisdiction(teamId);
                return new JurisdictionEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }


}
