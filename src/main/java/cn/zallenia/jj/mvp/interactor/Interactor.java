/*
 * One unit of background work; the value returned by invoke is posted as an event.
 */
package cn.zallenia.jj.mvp.interactor;

/**
 * @Description:All Interactor should implements this interface
 */
public interface Interactor {
    Object invoke();
}
