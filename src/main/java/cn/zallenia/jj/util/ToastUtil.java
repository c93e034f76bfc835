/*
 * Wraps Toast.makeText with LENGTH_SHORT; showToast only forwards to show, so the two behave the
 * same.
 */
package cn.zallenia.jj.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Call on the main thread.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
