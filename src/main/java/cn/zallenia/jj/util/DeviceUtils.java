/*
 * Returns the Android release string, device model and brand, each read directly from
 * android.os.Build.
 */
package cn.zallenia.jj.util;

public class DeviceUtils {

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }
}
