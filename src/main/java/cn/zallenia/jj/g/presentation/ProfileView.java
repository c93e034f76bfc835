package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.ProfileEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a nickname and receives a ProfileEvent back.
 */
public interface ProfileView extends PresenterView{
    String getNickname();
    void deliverResult(ProfileEvent event);
}
