/*
 * Base for interactors that can report a failure: the stored error event is what InteractorWrapper
 * posts through BusModule.postError when the job throws, and it stays null until set.
 */
package cn.zallenia.jj.mvp.interactor;

/**
 * <p>有后台错误返回的Interactor继承这个类</p>
 *
 * <p>Object为错误后的事件，可以每个 InteractorCanBackError 返回错误类型</p>
 */
public abstract class InteractorCanBackError implements  Interactor{
    public Object getErrorEvent() {
        return errorEvent;
    }

    public void setErrorEvent(Object errorEvent) {
        this.errorEvent = errorEvent;
    }

    public Object errorEvent = null;
}
