package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.VideoTimelineEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies an avatar URL and receives a VideoTimelineEvent back.
 */
public interface AccountView extends PresenterView {
    String getAvatarUrl();

    void deliverResult(VideoTimelineEvent event);
}
