/*
 * Asks the server to send a verification code to the view's mobile number, either for registration
 * or for password recovery. Both entry points hand onExecute an Interactor that builds the same
 * JSON body, and they differ only in the HTTP call they make. Each returns a SendCodeResponse
 * built from the reply header's ret and msg and the reply data, and onEvent forwards it to the
 * view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.SendCodeResponse;
import cn.zallenia.jj.model.request.SendCodeRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.MobileView;

import com.google.gson.Gson;

/**
 * 类描述:请求发送验证码
 */
public class SendCodePresenter extends Presenter<MobileView> {

    public SendCodePresenter(MobileView mobileView) {
        super(mobileView);
    }

    public void onEvent(SendCodeResponse sendCodeResponse) {
        view.deliverResult(sendCodeResponse);
    }
    public void sendRegisterCode(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().sendRegisterCode(buildSendCodeRequest());
                return new SendCodeResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }
    public void sendFindPasswordCode(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                Response response = AppModule.getInstance().getHttps().sendFindPasswordCode(buildSendCodeRequest());
                return new SendCodeResponse(response.header.ret, response.header.msg, response.data);
            }
        });
    }
    /**
     * Reads the mobile number from the view when invoke runs and serializes a SendCodeRequest with
     * Gson. Both send methods use this builder, so a change here affects registration and password
     * recovery alike.
     */
    private TypedJsonString buildSendCodeRequest() {

        SendCodeRequest request = new SendCodeRequest(view.getMobile());
        return new TypedJsonString(new Gson().toJson(request));
    }
}
