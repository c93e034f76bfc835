package cn.zallenia.jj.mvp.presenter;

/**
 * Mvp模式之V层接口
 */
public interface PresenterView {
}
