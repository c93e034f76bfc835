/*
 * Reads sizes from the context's display metrics and resources, and the app's version from
 * PackageManager. The player heights are built on the screen width with one 16:9 formula, and
 * getTopLayoutHeight adds the status bar height to it. Both version getters go through
 * getPackageInfo, which turns a lookup failure into null; the getters then return 0 or "".
 */
package cn.zallenia.jj.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Screen sizes in px, dp conversion, and the app's version from its package info.
 */
public class DisplayUtils {

    /**
     * Rounds to the nearest px: 15 dp at density 2.75 is 41.25, which gives 41. dip2px does the
     * same for fractional dp.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * Width and height follow the current orientation and swap when the device rotates, which is
     * why getShortSide takes the minimum.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The shorter of the screen's two sides, whatever the orientation.
     */
    public static int getShortSide(Activity activity) {
        return Math.min(getScreenWidth(activity), getScreenHeight(activity));
    }

    /**
     * 0 when the system defines no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        // The system's status bar dimension is looked up by name in the android package;
        // getIdentifier returns 0 when no such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Height of a 16:9 player as wide as the screen (video detail).
     */
    public static int getPlayerHeight(Activity activity) {
        // Integer division rounds down: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
        return getScreenWidth(activity) * 9 / 16;
    }

    /**
     * Height of a 16:9 player as wide as the screen (tag editing).
     */
    public static int getVideoHeight(Activity activity) {
        return getScreenWidth(activity) * 9 / 16;
    }

    /**
     * Height of the strip left above a bottom sheet so that the status bar and the player stay
     * visible.
     */
    public static int getTopLayoutHeight(Activity activity) {
        // Example: a 63 px status bar plus a 607 px player gives 670 px.
        return getStatusBarHeight(activity) + getPlayerHeight(activity);
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Flag 0 asks for no extra sections of the package info. A NameNotFoundException becomes null,
     * and both version getters check for it.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
