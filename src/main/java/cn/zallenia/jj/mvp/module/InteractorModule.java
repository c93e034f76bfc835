/*
 * Queues interactors on the shared JobModule queue. Each one is wrapped in an InteractorWrapper
 * that carries its priority and the shared bus. addJobInBackground queues asynchronously, so
 * execute returns without waiting. The one-argument form uses InteractorPriority.LOW.
 */
package cn.zallenia.jj.mvp.module;

import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.interactor.InteractorPriority;

/**
 * 添加{@link cn.zallenia.jj.mvp.interactor.Interactor}的类
 * 网络操作默认低优先级
 */
public class InteractorModule {

    private JobModule jobModule;
    private BusModule bus;

    public  InteractorModule (JobModule jobModule, BusModule bus) {
        this.jobModule = jobModule;
        this.bus = bus;
    }

    public void execute(Interactor interactor) {
        execute(interactor, InteractorPriority.LOW);
    }

    public void execute(Interactor interactor, InteractorPriority interactorPriority) {
        jobModule.getJobManager().addJobInBackground(new InteractorWrapper(interactor, interactorPriority, bus));
    }
}
