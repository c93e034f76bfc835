/*
 * Checks runtime permissions and, when any is missing, hands the request to a headless support
 * Fragment. requestPermissions sets the permission array and callback directly on the fragment's
 * fields before the add transaction. The fragment's onCreate reads those fields to start the
 * system request, and its result handler fires the callback and then removes the fragment.
 */
package cn.zallenia.jj.dynamicPermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import cn.zallenia.jj.dynamicPermissions.callback.PermissionCallback;

/**
 * 动态权限申请：已全部授予时直接回调，否则由一个不可见的Fragment申请并接收结果
 */
public class PermissionManager {

    private static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestPermissions(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // &= keeps checking every permission, and one denial makes the whole result false; an
            // empty array leaves granted true, so the callback runs at once.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, though the fragment may then be lost.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request")
                .commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The system rebuilds a recreated fragment through its no-arg constructor, so these
            // fields are null and no second request is started.
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array counts as denied, otherwise every entry must be granted;
            // requestCode is not compared with 1.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // A fragment restored after the activity was recreated has no callback.
            if (granted && callback != null) {
                callback.onGranted();
            }
            // The fragment removes itself whether or not the permissions were granted, so no
            // fragment is left behind after a request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
