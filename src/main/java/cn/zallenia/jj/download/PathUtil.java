/*
 * Builds an absolute path under the app's internal files directory from the application context;
 * nothing is created or checked here, so callers get only a path string.
 */
package cn.zallenia.jj.download;

import java.io.File;

import cn.zallenia.jj.application.MyApplication;

/**
 * Folders the transfers keep their own files in.
 */
public class PathUtil {

    /**
     * The folder where the upload SDK keeps its records of partly sent files, so that a paused
     * upload goes on where it stopped. It lies in the app's private files and is created by the
     * recorder.
     */
    public static String getUploadRecordDir() {
        return new File(MyApplication.getAppContext().getFilesDir(), "reeejj/upload_record").getAbsolutePath();
    }
}
