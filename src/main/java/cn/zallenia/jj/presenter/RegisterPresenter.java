/*
 * register forwards a caller-built body to the register call. It wraps the reply's return code,
 * message and data in a RegisterEvent, the type onEvent passes to the RegisterView.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.RegisterEvent;
import cn.zallenia.jj.g.presentation.RegisterView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class RegisterPresenter extends Presenter<RegisterView>{
    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    public void onEvent(RegisterEvent event) {
        view.deliverResult(event);
    }

    /**
     * The presenter neither builds nor checks the body. It is final so the anonymous Interactor
     * handed to onExecute can capture it.
     */
    public void register(final TypedJsonString body){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().register(body);
                return new RegisterEvent(response.header.ret, response.header.msg, response.data);
            }
        });

    }
}
