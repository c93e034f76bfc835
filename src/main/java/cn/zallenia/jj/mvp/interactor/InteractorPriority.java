/*
 * Gives each priority a number for the task queue; LOW carries 1.
 */
package cn.zallenia.jj.mvp.interactor;

/**
 * 任务队列中的优先级，值越大越先执行
 */
public enum InteractorPriority {
    LOW(1);

    private final int value;

    InteractorPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
