/*
 * Fetches a member's permissions. loadJurisdiction hands onExecute an Interactor that queries
 * getJurisdiction and wraps the reply header's ret and msg and the reply data in a
 * JurisdictionResponse, which onEvent forwards to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.JurisdictionResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.MemberRoleView;

/**
 * 类描述:球员权限获取
 */
public class JurisdictionPresenter extends Presenter<MemberRoleView> {

    public JurisdictionPresenter(MemberRoleView memberRoleView) {
        super(memberRoleView);
    }

    public void onEvent(JurisdictionResponse jurisdictionResponse) {

        view.deliverResult(jurisdictionResponse);
    }
    public void loadJurisdiction() {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // The team id and the role are both read from the view when invoke runs, and are
                // passed in that order.
                Response response = AppModule.getInstance().getHttps().getJurisdiction(view.getTeamId(),view.getRole());
                return new JurisdictionResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
