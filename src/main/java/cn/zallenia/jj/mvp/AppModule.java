/*
 * Builds one network executor, one event bus and one interactor module that posts to that bus, and
 * hands them out through a static instance. init must run before getInstance, which returns null
 * until then. Calling init again replaces all three, so presenters registered on the old bus no
 * longer get events.
 */
package cn.zallenia.jj.mvp;

import android.content.Context;

import cn.zallenia.jj.mvp.module.BusModule;
import cn.zallenia.jj.mvp.module.InteractorModule;
import cn.zallenia.jj.mvp.module.JobModule;
import cn.zallenia.jj.mvp.module.NetworkExecutor;
import cn.zallenia.jj.mvp.network.HttpsNoTokenService;
import cn.zallenia.jj.mvp.network.HttpsService;

/**
 * 持有网络、任务队列和事件总线，由MyApplication在启动时创建
 */
public class AppModule {

    private static AppModule instance;

    private NetworkExecutor networkExecutor;
    private BusModule bus;
    private InteractorModule interactorModule;

    private AppModule(Context context) {
        networkExecutor = new NetworkExecutor(context);
        bus = new BusModule();
        // The bus is built first because the interactor module is given it to post results on.
        interactorModule = new InteractorModule(new JobModule(context), bus);
    }

    public static void init(Context context) {
        instance = new AppModule(context);
    }

    public static AppModule getInstance() {
        return instance;
    }

    public HttpsService getHttps() {
        return networkExecutor.httpsService;
    }

    public HttpsNoTokenService getNoTokenService() {
        return networkExecutor.httpsNoTokenService;
    }

    public InteractorModule getInteractorModule() {
        return interactorModule;
    }

    public BusModule getBus() {
        return bus;
    }
}
