/*
 * loadNoAddList calls noAddList for the view's team and wraps the reply's return code, message and
 * data in a NoAddListEvent, which onEvent hands to the NoAddListView.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.NoAddListEvent;
import cn.zallenia.jj.g.presentation.NoAddListView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class NoAddListPresenter extends Presenter<NoAddListView>{
    public NoAddListPresenter(NoAddListView view) {
        super(view);
    }

    public void onEvent(NoAddListEvent event) {
        view.deliverResult(event);
    }


    public void loadNoAddList(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // The team id comes from the view when invoke runs, so a team id changed after
                // loadNoAddList but before invoke is the one that gets sent.
                Response response = AppModule.getInstance().getHttps().noAddList(view.getTeamId());
                return new NoAddListEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
