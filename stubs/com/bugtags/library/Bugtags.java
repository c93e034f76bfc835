/*
 * Empty hooks, so nothing is recorded or reported, unlike the Bugtags SDK.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the Bugtags SDK (bug reporting, not served by Maven Central): only the three calls
 * BaseActivity makes, each doing nothing.
 */
public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
