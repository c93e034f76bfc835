/*
 * Lists the current user's teams. loadMyTeams hands onExecute an Interactor that calls myTeamList
 * and returns a TeamListEvent of the reply header's ret and msg and the reply data. onEvent
 * forwards that event to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.TeamListEvent;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.MyTeamListView;

/**
 * 类描述:我的球队列表展示
 */
public class MyTeamListPresenter extends Presenter<MyTeamListView> {

    public MyTeamListPresenter(MyTeamListView view) {
        super(view);
    }

    public void onEvent(TeamListEvent myTeamListEvent) {

        view.deliverResult(myTeamListEvent);
    }

    public void loadMyTeams() {

       super.onExecute(new Interactor(){
           @Override
           public Object invoke() {
               // No team or user id is passed, and nothing is read from the view for this request.
               Response response = AppModule.getInstance().getHttps().myTeamList();
               return new TeamListEvent(response.header.ret, response.header.msg, response.data);
           }
       });
    }
}
