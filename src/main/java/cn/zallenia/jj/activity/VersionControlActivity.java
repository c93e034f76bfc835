/*
 * Shows the progress of an app package download and offers to install it once progress reaches
 * 100. onCreate reads the Version extra, builds the views and starts the download.
 * DownloadPackageService reports percentages through a static listener, which posts them to a
 * Handler that updates the bar and label. checkInstallPackage runs on every resume and before
 * installing: it shows the install button when the file exists, or offers to download again when
 * it is gone.
 */
package cn.zallenia.jj.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.Version;
import cn.zallenia.jj.service.DownloadPackageService;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.FileUtils;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.PreferenceHelper;

import java.io.File;

public class VersionControlActivity extends Activity {
    private Version version = null;
    private TextView titleText;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView installButton;
    private static Handler handler;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_version_control);
        readVersionExtra();
        initView();
        startDownload();
    }

    private void readVersionExtra() {
        Bundle bundle = getIntent().getExtras();
        version = (Version)bundle.getSerializable("Version");
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_progressBar);
        progressBar.setMax(100);
        progressText = (TextView) findViewById(R.id.tv_progress);
        titleText = (TextView) findViewById(R.id.tv_title);
        installButton = (TextView) findViewById(R.id.tv_install);

        titleText.setText("版本升级为:"+version.getVersion());

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checks the file before passing its path to FileUtils.installApk.
                checkInstallPackage();
                FileUtils.installApk(VersionControlActivity.this, FileUtils.getApkFilePath());
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        checkInstallPackage();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    private void startDownload() {
        if (version == null || TextUtils.isEmpty(version.getDownloadUrl())) return;
        // The apkdowning preference records that the service was already started, so reopening
        // this screen does not start it again; the progress listener below is still registered
        // each time.
        boolean downloading = PreferenceHelper.getInstance().getBoolean("apkdowning", false);
        // 不要反复启动下载服务
        if (!downloading) {
            IntentHelper.startDownloadPackageService(this, version.getDownloadUrl());
            PreferenceHelper.getInstance().putBoolean("apkdowning", true);
        }

        // Created in onCreate on the main thread, so handleMessage runs there; what 1 carries the
        // percentage in arg1.
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (progressBar != null) progressBar.setProgress(msg.arg1);
                        if (progressText != null) progressText.setText(msg.arg1 + "%");
                        break;
                }
            }
        };

        // Sends each percentage through the handler instead of touching the views here, so view
        // updates run on the handler's thread.
        DownloadPackageService.setProgressListener(new DownloadPackageService.ProgressListener() {
            @Override public void onProgress(int current) {
                Message msg = handler.obtainMessage(1);
                msg.arg1 = current;
                handler.sendMessage(msg);
            }
        });
    }

    private void checkInstallPackage() {
        // Acts only when the bar shows 100; before that it does nothing.
        if (progressBar != null && progressBar.getProgress() == 100) {
            String apkPath = FileUtils.getApkFilePath();
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                installButton.setVisibility(View.VISIBLE);
            } else {
                // When the file is gone, "yes" hides the install button and calls startDownload
                // again, and "no" closes the screen.
                DialogHelper.showTwoButtonDialog(this, null, "安装包已移除是否下载！",
                        "是", new Runnable() {
                            @Override public void run() {
                                installButton.setVisibility(View.GONE);
                                startDownload();
                            }
                        }, "否", new Runnable() {
                            @Override public void run() {
                                finish();
                            }
                        });
            }
        }
    }

}
