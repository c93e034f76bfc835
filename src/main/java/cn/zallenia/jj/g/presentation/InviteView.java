package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VideoListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies an invite code and receives a VideoListEvent for it.
 */
public interface InviteView extends PresenterView {
     String getInviteCode();
    void deliverResult(VideoListEvent event);
}
