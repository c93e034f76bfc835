/*
 * validateCode sends a code to the server's validateCode call and wraps the reply's return code,
 * message and data in a ValidateCodeEvent. onEvent hands that event to the ValidateTeamCodeView.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ValidateCodeEvent;
import cn.zallenia.jj.g.presentation.ValidateTeamCodeView;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.presenter.Presenter;

public class ValidateCodePresenter2 extends Presenter<ValidateTeamCodeView> {
    public ValidateCodePresenter2(ValidateTeamCodeView view) {
        super(view);
    }

    public void onEvent(ValidateCodeEvent event) {
        view.deliverResult(event);
    }

    /**
     * The code is passed through as given, with no local check. It is final so the anonymous
     * Interactor can capture it.
     */
    public void validateCode(final String code){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().validateCode(code);
                return  new ValidateCodeEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
