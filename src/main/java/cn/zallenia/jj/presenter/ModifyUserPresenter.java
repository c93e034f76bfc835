/*
 * Updates the user's profile. modifyUser hands onExecute an Interactor that sends a caller-built
 * JSON body to modifyUser and turns the reply into a UserInfoResult, which onEvent passes to the
 * view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.UserInfoResult;
import cn.zallenia.jj.model.reponse.UserInfoResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.ModifyUserView;

public class ModifyUserPresenter extends Presenter<ModifyUserView> {

    public ModifyUserPresenter(ModifyUserView view) {
        super(view);
    }

    public void onEvent(UserInfoResult event) {

        view.deliverResult(event);
    }

    public void modifyUser(final TypedJsonString body) {

        super.onExecute(new Interactor() {
            @Override
            public Object invoke() {
                // The reply is typed as UserInfoResponse rather than the generic Response. Its
                // header ret and msg and its data fill the result in the same order as elsewhere.
                UserInfoResponse resultUserResponse = AppModule.getInstance().getHttps().modifyUser(body);
                return new UserInfoResult(resultUserResponse.header.ret, resultUserResponse.header.msg, resultUserResponse.data);
            }
        });

    }

}
