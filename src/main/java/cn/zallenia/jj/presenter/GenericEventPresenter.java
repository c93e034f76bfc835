/*
 * loadMyRoles wraps one myRoles request in an Interactor and hands it to the base onExecute. When
 * invoke runs, the reply's return code, message and data become a GenericEvent, which is the same
 * type onEvent accepts and passes to the view unchanged.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.GenericEvent;
import cn.zallenia.jj.g.presentation.MyRolesView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

/**
 * Loads the user's roles, position and jersey number in a team and forwards the GenericEvent to
 * the MyRolesView.
 */
public class GenericEventPresenter extends Presenter<MyRolesView>{

    public GenericEventPresenter(MyRolesView view) {
        super(view);
    }

    public void onEvent(GenericEvent event) {
        view.deliverResult(event);
    }

    /**
     * teamId is final so the anonymous Interactor can capture it. It is only read when invoke
     * runs, not when loadMyRoles is called.
     */
    public void loadMyRoles(final String teamId) {
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().myRoles(teamId);
                return new GenericEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
