/*
 * One-method interface, so an anonymous class passed to requestPermissions is all a caller needs.
 */
package cn.zallenia.jj.dynamicPermissions.callback;

/**
 * Called by {@link cn.zallenia.jj.dynamicPermissions.PermissionManager} once every requested
 * permission is granted; nothing is called when one is denied.
 */
public interface PermissionCallback {
    void onGranted();
}
