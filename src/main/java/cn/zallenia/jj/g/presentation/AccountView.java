package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.AccountEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies an avatar URL and receives an AccountEvent back.
 */
public interface AccountView extends PresenterView {
    String getAvatarUrl();

    void deliverResult(AccountEvent event);
}
