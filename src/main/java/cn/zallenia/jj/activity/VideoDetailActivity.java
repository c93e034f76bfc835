/*
 * Shows one video's detail screen: a player above a list whose header holds the video's metadata
 * and status badges and whose rows are its timeline entries. Each resume reloads detail and
 * timeline through two presenters; the detail result picks a playback source (a registered local
 * upload, else the tallest cached download, else the tallest remote rendition) and starts playback
 * after a network check. Tag actions use the chosen local path, or else offer online use or
 * caching through a resolution picker that queues a download. Adding tags first checks whether the
 * user is a team manager, and otherwise whether permission 3 is granted, before opening the
 * editor.
 */
package cn.zallenia.jj.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.adapter.VideoDetailAdapter;
import cn.zallenia.jj.adapter.VideoTypeAdapter;
import cn.zallenia.jj.download.CacheManager;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.event.JurisdictionEvent;
import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.event.VideoDetailEvent;
import cn.zallenia.jj.event.VideoTimelineEvent;
import cn.zallenia.jj.player.VideoPlayer;
import cn.zallenia.jj.player.VideoPlayer2;
import cn.zallenia.jj.g.presentation.VideoTimelineView;
import cn.zallenia.jj.g.presentation.ManagerCheckView;
import cn.zallenia.jj.g.presentation.VideoDetailView;
import cn.zallenia.jj.g.presentation.MyJurisdictionView;
import cn.zallenia.jj.presenter.JurisdictionPresenter2;
import cn.zallenia.jj.presenter.ManagerCheckPresenter;
import cn.zallenia.jj.presenter.VideoDetailPresenter;
import cn.zallenia.jj.presenter.VideoTimelinePresenter;
import cn.zallenia.jj.upload.UploadDbTool;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.FileUtils;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.NetworkUtil;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.model.Video;
import cn.zallenia.jj.model.VideoDetail;

import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;

