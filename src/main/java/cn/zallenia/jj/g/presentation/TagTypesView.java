/*
 * One callback on PresenterView that takes the team's tag types inside a TagListEvent.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.TagListEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a TagListEvent.
 */
public interface TagTypesView extends PresenterView {
    void  deliverResult(TagListEvent tagListEvent);
}
