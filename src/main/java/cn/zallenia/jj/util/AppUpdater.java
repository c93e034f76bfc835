/*
 * Shows an update prompt for a given Version and acts on the user's answer according to its update
 * type. checkUpdate stores the context, version and listener in fields, then calls
 * showUpdateDialog, which reads them, so each call replaces the previous state. Type 0 shows
 * nothing and calls onSkip, and any other type shows a non-cancelable two-button dialog. Type 2
 * makes both buttons end the current Activity, so the context must be an Activity for that type.
 */
package cn.zallenia.jj.util;

import android.app.Activity;
import android.content.Context;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.Version;

public class AppUpdater {

    private Version version = null;
    private Context context;
    private OnUpdateListener updateListener;

    public interface OnUpdateListener {
        public void onSkip();
    }

    public void checkUpdate(Context context, Version version, OnUpdateListener listener) {
        this.context = context;
        this.version = version;
        this.updateListener = listener;
        showUpdateDialog();
    }

    private void showUpdateDialog() {
        // With no version nothing is shown, and onSkip is not called either.
        if (version == null) {
            return;
        }
        final int updateType = version.getUpdateType();

        if (updateType == 0) {
            if (updateListener != null) {
                updateListener.onSkip();
            }
        } else {
            // The extra title text is built as ":" + version + "(" + build + ")", e.g. ":1.2(15)"
            // for version 1.2, build 15.
            DialogHelper.showTwoButtonDialogNotCancelable(context,
                 context.getString(R.string.version_update_title, ":"+version.getVersion()+"("+version.getBuildVersion()+")"),
                 version.getTip(),
                 context.getResources().getString(R.string.update_now),
                 new Runnable() {
                            @Override
                            public void run() {
                                performUpdate(updateType, version.getDownloadUrl());
                            }
                 },
                 context.getResources().getString(R.string.update_later),
                 new Runnable() {
                            @Override
                            public void run() {
                                // "Later" on a type 2 update closes the Activity instead of
                                // notifying the listener.
                                if (updateType == 2) {
                                    ((Activity) context).finish();
                                } else {
                                    if (updateListener != null) {
                                        updateListener.onSkip();
                                    }
                                }
                            }
                 }
            );
        }
    }

    private void performUpdate(int updateType, String downloadUrl) {
        if (updateType == 2) {
            IntentHelper.startVersionControlActivity((Activity) context, version);
            ((Activity) context).finish();
        } else {
            // The "apkdowning" flag is set once a download service is started, and while it reads
            // true, further taps start no new download.
            boolean apkdowing=PreferenceHelper.getInstance().getBoolean("apkdowning", false);
            if(!apkdowing){
                IntentHelper.startDownloadPackageService(context, downloadUrl);
                PreferenceHelper.getInstance().putBoolean("apkdowning", true);
            }
        }
    }



}
