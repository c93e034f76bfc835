/*
 * Supplies an account and a password, and receives a LoginEvent through deliverResult.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.LoginEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

public interface PasswordView extends PresenterView{
    String getPassword();
    void deliverResult(LoginEvent event);
    String getAccount();
}
