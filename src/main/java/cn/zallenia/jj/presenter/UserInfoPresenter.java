/*
 * Loads the current user's profile. loadUserInfo hands onExecute an Interactor that calls
 * getUserInfo with no arguments and returns a UserEvent, and onEvent forwards that event to the
 * view.
 */
package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.UserEvent;
import cn.zallenia.jj.model.reponse.UserInfoResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.presenter.Presenter;
import cn.zallenia.jj.g.presentation.UserInfoView;

public class UserInfoPresenter extends Presenter<UserInfoView> {
    public UserInfoPresenter(UserInfoView view) {
        super(view);
    }

    public void onEvent(UserEvent event) {

        view.deliverResult(event);
    }

    public void loadUserInfo() {

       super.onExecute(new Interactor(){
           @Override
           public Object invoke() {
               // The reply is typed as UserInfoResponse; its header ret and msg and its data are
               // copied into the event.
               UserInfoResponse response = AppModule.getInstance().getHttps().getUserInfo();
               return new UserEvent(response.header.ret, response.header.msg, response.data);
           }
       });
    }
}
