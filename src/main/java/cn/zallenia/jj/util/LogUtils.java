/*
 * Both methods have empty bodies, so calls to them do nothing.
 */
package cn.zallenia.jj.util;

public class LogUtils {

    public static void logError(String tag, String message) {
    }

    public static void logEvent(String tag, String message) {
    }

}
