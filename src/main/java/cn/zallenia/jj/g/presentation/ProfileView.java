package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VideoDetailEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies a nickname and receives a VideoDetailEvent back.
 */
public interface ProfileView extends PresenterView{
    String getNickname();
    void deliverResult(VideoDetailEvent event);
}
