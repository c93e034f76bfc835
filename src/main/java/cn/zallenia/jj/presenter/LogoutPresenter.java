/*
 * logout sends a body the caller has already built. It wraps the reply's return code, message and
 * data in a LogoutEvent, which onEvent hands to the LogoutView.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.LogoutEvent;
import cn.zallenia.jj.g.presentation.LogoutView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class LogoutPresenter extends Presenter<LogoutView> {
    public LogoutPresenter(LogoutView view) {
        super(view);
    }


    /**
     * Receives LogoutEvent results for the LogoutView.
     */
    public void onEvent(LogoutEvent event) {
        view.deliverResult(event);
    }
    /**
     * The caller supplies the serialized body, and nothing here builds or inspects it. It is final
     * so the anonymous Interactor can capture it.
     */
    public void logout(final TypedJsonString body){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().logout(body);
                return new LogoutEvent(response.header.ret, response.header.msg, response.data);
            }
        });

    }
}
