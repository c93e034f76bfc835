/*
 * Guides the user through a two-step video upload and hands the result to the upload queue.
 * onCreate shows the chooser fragment; onVideoSelected stores the file's metadata in uploadRequest
 * and swaps in the info fragment on the back stack; onVideoInfoSubmit adds title, team and date,
 * checks the network, and submitUpload sends the request as JSON through UploadPresenter. On code
 * 1, deliverResult builds an UploadFile from the same request fields and passes it to
 * UploadTaskManager. uploadRequest is the single object filled across these steps, so they must
 * run in this order.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.VideoUploadResponse;
import cn.zallenia.jj.fragment.UploadChooseVideoFragment;
import cn.zallenia.jj.fragment.UploadVideoInfoFragment;
import cn.zallenia.jj.g.presentation.UploadView;
import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.model.request.UploadVideoRequest;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.presenter.UploadPresenter;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.NetworkUtil;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.util.ToastUtil;

import com.google.gson.Gson;

import java.util.UUID;

public class UpLoadVideoActivity extends BaseActivity implements View.OnClickListener, UploadChooseVideoFragment.VideoSelectListener, UploadVideoInfoFragment.OnVideoInfoListener, UploadView {

    private FragmentManager fragmentManager;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("上传视频");
        // The left button is routed here too, but onClick reacts only to the right close button;
        // onFragmentChanged gives the left button its own listener.
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.drawable.close_btn);
    }

    private UploadPresenter uploadPresenter;
    private UploadVideoRequest uploadRequest;
    private String localPath;
    private UploadTaskManager uploadTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_video);
        // The presenter is created here but resumed only in submitUpload, and paused again in
        // onPause.
        uploadPresenter = new UploadPresenter(this);
        uploadRequest = new UploadVideoRequest();
        uploadTaskManager = UploadTaskManager.getInstance();
        UploadChooseVideoFragment chooseVideoFragment = UploadChooseVideoFragment.newInstance("", "");
        fragmentManager = getSupportFragmentManager();
        // The chooser is added without a back-stack entry, so it is the bottom screen that
        // popBackStack returns to.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, chooseVideoFragment)
                .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadPresenter.onPause();
    }

    /**
     * 通过这个监听来改变标题栏
     */
    public void onFragmentChanged(Fragment fragment) {
        // On the chooser step the back button is hidden; on the info step it pops the back stack
        // to return to the chooser.
        if (fragment instanceof UploadChooseVideoFragment) {
            titleLeftLayout.setVisibility(View.GONE);
        } else if (fragment instanceof UploadVideoInfoFragment) {
            titleLeftLayout.setVisibility(View.VISIBLE);
            titleLeftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.popBackStack();
                }
            });
        }
    }


    @Override
    public void onVideoSelected(String path, String form, int width, int height, float size, int fps, long duration) {
        // localPath is kept outside uploadRequest, so it is not in the JSON sent by submitUpload;
        // it only goes into the local upload record.
        localPath = path;
        uploadRequest.setFormat(form);
        uploadRequest.setWidth(width);
        uploadRequest.setHeight(height);
        uploadRequest.setSize(size);
        uploadRequest.setFps(fps);
        uploadRequest.setDuration(duration);
        UploadVideoInfoFragment videoInfoFragment = UploadVideoInfoFragment.newInstance("", "");
        // Adding this transaction to the back stack is what lets popBackStack restore the chooser.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, videoInfoFragment)
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onVideoInfoSubmit(String title, String teamId, String date) {
        uploadRequest.setTitle(title);
        uploadRequest.setTeamId(teamId);
        uploadRequest.setDate(date);
        int netWorkType = NetworkUtil.getNetworkType(UpLoadVideoActivity.this);
        // Any network type other than wifi, without the stored "isallow4g" flag, asks the user to
        // confirm a non-wifi upload first.
        if (netWorkType == NetworkUtil.NETWORK_WIFI || PreferenceHelper.getInstance().getBoolean("isallow4g")) {
            submitUpload();
        } else {
            DialogHelper.showTwoButtonDialog(UpLoadVideoActivity.this, "", "确定使用非wifi网络上传视频?", "取消", null, "确定", new Runnable() {
                @Override
                public void run() {
                    submitUpload();
                }
            });
        }

    }

    private void submitUpload() {
        // The presenter is resumed before each upload; the body is the Gson serialization of every
        // field gathered in both steps.
        uploadPresenter.onResume();
        uploadPresenter.upload(new TypedJsonString(new Gson().toJson(uploadRequest)));
        // The loading dialog stays up until deliverResult cancels it.
        LoadingDialog.getInstance(UpLoadVideoActivity.this).show();
    }

    @Override
    public void deliverResult(VideoUploadResponse result) {
        LoadingDialog.getInstance(UpLoadVideoActivity.this).cancelLoading();
        // Only code 1 counts as success; any other code shows the server message and keeps the
        // screen open.
        if (result.code == 1) {
            DialogHelper.showOneButtonDialog(UpLoadVideoActivity.this, "", "视频上传中，请到我的-本地视频中查看进度", "确认", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            // The record is saved only when both returned ids are non-empty; otherwise the success
            // dialog still shows but nothing is queued.
            saveUploadRecord(result.data.vmeta, result.data.video);
        } else {
            ToastUtil.showToast(UpLoadVideoActivity.this,result.message);
        }
    }

    private void saveUploadRecord(String vMetaId, String videoId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(vMetaId)) return;

        // Key layout: "video/jj/", the yyMMdd part of the current time (first 6 characters of
        // yyMMddHHmmss), "/", a 32-character UUID with dashes removed, then width and height, e.g.
        // a 1920 by 1080 video ends in "_1920_1080.mp4".
        String key = "video/jj/" + TimeUtils.format(System.currentTimeMillis(), "yyMMddHHmmss").substring(0, 6) + "/"
                + UUID.randomUUID().toString().replace("-", "") + "_"
                + uploadRequest.getWidth() + "_" + uploadRequest.getHeight() + ".mp4";

        UploadFile upVideo = new UploadFile();
        upVideo.setCreateTime(System.currentTimeMillis());
        upVideo.setRaceTime(uploadRequest.getDate());
        upVideo.setFileSize(uploadRequest.getSize());
        upVideo.setKey(key);
        upVideo.setLocalPath(localPath);
        upVideo.setFileState(4);
        upVideo.setVideoId(videoId);
        upVideo.setVmetaId(vMetaId);
        upVideo.setTitle(uploadRequest.getTitle());
        upVideo.setTeamName(uploadRequest.getTeamId());
        // Written as width, "X", height, e.g. "1920X1080".
        upVideo.setResolution(uploadRequest.getWidth() + "X" + uploadRequest.getHeight());
        // UploadTaskManager is the same singleton whose listener UpAndDownLoadActivity sets.
        uploadTaskManager.addUpload(upVideo);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_layout:
                finish();
                break;
        }
    }

}
