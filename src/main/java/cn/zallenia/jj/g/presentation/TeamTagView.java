/*
 * All three tag requests report here, and the event's action field tells which one answered.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.TagResponse2;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Has no inputs of its own; only receives a TagResponse2.
 */
public interface TeamTagView extends PresenterView {
    void deliverResult(TagResponse2 tagResponse2);

}
