/*
 * Builds and checks paths under a "reeejj" folder on external storage, and tests for, deletes or
 * opens files by path. getApkFilePath and getDownloadPath create their folders when needed, and
 * installApk hands a file to the system package installer.
 */
package cn.zallenia.jj.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作类
 *
 */
public class FileUtils {
    private static String TAG = "FileToolUtils";

    /**
     * 检查文件是否存在
     *
     * @param path
     * @return true 已经存在
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取安装Apk的路径
     */
    public static String getApkFilePath() {
        String path = null;
        // Without mounted external storage, or with an empty storage path, the method returns
        // null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 获取SD卡路径
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            if(!TextUtils.isEmpty(sdPath)){
                String filePath = sdPath + File.separator + "reeejj";
                File file = new File(filePath);
                if (!file.exists()) {
                    // mkdir makes only this one folder level under the storage root.
                    file.mkdir();
                }
                //把apk文件存放路径取出来
                path = filePath+"/reeejj.apk";
            }
        }
        return path;
    }

    public static void installApk(Context context,String fileName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)),"application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from any Context, not only from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity, such as no app handling the type, is caught and
        // ignored, so the call returns with nothing opened.
        try{
            context.startActivity(intent);

        }catch(Exception e){

        }

    }

    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取外存路径
     */
    public static String getExternalStoragePath() {
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * 检查手机有没有SD卡
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获得下载的文件存储的路径
     *
     * @param fileName - 文件名称
     * @return String - 文件的完整路径
     */
    public static String getDownloadPath(String fileName) {
        String path = getExternalStoragePath() + File.separatorChar + "reeejj/download";

        // 判断文件目录是否存在，不存在就创建
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates the "reeejj" parent when it is missing.
            file.mkdirs();
        }

        // An empty or null name returns the folder path itself, and only a joined file path is
        // trimmed.
        if (!TextUtils.isEmpty(fileName)) {
            path = path + File.separatorChar + fileName;
            path = path.trim();
        }

        return path;
    }

}
