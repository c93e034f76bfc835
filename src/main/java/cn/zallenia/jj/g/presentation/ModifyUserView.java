/*
 * Callback-only view; the changed user fields are not passed through this interface.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.UserInfoResult;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a UserInfoResult.
 */
public interface ModifyUserView extends PresenterView{
    void deliverResult(UserInfoResult event);
}
