/*
 * Checks a verification code. validateCode hands onExecute an Interactor that serializes the
 * mobile number and code into a ValidateCodeRequest with Gson and posts it through validateCode.
 * It returns a PasswordEvent from the reply header's ret and msg and the reply data, and onEvent
 * hands that event to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.PasswordEvent;
import cn.zallenia.jj.model.request.ValidateCodeRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.ValidateCodeView;

import com.google.gson.Gson;

/**
 * 类描述:校验验证码
 */
public class ValidateCodePresenter extends Presenter<ValidateCodeView> {

    public ValidateCodePresenter(ValidateCodeView view) {
        super(view);
    }

    public void onEvent(PasswordEvent validateCodeEvent) {
        view.deliverResult(validateCodeEvent);
    }
    /**
     * mobile and code come from the caller, not the view, and are passed to ValidateCodeRequest in
     * that order.
     */
    public void validateCode(final String mobile, final String code){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().validateCode(new TypedJsonString(new Gson().toJson(
                        new ValidateCodeRequest(mobile, code))));
                return new PasswordEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
}
