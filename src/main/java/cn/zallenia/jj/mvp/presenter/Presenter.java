/*
 * Ties a view to the app's bus and task queue. A subclass runs work through onExecute and receives
 * the results in its onEvent methods while it is resumed. AppModule.init must have run first.
 */
package cn.zallenia.jj.mvp.presenter;

import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.interactor.Interactor;

/**
 * Mvp模式之P层基类：onResume后收到自己onEvent(XEvent)的事件，onPause后不再收到
 */
public abstract class Presenter<V extends PresenterView> {

    protected V view;

    public Presenter(V view) {
        this.view = view;
    }

    protected void onExecute(Interactor interactor) {
        AppModule.getInstance().getInteractorModule().execute(interactor);
    }

    public void onResume() {
        AppModule.getInstance().getBus().register(this);
    }

    public void onPause() {
        AppModule.getInstance().getBus().unregister(this);
    }
}
