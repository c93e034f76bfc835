package cn.zallenia.jj.presenter;

import cn.zallenia.jj.event.GenericEvent;
import cn.zallenia.jj.g.presentation.GalleryView;
import cn.zallenia.jj.mvp.presenter.Presenter;

/**
 * Only forwards GenericEvent instances to the GalleryView; it issues no requests.
 */
public class GenericEventPresenter extends Presenter<GalleryView>{

    public GenericEventPresenter(GalleryView view) {
        super(view);
    }

    public void onEvent(GenericEvent event) {
        view.deliverResult(event);
    }
}
