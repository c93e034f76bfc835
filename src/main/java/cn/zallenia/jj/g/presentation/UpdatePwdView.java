/*
 * One callback on PresenterView; the new password is not supplied through this interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ResetPasswordResponse;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a ResetPasswordResponse.
 */
public interface UpdatePwdView extends PresenterView{
    void deliverResult(ResetPasswordResponse event);
}
