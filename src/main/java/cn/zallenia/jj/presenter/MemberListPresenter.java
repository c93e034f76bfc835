/*
 * loadMemberList requests a team's member list and wraps the reply's return code, message and data
 * in a MemberListEvent. onEvent forwards such events to the MemberListView.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.MemberListEvent;
import cn.zallenia.jj.g.presentation.MemberListView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class MemberListPresenter extends Presenter<MemberListView>{


    public MemberListPresenter(MemberListView view) {
        super(view);
    }

    public void onEvent(MemberListEvent event) {
        view.deliverResult(event);
    }


    /**
     * The caller names the team. teamId is final so the anonymous Interactor passed to onExecute
     * can capture it.
     */
    public void loadMemberList(final String teamId){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().memberList(teamId);
                return new MemberListEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
