/*
 * Resets the password. updatePassword hands onExecute an Interactor that posts a caller-built JSON
 * body through updatePwd and returns a ResetPasswordResponse of the reply header's ret and msg and
 * the reply data. onEvent forwards that event to the view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.ResetPasswordResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.UpdatePwdView;

/**
 * 类描述:重设密码
 */
public class UpdatePwdPresenter extends Presenter<UpdatePwdView> {

    public UpdatePwdPresenter(UpdatePwdView view) {
        super(view);
    }

    public void onEvent(ResetPasswordResponse resetPasswordResponse) {

        view.deliverResult(resetPasswordResponse);
    }

    /**
     * The JSON body is built by the caller. This presenter neither reads the view nor looks at the
     * body before sending it.
     */
    public void updatePassword(final TypedJsonString json) {

       super.onExecute(new Interactor(){
           @Override
           public Object invoke() {
               Response response = AppModule.getInstance().getHttps().updatePwd(json);
               return new ResetPasswordResponse(response.header.ret, response.header.msg, response.data);
           }
       });

    }
}
