/*
 * Paged by a create-time cursor like MyStadiumVideoView, but the reply here is a TagVideoEvent.
 */
package cn.zallenia.jj.g.presentation;

import cn.zallenia.jj.event.TagVideoEvent;
import cn.zallenia.jj.mvp.presenter.PresenterView;

/**
 * Supplies the paging cursor (a create time) and receives a TagVideoEvent back.
 */
public interface MyVideoView extends PresenterView {
     String getCreateTime();
    void  deliverResult(TagVideoEvent tagVideoEvent);
}
