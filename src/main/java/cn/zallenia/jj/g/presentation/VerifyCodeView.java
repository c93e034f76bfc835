package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.TagVideoEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a verify code and receives a TagVideoEvent back.
 */
public interface VerifyCodeView extends PresenterView {
     String getVerifyCode();
    void  deliverResult(TagVideoEvent tagVideoEvent);
}
