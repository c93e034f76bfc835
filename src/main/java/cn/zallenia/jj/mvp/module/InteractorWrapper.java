/*
 * Adapts an Interactor to a queue Job: the priority becomes the job Params, onRun invokes the
 * interactor on a consumer thread and posts the result, and shouldReRunOnThrowable reports a
 * failure instead.
 */
package cn.zallenia.jj.mvp.module;

import cn.zallenia.jj.mvp.interactor.Interactor;
import cn.zallenia.jj.mvp.interactor.InteractorCanBackError;
import cn.zallenia.jj.mvp.interactor.InteractorPriority;
import cn.zallenia.jj.mvp.network.RetroritErrorHandler;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * 为了使用通用任务队列而做的胶水代码包装类
 * InteractorWrapper由{@link cn.zallenia.jj.mvp.module.InteractorModule}提交到任务队列
 * 当网络请求完成后，InteractorWrapper将返回的Event对象post出去
 */
public class InteractorWrapper extends Job {

	private Interactor interactor;
	private BusModule bus;

    /**
     * Set by shouldReRunOnThrowable and checked in onRun, so nothing is invoked or posted after a
     * failure has been handled.
     */
    private boolean error = false;

	public InteractorWrapper(Interactor interactor, InteractorPriority interactorPriority, BusModule bus) {
        super(new Params(interactorPriority.getValue()));
		this.interactor = interactor;
		this.bus = bus;
	}
	@Override
	public void onAdded() {
	}
	@Override
	public void onRun() {
        Object event = null;
        if (!error) {
            event = interactor.invoke();
            // A non-null result clears the shared RetroritErrorHandler.tokenOverdue flag; a null
            // result is still posted to the bus.
            if (event != null) {
                RetroritErrorHandler.tokenOverdue = false;
            }
            bus.post(event);
        }
    }
	@Override
	protected void onCancel() {
	}
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		throwable.printStackTrace();
        error = true;
        bus.postError(interactor instanceof InteractorCanBackError ? ((InteractorCanBackError)interactor).getErrorEvent() : null);
        // Returning false stops the queue from retrying, so each failure produces exactly one
        // postError.
        return false;
	}
}
