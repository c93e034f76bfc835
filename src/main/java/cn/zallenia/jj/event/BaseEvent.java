/*
 * Generic holder whose three public fields are set once in the constructor and then read directly
 * by subscribers; each subclass fixes T.
 */
package cn.zallenia.jj.event;

/**
 * What every event carries: the reply header's ret (1 = success) and msg, and the reply's data.
 */
public class BaseEvent<T> {
    public int code;
    public String message;
    public T data;

    public BaseEvent(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
