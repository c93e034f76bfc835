/*
 * Screen for marking tag points on a video while it plays. onCreate reads the extras, then builds
 * the views, then the player, then loads the video. That order matters: initPlayer hands the
 * player view and the DynamicLine2 from initView to VideoPlayer2, and loadVideo needs the player.
 * Tapping the tag area adds the current playback position to the DynamicLine2, and the tag count
 * is read from the application-wide project. onNext moves on to tag editing only when that count
 * is non-zero, and the project is cleared when this screen is destroyed. The play/pause button's
 * view tag holds the current play state, and player callbacks update it by posting to that button.
 */
package cn.zallenia.jj.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.VideoDetail;
import cn.zallenia.jj.player.VideoPlayer;
import cn.zallenia.jj.player.VideoPlayer2;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.view.DynamicLine2;
import cn.zallenia.jj.view.SeekBarLinearLayout;
import cn.zallenia.jj.view.SpeedLinearLayout;
import cn.zallenia.jj.view.TopLinearLayout;

import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;

public class MakerTagActivity extends BaseFragmentActivity implements View.OnClickListener, VideoPlayer.CompletionListener, VideoPlayer.PreparedListener, VideoPlayer.ErrorListener, SeekBarLinearLayout.SeekBarListener, SpeedLinearLayout.SpeedListener, TopLinearLayout.TopLinearLayoutListener,
        PlaybackControlView.VideoControlLinstion {
    private VideoPlayer player;
    /**
     * Set at the end of onCreate to the most recently created instance, and cleared when that
     * instance is destroyed.
     */
    public static Activity instance;
    private ImageView playPauseButton;
    private SpeedLinearLayout speedLayout;
    private LinearLayout tagLayout;
    private SimpleExoPlayerView playerView;//视频播放控件
    SeekBar progressBar;
    private SeekBarLinearLayout seekBarLayout;//拖动条控件
    private DynamicLine2 dynamicLine;
    private TextView tagCountView;//标签数

    private VideoDetail videoDetail;
    /**
     * Captured in onPause and used by onResume to restart playback only if the video was playing
     * when the screen left the foreground.
     */
    public boolean wasPlaying = false;
    private TopLinearLayout topLayout;//自定义的标题栏

    private String videoPath;//视频路径
    /**
     * Used only by onProgressChanged, which logs the jump from the previous progress and then
     * stores the new value.
     */
    private long lastProgress;//上次播放进度保存
    private String vmetaId, teamId;
    private int tagIndex = 0;
    private int tagCount = 0;
    private ArrayList<Integer> tagPositions = new ArrayList<>();
    /**
     * Set to 1.0 in readIntentExtras and applied to the player each time it reports prepared;
     * onSpeedChanged passes new speeds straight to the player without storing them here.
     */
    private float speed;
    PlaybackControlView controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maker_tag);
        readIntentExtras();
        initView();//初始化控件
        initPlayer();
        loadVideo(videoPath);
        instance = this;
    }

    private void readIntentExtras() {
        speed = 1.0f;
        vmetaId = getIntent().getStringExtra("vmetaId");
        // The team id comes from the same preference key the main screen keeps pointing at a
        // listed team, not from the intent.
        teamId = PreferenceHelper.getInstance().getString("key_last_team");
        videoPath = getIntent().getStringExtra("videoPath");
        videoDetail = (VideoDetail) getIntent().getSerializableExtra("videoDetail");

    }

    private void initView() {
        topLayout = (TopLinearLayout) findViewById(R.id.my_top_lay);
        topLayout.setTopLinearLayListener(this);
        topLayout.setTitleText("标签标记");
        topLayout.setRightImageVisibilty(View.VISIBLE);
        playPauseButton = (ImageView) findViewById(R.id.img_play_or_pause);
        playPauseButton.setOnClickListener(this);
        tagCountView = (TextView) findViewById(R.id.tv_tag_count);
        tagLayout = (LinearLayout) findViewById(R.id.tag_lay);
        tagLayout.setOnClickListener(this);
        tagCountView = (TextView) findViewById(R.id.tv_tag_count);
        if (videoDetail != null) {
            TextViewUtils.setTextIfNotEmpty((TextView) findViewById(R.id.video_title), videoDetail.getTitle());
            TextViewUtils.setTextIfNotEmpty((TextView) findViewById(R.id.video_time), videoDetail.getDate());
            // The first character of the team name, when there is one, is shown as the team head text.
            if (!TextUtils.isEmpty(videoDetail.getTeamName())) {
                TextViewUtils.setTextIfNotEmpty((TextView) findViewById(R.id.team_head), videoDetail.getTeamName().substring(0, 1));
            }
            TextViewUtils.setTextIfNotEmpty((TextView) findViewById(R.id.team_name), videoDetail.getTeamName());
        }
        speedLayout = (SpeedLinearLayout) findViewById(R.id.speedLinearLayout);
        speedLayout.setSpeedListener(this);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        // The player view is stretched to the full screen width and height; onResume repeats this
        // so the size follows the current screen dimensions.
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(this);
        layoutParams.height = DisplayUtils.getScreenHeight(this);
        playerView.setLayoutParams(layoutParams);
        // The playback controller is kept because both seek paths in this screen go through it
        // rather than through the player.
        controller= playerView.getController();
        progressBar = controller.getProgressBar();
        seekBarLayout = (SeekBarLinearLayout) findViewById(R.id.my_seek_bar);
        seekBarLayout.setMySeekBarListener(this);
        dynamicLine = (DynamicLine2) findViewById(R.id.DynamicLine);
        // DynamicLine2 receives the seek bar and the tag count view, so adding tags there can
        // update the shown count.
        dynamicLine.setSeekBarLayout(seekBarLayout);
        dynamicLine.setTagView(tagCountView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            layoutParams.width = DisplayUtils.getScreenWidth(this);
            layoutParams.height = DisplayUtils.getScreenHeight(this);
            playerView.setLayoutParams(layoutParams);
        }
        if (tagCountView != null) {
            // Refreshed from the shared project each time the screen resumes.
            tagCountView.setText("" + MyApplication.getProject().getTagCount());
        }
        if (wasPlaying && player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing state is recorded before pausing, so onResume knows whether to restart.
        wasPlaying = player.isPlaying();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
        // Tags collected in the shared project are discarded together with this screen.
        MyApplication.getProject().clearProject();
        // Cleared only if the field still refers to this instance, so destroying an older instance
        // does not clear a newer one's reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play_or_pause:
                // The tag reflects the current state: "pause" means paused, so the click starts
                // playback; "start" means playing, so the click pauses it.
                if ("pause".equals(view.getTag())) {
                    player.start();
                    setPlayState(true);
                } else if ("start".equals(view.getTag())) {
                    player.pause();
                    setPlayState(false);
                }
                break;
            case R.id.tag_lay:

                // Each tap records the player's current position as a tag on the line.
                dynamicLine.addTag(player.getCurrentPosition());
                break;
        }
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        // Re-applies the stored speed after every prepare. The state change is posted through the
        // button so the UI update runs on the main thread.
        this.player.setSonicSpeed(speed);
        postPlayState(player.isPlaying());
        // The video duration lets the line lay out tag positions across the whole video.
        dynamicLine.setData(player.getDuration()); //加载视频进度条
    }

    @Override
    public boolean onVideoError(VideoPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        postPlayState(false);
    }

    @Override
    public void onSpeedChanged(View view, float speed) {
        player.setSonicSpeed(speed);
    }

    public void initPlayer() {
        // Stops any existing player before it is replaced by a new one.
        if (player != null) {
            player.stop();
        }
        player = new VideoPlayer2(this, playerView, this);
        player.setErrorListener(this);
        player.setPreparedListener(this);
        player.setCompletionListener(this);
        ((VideoPlayer2) player).setDynamicLine(dynamicLine);
        // Starts in the paused state; onPrepared then posts the player's real state.
        setPlayState(false);
    }

    public void loadVideo(String path) {
        try {
            // Stops and resets the player first; a source is set and async preparation started
            // only for a non-empty path. A null or empty path leaves the player reset and idle,
            // and any exception is printed and swallowed.
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            if (!TextUtils.isEmpty(path)) {
                player.setDataSource(path);
                player.prepareAsync();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the button's tag, its icon and the line's playing flag consistent; onClick reads the
     * tag to decide between start and pause.
     */
    private void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setTag("start");
            playPauseButton.setImageResource(R.mipmap.ic_tag_pause);
        } else {
            playPauseButton.setTag("pause");
            playPauseButton.setImageResource(R.mipmap.ic_tag_play);
        }
        if (dynamicLine != null) {
            dynamicLine.setPlaying(isPlaying);
        }
    }

    private Runnable playRunnable;
    private Runnable pauseRunnable;

    /**
     * Each runnable is created on first use and reused for later posts.
     */
    private void postPlayState(boolean isPlaying) {
        if (isPlaying) {
            if (playRunnable == null) {
                playRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setPlayState(true);
                    }
                };
            }
            playPauseButton.post(playRunnable);
        } else {
            if (pauseRunnable == null) {
                pauseRunnable = new Runnable() {

                    @Override
                    public void run() {
                        setPlayState(false);
                    }
                };
            }
            playPauseButton.post(pauseRunnable);
        }
    }

    @Override
    public void updateProgressBack(long duration, long position) {
    }

    @Override
    public void fullScreen() {
        // Toggles orientation: landscape goes to portrait, and any other requested orientation
        // (including unspecified) goes to landscape.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onProgressChanged(long currtentProgress) {
        // Only logs the jump; moving from 2000 to 5000 gives dou = 3000, after which 5000 becomes
        // the new lastProgress.
        long dou = currtentProgress - lastProgress;
        Log.i("===================>", "拖动跳转到currtentProgress=" + currtentProgress + "；oldProgress=" + lastProgress + ";dou=" + dou);
        lastProgress = currtentProgress;
    }


    private void seekToNextTag() {
        if (player != null && tagIndex < tagPositions.size()) {
            controller.seekTo(controller.positionValue(tagPositions.get(tagIndex).intValue()));
            tagIndex++;
        }
    }

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {

            seekToNextTag();

        }
    };

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onNext() {
        // At least one tag is required; the vmeta id, team id and video path are passed on, and
        // otherwise a one-button dialog asks for a tag.
        if (MyApplication.getProject().getTagCount() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("vmetaId", vmetaId);
            bundle.putString("teamId", teamId);
            bundle.putString("videoPath", videoPath);
            IntentHelper.startTagEditActivity(MakerTagActivity.this, bundle);
        } else {
            DialogHelper.showOneButtonDialog(this, null, "请给至少要打1个标记！", "好的", null);
        }
    }
    @Override
    public void seekTo(long progress) {
        // Seeks through the controller, and only once a player exists.
        if(player!=null){
            controller.seekTo(progress);
        }
    }
}
