/*
 * login builds a JSON body from the account and password the PasswordView holds and sends it
 * through the login call. The LoginResponse is turned into a LoginEvent, and onEvent passes
 * LoginEvents on to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.LoginEvent;
import cn.zallenia.jj.g.presentation.PasswordView;
import cn.zallenia.jj.model.reponse.LoginResponse;
import cn.zallenia.jj.model.request.LoginRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;

import com.google.gson.Gson;

public class LoginPresenter extends Presenter<PasswordView>{

    public LoginPresenter(PasswordView view) {
        super(view);
    }

    public void onEvent(LoginEvent event) {
        view.deliverResult(event);
    }


    public void login(){
        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // buildLoginBody runs inside invoke, so the credentials are read from the view
                // when the Interactor runs, not when login is called.
                LoginResponse response = AppModule.getInstance().getHttps().login(buildLoginBody());
                return new LoginEvent(response.header.ret, response.header.msg, response.data);
            }
        });
    }
    private TypedJsonString buildLoginBody() {
        // Gson turns the LoginRequest's fields into the JSON text that TypedJsonString wraps.
        LoginRequest loginRequest = new LoginRequest(view.getAccount(), view.getPassword());
        return new TypedJsonString(new Gson().toJson(loginRequest));
    }
}
