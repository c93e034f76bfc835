/*
 * Builds intents for the camera, the gallery, the app's screens and the package download service.
 * takePhoto gets a target file through getPhotoUri and getPhotoFile and returns its Uri; the
 * caller keeps that Uri to read the photo once the result arrives. Each start method targets one
 * screen or service and either copies an optional Bundle or sets a named extra, which the
 * receiving side must read under the same key.
 */
package cn.zallenia.jj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.zallenia.jj.activity.CompleteReeeVideoInfoActivity;
import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.MakerTagActivity;
import cn.zallenia.jj.activity.TagEditActivity;
import cn.zallenia.jj.activity.TagListPlayActivity;
import cn.zallenia.jj.activity.UpLoadVideoTagDetailActivity;
import cn.zallenia.jj.activity.VersionControlActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.Version;
import cn.zallenia.jj.model.request.CompleteReeeVideoInfo;
import cn.zallenia.jj.service.DownloadPackageService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IntentHelper {

    /**
     * 拍照
     *
     * @param activity    发起页面
     * @param requestCode 请求码
     * @return 输出的照片Uri
     */
    public static Uri takePhoto(Activity activity, int requestCode) {
        // A null Uri means the pictures folder could not be created. The user gets a toast, no
        // camera is launched and null is returned.
        Uri outputUri = getPhotoUri();
        if (outputUri == null) {
            ToastUtil.showToast(MyApplication.getContext(), "照片存储位置创建失败");
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera writes the full image to this file, so the caller
            // reads the file rather than the result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, requestCode);
        }
        return outputUri;
    }

    public static Uri getPhotoUri() {
        File file = getPhotoFile();
        // 目录创建失败时没有文件
        if (file == null) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Only the folder is created here; the file itself is left for the camera to write. The name
     * has one-second resolution, so two shots in the same second get the same name.
     */
    public static File getPhotoFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "reee");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = new File(dir.getPath() + File.separator + "IMG_" + time + ".jpg");
        return imageFile;
    }

    /**
     * 拾取照片
     *
     * @param activity    发起页面
     * @param requestCode 请求码
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The Uri of the picked image comes back as the data of the result intent for requestCode.
        activity.startActivityForResult(pickIntent, requestCode);
    }

    public static void startLoginActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, leaving login as
        // the only screen. It also lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startMakerTagActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MakerTagActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startTagEditActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TagEditActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startTagListPlayActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TagListPlayActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startVideoDetailActivity(Context context, String videoId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // The key "vmeta_id" must match the key that VideoDetailActivity reads.
        intent.putExtra("vmeta_id", videoId);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startDownloadPackageService(Context context, String url) {
        Intent downloadIntent = new Intent();
        downloadIntent.setClass(context, DownloadPackageService.class);
        // The service reads the download URL from "key_package_url".
        downloadIntent.putExtra("key_package_url", url);
        context.startService(downloadIntent);
    }

    public static void startVersionControlActivity(Activity context, Version version) {
        Intent intent = new Intent(context, VersionControlActivity.class);
        Bundle mBundle = new Bundle();
        // The Version object is passed as a Serializable under the key "Version".
        mBundle.putSerializable("Version", version);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    public static void startCompleteVideoInfoActivity(Context context, CompleteReeeVideoInfo reeeVideoInfo) {
        Intent intent = new Intent();
        intent.setClass(context
                , CompleteReeeVideoInfoActivity.class);
        intent.putExtra("CompleteReeeVideoInfo", reeeVideoInfo);
        context.startActivity(intent);
    }

    public static void startUpLoadVideoTagDetailActivity(Context context, String teamId) {
        Intent intent = new Intent();
        intent.setClass(context, UpLoadVideoTagDetailActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }
}
