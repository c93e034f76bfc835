package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.TagListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a TagListEvent.
 */
public interface DetailView extends PresenterView {
    void  deliverResult(TagListEvent tagListEvent);
}
