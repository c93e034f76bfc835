/*
 * Carries interactor results from worker threads to presenters through a private EventBus, so only
 * subscribers registered through this class receive them.
 */
package cn.zallenia.jj.mvp.module;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * 事件总线：Interactor返回的Event由任务队列线程post，在主线程交给presenter的onEvent(XEvent)，
 * 因为每个deliverResult都会操作界面
 */
public class BusModule {

    private final EventBus eventBus = new EventBus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void post(final Object event) {
        // An interactor may return no event; there is nothing to deliver then.
        if (event == null) {
            return;
        }
        // The main Handler runs posts in arrival order, so events reach subscribers in posting
        // order. EventBus then calls onEvent on the main thread, which is the posting thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                eventBus.post(event);
            }
        });
    }

    public void postError(Object event) {
        post(event);
    }

    // Screens may resume a presenter twice in a row; it stays registered once.
    public void register(Object subscriber) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        // Unregistering only when registered lets onPause run without an earlier onResume.
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }
}