public class VideoDetailActivity extends BaseListActivity implements View.OnClickListener,
        HeaderFooterAdapter.OnItemClickListener, VideoDetailView, VideoTimelineView, ManagerCheckView, MyJurisdictionView, PlaybackControlView.VideoControlLinstion {
    /**
     * Timeline list adapter; its header view holds all the info and badge TextViews below.
     */
    private VideoDetailAdapter adapter;
    private VideoDetailPresenter videoDetailPresenter;
    private TextView videoNameView;
    private TextView teamNameView;
    private TextView matchTimeView;
    private TextView durationView;
    private TextView zhuanmaView;
    private TextView jinqiujianceView;
    private TextView biaojibiaoqianView;
    private TextView huancunView;
    private VideoDetail videoDetail;

    private SimpleExoPlayerView playerView;
    private PlaybackControlView controller;

    /**
     * Declared as VideoPlayer but always created as VideoPlayer2 in setupPlayer.
     */
    private VideoPlayer player;

    /**
     * Local file path used for playback, or empty when streaming; openTagVideo and openTagEditor
     * branch on whether it is empty.
     */
    private String playPath;

    /**
     * Read from the "vmeta_id" intent extra; served to the presenters through getVmetaId and
     * passed on to child screens and download items.
     */
    private String vmetaId;
    private VideoTimelinePresenter timelinePresenter;

    private String TAG = "VideoDetailActivity";

    private ManagerCheckPresenter managerCheckPresenter;

    private JurisdictionPresenter2 jurisdictionPresenter;

    /**
     * URL of the tallest rendition, set in choosePlayUrl only when no registered local upload
     * exists; used for the online tag options.
     */
    private String videoUrl;

    /**
     * Path of the registered upload file, or empty when there is no record or its file is gone;
     * set on every detail result.
     */
    private String localPath;

    /**
     * Renditions from the last successful detail result; null before that, so the cache button
     * does nothing until then.
     */
    private ArrayList<Video> videos;

    /**
     * When true, onResume resumes the player.
     */
    public boolean autoPlay = true;

    @Override
    protected void initTitleViews() {
        // no title views in this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Immersive fullscreen flags are set before the window content exists and are set again on
        // every focus gain in onWindowFocusChanged.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        // Null if the extra is absent.
        vmetaId = getIntent().getStringExtra("vmeta_id");

        // The header is inflated without a parent, so its views are found through root; the
        // buttons below live in the activity layout itself.
        View root = LayoutInflater.from(this).inflate(R.layout.header_video_detail, null, false);
        videoNameView = (TextView) root.findViewById(R.id.video_name);
        teamNameView = (TextView) root.findViewById(R.id.team_name);
        matchTimeView = (TextView) root.findViewById(R.id.match_time);
        durationView = (TextView) root.findViewById(R.id.video_durition);
        zhuanmaView = (TextView) root.findViewById(R.id.zhuanma);
        jinqiujianceView = (TextView) root.findViewById(R.id.jinqiujiance);
        biaojibiaoqianView = (TextView) root.findViewById(R.id.biaojibiaoqian);
        huancunView = (TextView) root.findViewById(R.id.huancun);
        findViewById(R.id.play_tag_btn).setOnClickListener(this);
        findViewById(R.id.add_tag_btn).setOnClickListener(this);
        findViewById(R.id.cache_video_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        adapter = new VideoDetailAdapter();
        adapter.setHeaderView(root);
        adapter.setOnItemClickListener(this);
        // Paging is off, so the timeline comes in a single load.
        canLoadMore = false;
        setupRecyclerView(adapter);
        // Presenters take this activity as their view and must exist before onResume, because
        // setLoadType calls them.
        videoDetailPresenter = new VideoDetailPresenter(this);
        timelinePresenter = new VideoTimelinePresenter(this);
        managerCheckPresenter = new ManagerCheckPresenter(this);
        jurisdictionPresenter = new JurisdictionPresenter2(this);
        setupPlayer();
    }

    /**
     * Sizes the player to screen width and player height, stops any earlier player, and registers
     * this activity as control listener so fullScreen callbacks arrive here.
     */
    public void setupPlayer() {
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth(this);
        params.height = DisplayUtils.getPlayerHeight(this);
        playerView.setLayoutParams(params);
        controller = playerView.getController();

        if (player != null) {
            player.stop();
        }

        player = new VideoPlayer2(this, playerView);
        ((VideoPlayer2) player).setVideoControlLinstion(this);
        controller.setPlayPauseButtonCanUse(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads detail and timeline on every resume, so badges and cache state refresh when
        // returning from other screens; the detail result then resets and restarts playback.
        setLoadType(0);
        if (autoPlay) {
            if (player != null) {
                player.start();
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        }
    }

    /**
     * Each call resumes and reloads both presenters; onPause pauses them. Both result callbacks
     * call loadFinish.
     */
    @Override
    protected void setLoadType(int loadType) {
        super.setLoadType(loadType);
        videoDetailPresenter.onResume();
        videoDetailPresenter.loadVideoDetail();
        timelinePresenter.onResume();
        timelinePresenter.loadVideoTimeline();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoDetailPresenter.onPause();
        timelinePresenter.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onClick(View view) {
        // The play-tag button passes an empty tag id, so the tag list opens without a selected
        // tag.
        switch (view.getId()) {
            case R.id.back_btn: {
                handleBack();
                break;
            }
            case R.id.play_tag_btn: {
                openTagVideo("");
                break;
            }
            case R.id.cache_video_btn: {
                showResolutionDialog(videos);
                break;
            }
            case R.id.add_tag_btn: {
                // The answer arrives in deliverResult(ManagerResponse); the loading dialog shown
                // here stays up until that chain ends.
                managerCheckPresenter.onResume();
                managerCheckPresenter.checkCurrentTeamManager();
                LoadingDialog.getInstance(this).show();
                break;
            }
        }
    }

    /**
     * In portrait, back leaves the screen; in landscape it only returns to portrait and resets the
     * fullscreen icon.
     */
    private void handleBack() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            controller.changeFullScreenIamgeViewState(false);
        }
    }

    /**
     * With a local playPath, the editor opens on it at once; otherwise a dialog offers online
     * tagging on videoUrl or caching first through the resolution picker.
     */
    private void openTagEditor() {
        if (!TextUtils.isEmpty(playPath)) {
            Bundle bundle = new Bundle();
            bundle.putString("vmetaId", vmetaId);
            bundle.putString("videoPath", playPath);
            bundle.putSerializable("videoDetail", videoDetail);
            IntentHelper.startMakerTagActivity(this, bundle);
        } else {
            DialogHelper.showTwoButtonDialog(this, "", "缓存后打标签会更加流畅，你要先缓存视频吗？", "在线打标签", new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("vmetaId", vmetaId);
                    bundle.putString("videoPath", videoUrl);
                    bundle.putSerializable("videoDetail", videoDetail);
                    IntentHelper.startMakerTagActivity(VideoDetailActivity.this, bundle);
                }
            }, "先缓存", new Runnable() {
                @Override
                public void run() {
                    showResolutionDialog(videos);
                }
            });
        }
    }

    @Override
    public void onItemClick(int id, Object data) {
        // Data is cast to TeamDynamic; only entries of type 2 or 7 open tag playback, with their
        // tag log id, and all other types are ignored.
        TeamDynamic dynamic = (TeamDynamic) data;
        if (dynamic.getType() == 2 || dynamic.getType() == 7) {
            openTagVideo(dynamic.getVideoTagLogId());
        }
    }


    /**
     * Same local-or-online choice as openTagEditor, but opens the tag list player and passes id
     * through unchanged in both branches.
     */
    private void openTagVideo(String id) {
        if (!TextUtils.isEmpty(playPath)) {
            Bundle bundle = new Bundle();
            bundle.putString("vmetaId", vmetaId);
            bundle.putString("videoPath", playPath);
            bundle.putString("videoTagLogId", id);
            IntentHelper.startTagListPlayActivity(this, bundle);
        } else {
            DialogHelper.showTwoButtonDialog(this, "", "缓存后播放标签会更加流畅，你要先缓存视频吗？", "在线观看", new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("vmetaId", vmetaId);
                    bundle.putString("videoPath", videoUrl);
                    bundle.putString("videoTagLogId", id);
                    IntentHelper.startTagListPlayActivity(VideoDetailActivity.this, bundle);
                }
            }, "先缓存", new Runnable() {
                @Override
                public void run() {
                    showResolutionDialog(videos);
                }
            });
        }
    }

    @Override
    public void deliverResult(VideoDetailEvent result) {
        // Order matters: videos must be set before applyLocalFile and markCachedVideos, which
        // change it, and choosePlayUrl reads the localPath and cached flags those two set.
        loadFinish();
        if (result.code == 1) {
            bindVideoInfo(result);
            videos = result.data.getVideos();
            applyLocalFile(result);
            markCachedVideos();
            choosePlayUrl();

        } else {
            ToastUtil.show(this, result.message);
            // Code 0 closes the screen after the toast; any other failing code keeps it open.
            if (result.code == 0) {
                finish();
            }
        }
    }

    /**
     * Looks up the upload record by the detail id. If its file exists, a rendition with the same
     * video id is relabelled as the original; with no match, an entry with only title, size and
     * height is put first in the list.
     */
    private void applyLocalFile(VideoDetailEvent result) {
        UploadFile dbFile = UploadDbTool.findByVmetaId(result.data.getId());
        if (dbFile != null && FileUtils.fileExists(dbFile.getLocalPath())) {
            boolean isExist = false;
            for (int i = 0; i < videos.size(); i++) {
                if (dbFile.getVideoId().equals(videos.get(i).getId())) {
                    videos.get(i).setResolutionTitle("原始视频");
                    isExist = true;
                }
            }
            if (!isExist) {
                Video v = new Video();
                v.setResolutionTitle("原始视频");
                v.setSize(dbFile.getFileSize());
                // The resolution is split on an upper-case "X": "1920X1080" gives height 1080,
                // while a string with no "X" leaves the height unset.
                String[] size = dbFile.getResolution().split("X");
                if (size != null && size.length > 1) {
                    v.setHeight(Integer.parseInt(size[1]));
                }
                videos.add(0, v);
            }
            localPath = dbFile.getLocalPath();
        } else {
            localPath = "";
        }
    }

    /**
     * A download counts as cached only with file state 1 and its file still on disk. Any single
     * cached rendition turns the header badge to cached; without one it shows uncached again.
     */
    private void markCachedVideos() {
        // The badge is reset before the loop so a cached state from an earlier load does not
        // survive a reload.
        huancunView.setText("缓存");
        huancunView.setBackgroundResource(R.drawable.video_status_bg_grey);
        for (int i = 0; i < videos.size(); i++) {
            // Downloads are found by rendition URL, the same value downloadVideo stores as the
            // item's url and key.
            DownloadItem item = DownloadDbTool.find(videos.get(i).getUrl());
            if (item != null && item.getFileState() == 1 && FileUtils.fileExists(item.getLocalPath())) {
                videos.get(i).setCached(true);
                videos.get(i).setLocalPath(item.getLocalPath());
                huancunView.setText("已缓存");
                huancunView.setBackgroundResource(R.drawable.video_status_bg_yellow);
            }
        }
    }

    /**
     * Skips the search when a local upload exists, so the prepended entry without a URL is never
     * chosen. Otherwise it takes the greatest height overall for videoUrl and the greatest cached
     * height for playback: heights 720 (cached) and 1080 (not cached) stream nothing, play the 720
     * file and keep the 1080 URL for online tags. Strict comparisons keep the earlier entry on
     * ties.
     */
    private void choosePlayUrl() {
        if (TextUtils.isEmpty(localPath)) {
            Video cached = null;
            Video max = null;
            if (videos.size() < 1) {
                // With no renditions nothing plays, and playPath and videoUrl keep their earlier
                // values.
                ToastUtil.show(this, "视频转码尚未完成，请稍后再试");
            } else {
                for (int i = 0; i < videos.size(); i++) {
                    if (i == 0) {
                        max = videos.get(i);
                    } else {
                        if (max.getHeight() < videos.get(i).getHeight()) {
                            max = videos.get(i);
                        }
                    }

                    if (videos.get(i).isCached()) {
                        if (cached == null) {
                            cached = videos.get(i);
                        } else {
                            if (cached.getHeight() < videos.get(i).getHeight()) {
                                cached = videos.get(i);
                            }
                        }
                    }
                }
                videoUrl = max.getUrl();
                if (cached != null) {
                    playPath = cached.getLocalPath();
                    playVideo(playPath);
                } else {
                    playPath = "";
                    playVideo(videoUrl);
                }
            }
        } else {
            playPath = localPath;
            playVideo(localPath);
        }
    }

    /**
     * Keeps the detail for the editor bundle and for download items. Each badge turns yellow when
     * its feature is done or non-zero and grey otherwise.
     */
    private void bindVideoInfo(VideoDetailEvent result) {
        videoDetail = result.data;
        TextViewUtils.setTextIfNotEmpty(videoNameView, result.data.getTitle());
        TextViewUtils.setTextIfNotEmpty(teamNameView, result.data.getTeamName());
        if (!TextUtils.isEmpty(result.data.getDate())) {
            TextViewUtils.setTextIfNotEmpty(matchTimeView, result.data.getDate());
        }
        TextViewUtils.setTextIfNotEmpty(durationView, "时长:" + TimeUtils.formatDuration(result.data.getDuration()));
        if (result.data.getTranscode() == 1) {
            zhuanmaView.setText("已转码");
            zhuanmaView.setBackgroundResource(R.drawable.video_status_bg_yellow);
        } else {
            zhuanmaView.setText("未转码");
            zhuanmaView.setBackgroundResource(R.drawable.video_status_bg_grey);

        }

        if (result.data.getDetect() == 1) {
            jinqiujianceView.setText("进球检测 " + result.data.getDetectNum());
            jinqiujianceView.setBackgroundResource(R.drawable.video_status_bg_yellow);
        } else {
            jinqiujianceView.setText("进球检测");
            jinqiujianceView.setBackgroundResource(R.drawable.video_status_bg_grey);

        }

        if (result.data.getTagNum() == 0) {
            biaojibiaoqianView.setText("标记标签");
            biaojibiaoqianView.setBackgroundResource(R.drawable.video_status_bg_grey);
        } else {
            biaojibiaoqianView.setText("标记标签 " + result.data.getTagNum());
            biaojibiaoqianView.setBackgroundResource(R.drawable.video_status_bg_yellow);

        }
    }


    @Override
    public String getVmetaId() {
        return vmetaId;
    }

    @Override
    public void deliverResult(VideoTimelineEvent result) {
        loadFinish();
        if (result.code == 1) {
            // Replaces all timeline rows with the new list.
            adapter.setItems(result.data.timeLineList);
        } else {
            ToastUtil.show(this, result.message);
        }
    }


    /**
     * Shows a full-width bottom sheet listing the renditions and returns silently on a null or
     * empty list.
     */
    private void showResolutionDialog(ArrayList<Video> videos) {
        if (videos == null || videos.size() < 1) {
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        dialog.setContentView(R.layout.dlg_change_team);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        RecyclerView changeTeamRcv = (RecyclerView) dialog.findViewById(R.id.change_team_rcv);
        changeTeamRcv.setLayoutManager(new LinearLayoutManager(this));
        VideoTypeAdapter adapter = new VideoTypeAdapter();
        changeTeamRcv.setAdapter(adapter);
        adapter.setItems(videos);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Video video = (Video) data;
                // Original-video entries cannot be downloaded, and tapping them does nothing;
                // cached or already queued renditions only show a toast.
                if (!video.getResolutionTitle().equals("原始视频")) {
                    if (video.isCached()) {
                        ToastUtil.show(VideoDetailActivity.this, "视频已缓存");
                    } else if (video.getDownload_Status() != -1) {
                        ToastUtil.show(VideoDetailActivity.this, "视频已经在下载队列，请到本地视频上传与下载中查看进度");

                    } else {
                        // Each download item is keyed by its rendition URL.
                        DownloadItem item = new DownloadItem();
                        item.setVmetaId(vmetaId);
                        item.setVideoId(video.getId());
                        item.setUrl(video.getUrl());
                        item.setKey(video.getUrl());
                        item.setTotalSize((int) video.getSize());
                        item.setTeamName(videoDetail.getTeamName());
                        item.setCreateTime(System.currentTimeMillis());
                        item.setRaceTime(videoDetail.getDate());

                        item.setResolution(video.getWidth() + "*" + video.getHeight());
                        item.setTitle(videoDetail.getTitle());
                        item.setImageUrl(video.getImage());
                        // Network type 4 or the isallow4g preference starts the download at once;
                        // otherwise a confirmation dialog runs downloadVideo only from its confirm
                        // button.
                        if (NetworkUtil.getNetworkType(VideoDetailActivity.this) == 4 || PreferenceHelper.getInstance().getBoolean("isallow4g")) {
                            downloadVideo(item);
                        } else {
                            DialogHelper.showTwoButtonDialog(VideoDetailActivity.this, "", "目前使用非wifi网络，确定开始下载吗？", "取消", null, "确定", new Runnable() {
                                @Override
                                public void run() {
                                    downloadVideo(item);
                                }
                            });
                        }

                        // The sheet closes right away on both paths, even while the confirmation
                        // is still open.
                        dialog.cancel();
                    }
                }
            }
        });
        View cancelLay = dialog.findViewById(R.id.cancel_lay);
        TextView teamName = (TextView) dialog.findViewById(R.id.team_name);
        // The sheet reuses a team-picker layout; its title view is only greyed here.
        teamName.setTextColor(getResources().getColor(R.color.text_grey));
        cancelLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Registers the item and then starts it by key. The rendition's cached flag stays unchanged
     * until the next detail load.
     */
    private void downloadVideo(DownloadItem item) {
        CacheManager manager = CacheManager.getInstance();
        manager.addTask(item);
        manager.startDownload(item.getKey());
        ToastUtil.show(VideoDetailActivity.this, "视频下载中，请到我的-本地视频中查看进度");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the current resources, not from newConfig.
        boolean cur = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            cur = true;
        } else {
            cur = false;
        }
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        if (cur) {
            params.width = DisplayUtils.getScreenWidth(this);
            params.height = DisplayUtils.getPlayerHeight(this);
        } else {
            //横屏
            params.width = (int) Math.floor(DisplayUtils.getScreenHeight(this) * 16 / 9.0);
            params.height = DisplayUtils.getScreenHeight(this);
        }
        playerView.setLayoutParams(params);
        // The player is resized before the superclass handles the change.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void updateProgressBack(long duration, long position) {

    }

    @Override
    public void fullScreen() {
        //屏幕切换
        //是否是portrail
        int screenOri = getResources().getConfiguration().orientation;
        //切换屏幕
        if (screenOri == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onProgressChanged(long position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to handleBack; the method returns false for every key and never calls
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    public void playVideo(final String path) {

        // Same network gate as downloads; declining leaves the player reset from any earlier
        // source and idle.
        if (NetworkUtil.getNetworkType(this) == 4 || PreferenceHelper.getInstance().getBoolean("isallow4g")) {
            startPlayback(path);
        } else {
            DialogHelper.showTwoButtonDialog(this, "", "目前使用非wifi网络，确定允许播放视频吗？", "取消", null, "确定", new Runnable() {
                @Override
                public void run() {
                    startPlayback(path);
                }
            });
        }
    }

    /**
     * Stops the player if it is playing and always resets it; an empty path leaves it reset with
     * no source. Exceptions are only logged.
     */
    private void startPlayback(String path) {
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            if (!TextUtils.isEmpty(path)) {
                player.setDataSource(path);
                player.setLooping(false);
                player.prepareAsync();
            }
        } catch (Exception e) {
            Log.e(TAG, "创建播放器报错：e:" + e.getMessage());
        }
    }

    @Override
    public String getTeamId() {
        // Team id saved under "key_last_team", supplied to the presenters.
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public void deliverResult(JurisdictionEvent result) {
        if (result.code == 1) {
            // The int array is copied into a list so contains can test for permission 3.
            int[] jurisdictions = result.data.jurisdictions;
            ArrayList<Integer> array = new ArrayList<>();
            for (Integer m : jurisdictions) {
                array.add(m);
            }
            if (array.contains(3)) {
                openTagEditor();
            } else {
                ToastUtil.show(VideoDetailActivity.this, "您未拥有此权限，请联系球队管理员");
            }
        } else {
            ToastUtil.show(VideoDetailActivity.this, result.message);
        }
        // Whatever the outcome, this ends the add-tag chain: the loading dialog closes and the
        // presenter pauses.
        LoadingDialog.getInstance(VideoDetailActivity.this).cancelLoading();
        jurisdictionPresenter.onPause();
    }

    @Override
    public void deliverResult(ManagerResponse result) {
        if (result.code == 1) {
            // Managers open the editor directly; others trigger a permission lookup, and the
            // loading dialog stays up until that result.
            if (result.data.manager) {
                LoadingDialog.getInstance(VideoDetailActivity.this).cancelLoading();
                openTagEditor();
            } else {
                jurisdictionPresenter.onResume();
                jurisdictionPresenter.loadCurrentJurisdiction();
            }
        } else {
            ToastUtil.show(VideoDetailActivity.this, result.message);
            LoadingDialog.getInstance(VideoDetailActivity.this).cancelLoading();
        }
        managerCheckPresenter.onPause();
    }
}
