/*
 * Lets the user pick a start and end time within one recorded video, choosing the date and the
 * camera angle, before passing the choice on to the next step. A video-list request for the half
 * court and date fills videos; deliverResult builds one angle entry per video and calls
 * selectVideo, which lays the chosen video's nodes onto the time ruler, refreshes the time labels
 * and prepares the player. The ruler and the player drive each other: player progress scrolls the
 * ruler unless a finger is on it, and a settled scroll seeks the player. Start and end points are
 * taken from the playing position and stored on the selected ImportVideo, and onNext copies them
 * into the video info.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.event.HalfCourtVideoEvent;
import cn.zallenia.jj.event.ScheduleResponse;
import cn.zallenia.jj.g.presentation.HalfCourtView;
import cn.zallenia.jj.g.presentation.HalfCourtVideoView;
import cn.zallenia.jj.model.ImportVideo;
import cn.zallenia.jj.model.ImportVideoAngle;
import cn.zallenia.jj.model.ImportVideoNode;
import cn.zallenia.jj.model.request.CompleteReeeVideoInfo;
import cn.zallenia.jj.player.VideoPlayer;
import cn.zallenia.jj.player.VideoPlayer2;
import cn.zallenia.jj.presenter.CalendarPresenter;
import cn.zallenia.jj.presenter.HalfCourtVideoPresenter;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.LogUtils;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.view.AngleLayout;
import cn.zallenia.jj.view.ImportVideoDateLayout;
import cn.zallenia.jj.view.TopLinearLayout;
import cn.zallenia.jj.widget.ScrollListenerHorizontalScrollView;

import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;

/**
 * Implements the player, presenter-view and widget callbacks itself, so each listener registered
 * in initView and initPlayer calls back into this activity.
 */
public class ImportVideoSelectTimeActivity extends BaseFragmentActivity implements View.OnClickListener
        , VideoPlayer.CompletionListener, VideoPlayer.PreparedListener, VideoPlayer.ErrorListener, HalfCourtView, HalfCourtVideoView
        , AngleLayout.AngleListener, ImportVideoDateLayout.DateLayoutListener, TopLinearLayout.TopLinearLayoutListener, PlaybackControlView.VideoControlLinstion {

    private TopLinearLayout topLayout;//自定义布局
    private CompleteReeeVideoInfo videoInfo;
    /**
     * Ruler time, not media position, at which the next prepared video should start; it is set
     * from the current position when the angle changes and reset to 0 on a new date.
     */
    private long seekPosition;
    private ScrollListenerHorizontalScrollView scrollView;
    private AngleLayout angleLayout;
    private TextView nowTimeText;
    private ImportVideoDateLayout dateLayout;
    private TextView allTimeText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView setStartTimeText;
    private TextView setEndTimeText;
    private VideoPlayer player;
    private SimpleExoPlayerView playerView;
    private ImageView controlImage;
    private TextView controlTipText;
    private HalfCourtVideoPresenter videoLoader;
    private CalendarPresenter dateLoader;
    private String videoUrl;
    /**
     * Whether playback should restart after an interruption: saved from isPlaying() in onPause and
     * when the angle picker opens, then read by onResume, onPrepared and the paths that close the
     * picker. It starts false, so the first prepared video stays paused.
     */
    private boolean resumePlayback = false;
    /**
     * True while a finger drags the ruler; updateProgressBack skips ruler scrolling then, so
     * player progress does not fight the drag.
     */
    private boolean touchScrolling = false;
    private ArrayList<ImportVideoNode> nodeList;
    /**
     * Index into videos and also into the angle list, which deliverResult builds in the same
     * order.
     */
    private int selectedIndex = 0;
    private PlaybackControlView controller;
    private String date;
    private String halfCourtId;
    private String stadiumId;
    private String teamId;
    private ArrayList<ImportVideo> videos;
    private String TAG = ImportVideoSelectTimeActivity.class.getSimpleName();
    /**
     * Last play state drawn by updatePlayButtons; it starts false, so nothing is redrawn until the
     * player first reports playing.
     */
    private boolean playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_video_select_time);
        // Order matters: loadIntentData reads videoInfo and sends the first video request. date
        // has not been assigned yet, so that request carries a null date and the response's date
        // becomes the current one through loadDates.
        loadIntentData();
        initView();
        initPlayer();
    }

    public void initPlayer() {
        // A player created earlier is stopped before the field is replaced by a new VideoPlayer2
        // bound to playerView.
        if (player != null) {
            player.stop();
        }
        player = new VideoPlayer2(this, playerView, this);
        player.setErrorListener(this);
        player.setPreparedListener(this);
        player.setCompletionListener(this);
    }

    //获取相关参数
    private void loadIntentData() {
        // The extra must be present; without it videoInfo is null and the next line throws.
        videoInfo = (CompleteReeeVideoInfo) getIntent().getSerializableExtra("completeReeeVideoInfo");
        halfCourtId = videoInfo.getHalfCourtId();
        stadiumId = videoInfo.getStadiumId();
        teamId = videoInfo.getTeamId();
        loadVideoList();                        //获取视频列表
    }

    private void initView() {
        topLayout = (TopLinearLayout) findViewById(R.id.my_top_lay);
        topLayout.setTopLinearLayListener(this);
        topLayout.setTitleText("选择时间");
        topLayout.setRightImageVisibilty(View.GONE);
        topLayout.setRightTitle(0, "下一步");
        // Next stays disabled until updateTimeViews sees both a start and an end time above 0.
        topLayout.setRightTitleCanUse(false);

        controlImage = (ImageView) findViewById(R.id.img_control_player);//控制播放暂停的按钮

        controlTipText = (TextView) findViewById(R.id.tv_control_tip);
        findViewById(R.id.play_video_lay).setOnClickListener(this);//暂停播放的布局
        findViewById(R.id.switching_angle_lay).setOnClickListener(this);//切换视频角度的布局

        nowTimeText = (TextView) findViewById(R.id.now_time);//当前播放时间
        dateLayout = (ImportVideoDateLayout) findViewById(R.id.date_lay);
        dateLayout.setDateLayoutListener(this);

        allTimeText = (TextView) findViewById(R.id.all_time);//选中片段的总时长
        startTimeText = (TextView) findViewById(R.id.show_start_time);//开始时间
        endTimeText = (TextView) findViewById(R.id.show_end_time);//结束时间

        setStartTimeText = (TextView) findViewById(R.id.set_start_time);//设置开始时间
        setStartTimeText.setOnClickListener(this);
        setEndTimeText = (TextView) findViewById(R.id.set_end_time);//设置结束时间
        setEndTimeText.setOnClickListener(this);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);//播放视频 view
        // The player view is sized to the full screen; onResume repeats this so the size follows
        // the current screen dimensions.
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth(ImportVideoSelectTimeActivity.this);
        lp.height = DisplayUtils.getScreenHeight(ImportVideoSelectTimeActivity.this);
        playerView.setLayoutParams(lp);
        controller = playerView.getController();
        angleLayout = (AngleLayout) findViewById(R.id.angle_layout);//切换视频角度的布局
        angleLayout.setAngleListener(this);

        scrollView = (ScrollListenerHorizontalScrollView) findViewById(R.id.hscro);//刻度尺
        scrollView.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollListenerHorizontalScrollView.ScrollState state, int currentX, long position) {
                // Any ruler state except UPTIME closes an open angle picker, resuming playback if
                // it was running when the picker opened.
                if (state != ScrollListenerHorizontalScrollView.ScrollState.UPTIME) {
                    if (angleLayout.getVisibility() == View.VISIBLE) {
                        angleLayout.setVisibility(View.GONE);
                        if (player != null && resumePlayback) {
                            player.start();
                        }
                        updatePlayButtons();
                    }
                }
                switch (state) {
                    case TOUCH_SCROLL:
                        Log.e("===============>", "手指拖动滑动;;;;position=" + position);
                        // While dragging, only the label follows the ruler; the player is not
                        // sought until the scroll goes IDLE.
                        touchScrolling = true;
                        TextViewUtils.setTextIfNotEmpty(nowTimeText, TimeUtils.formatTime(position, "HH:mm:ss"));
                        break;
                    case FLING:
                        Log.e("===============>", "滑动中;;;;currentX=" + currentX);
                        break;
                    case IDLE:
                        Log.e("===============>", "滚动停止;;;;currentX=" + currentX);
                        touchScrolling = false;
                        // Scrolling has settled, so progress updates may move the ruler again and
                        // the player jumps to the ruler's position.
                        seekPlayer(position);
                        break;
                    case UPTIME:
                    case STOP_PLAY:
                        // STOP_PLAY also pauses and rewinds to 0; both it and UPTIME then refresh
                        // the buttons and the time label.
                        if (ScrollListenerHorizontalScrollView.ScrollState.STOP_PLAY == state) {
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.pause();
                                }
                                seekPlayer(0);
                            }
                        }
                        updatePlayButtons();
                        TextViewUtils.setTextIfNotEmpty(nowTimeText, TimeUtils.formatTime(position, "HH:mm:ss"));
                        break;
                    default:
                        break;
                }
            }
        });
        nowTimeText = (TextView) findViewById(R.id.now_time);
    }

    //准备播放器的支援数据源
    public void preparePlayer() {
        // Resets the player and loads videoUrl, then asks for a seek to the saved ruler time
        // converted to a media position. With a null or empty URL it only stops and resets,
        // leaving nothing to play. Exceptions from the player are printed and swallowed.
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                player.setDataSource(videoUrl);
                player.prepareAsync();
                if (scrollView != null) {
                    // The seek makes the new source start near seekPosition, for example the
                    // moment the previous angle had reached when onAngleSelected ran.
                    player.seekTo(scrollView.toMediaPosition(seekPosition));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void seekPlayer(long position) {
        // Seeks through the playback controls rather than the player; nothing happens until both
        // exist.
        if (player != null && controller != null) {
            controller.seekTo(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            //为要改控件更新layoutParams
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            lp.width = DisplayUtils.getScreenWidth(ImportVideoSelectTimeActivity.this);
            lp.height = DisplayUtils.getScreenHeight(ImportVideoSelectTimeActivity.this);
            playerView.setLayoutParams(lp);
        }
        // Restarts playback only if onPause found it playing.
        if (resumePlayback && player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Recorded before pausing so onResume knows whether to restart.
            resumePlayback = player.isPlaying();
            if (player.isPlaying()) {
                player.pause();
            }
        }
        // Both presenters pause with the activity; loadVideoList and loadDates resume them before
        // each request.
        if (videoLoader != null) {
            videoLoader.onPause();
        }
        if (dateLoader != null) {
            dateLoader.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
        // The application's project state is cleared whenever this screen is destroyed.
        MyApplication.getInstance().clearProject();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onNext() {
        // Next is enabled only once the selected video has both times, so selectedIndex points at
        // a loaded video here. The times are written into videoInfo as decimal strings before the
        // next activity opens.
        ImportVideo video = videos.get(selectedIndex);
        if (video != null) {
            videoInfo.setStartTime(video.getSetUpTimeStart() + "");
            videoInfo.setEndTime(video.getSetUpTimeEnd() + "");
            videoInfo.setCameraCode(video.getCameraCode());
            IntentHelper.startCompleteVideoInfoActivity(this, videoInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // While the angle picker is open, any click only closes it, resuming if playback was
        // running when it opened, and the clicked control's own action is dropped.
        if (angleLayout.getVisibility() == View.VISIBLE) {
            angleLayout.setVisibility(View.GONE);
            if (player != null) {
                if (resumePlayback) {
                    player.start();
                }
            }
            updatePlayButtons();
        } else {
            // Opening the picker is split: it is shown here, and the switch below pauses playback
            // and stores the play state for when it closes.
            if (R.id.switching_angle_lay == v.getId()) {
                angleLayout.setVisibility(View.VISIBLE);
            }
            switch (v.getId()) {
                case R.id.play_video_lay:
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.start();
                        }
                    }
                    updatePlayButtons();
                    break;
                case R.id.switching_angle_lay:
                    if (player != null) {
                        // Remembers whether to resume once the picker closes, whether through a
                        // click, a ruler scroll, or an angle choice that reaches onPrepared.
                        resumePlayback = player.isPlaying();
                        if (resumePlayback) {
                            player.pause();
                        }
                        updatePlayButtons();
                    }
                    break;
                case R.id.set_start_time:
                    setTimePoint(R.id.set_start_time);
                    break;
                case R.id.set_end_time:
                    setTimePoint(R.id.set_end_time);
                    break;
            }
        }
    }

    //处理开始时间和结束时间的设置
    private void setTimePoint(int viewid) {
        // Takes the current playing moment as the new start or end and lets the ImportVideo
        // validate it. Nothing happens while paused, matching updatePlayButtons, which enables the
        // set buttons only during playback.
        if (player != null) {
            if (player.isPlaying()) {
                // The media position is converted to ruler time before it becomes a set-up time.
                long now = scrollView.toTimelineTime(player.getCurrentPosition());//获得从视频开始到现在播放了多少时间
                ImportVideo video = videos.get(selectedIndex);//获得一个视频
                long start = video.getSetUpTimeStart();//视频编辑开始的时间
                long end = video.getSetUpTimeEnd();//视频编辑结束的时间
                if (viewid == R.id.set_start_time) {
                    start = now;
                } else {
                    end = now;
                }
                // A non-empty return is an error message shown as a toast; only an empty result
                // refreshes the labels.
                String strError = video.setUpTimeStartAndSetUpTimeEnd(start, end);
                if (!TextUtils.isEmpty(strError)) {
                    ToastUtil.showToast(ImportVideoSelectTimeActivity.this, strError);
                } else {
                    updateTimeViews(video);
                }
            }
        }
    }

    //处理开始时间，结束时间需要做*的问题
    private void updateTimeViews(ImportVideo video) {
        // A time of 0 means unset: it is shown as the no_time string in a light colour.
        long start = video.getSetUpTimeStart();
        long end = video.getSetUpTimeEnd();
        startTimeText.setTextColor(Color.parseColor(start == 0 ? "#EAEAEA" : "#333333"));//当开始时间没有数据的时候显示一个颜色
        endTimeText.setTextColor(Color.parseColor(end == 0 ? "#EAEAEA" : "#333333"));//当结束时间没有数据的时候显示一个颜色

        TextViewUtils.setTextIfNotEmpty(startTimeText, start == 0 ? getResources().getString(R.string.no_time) : TimeUtils.formatTime(start, "HH:mm:ss"));
        TextViewUtils.setTextIfNotEmpty(endTimeText, end == 0 ? getResources().getString(R.string.no_time) : TimeUtils.formatTime(end, "HH:mm:ss"));

        // Set end becomes clickable only once a start time is shown; this is tested through the
        // label text, not the raw value.
        setEndTimeText.setBackgroundResource(!startTimeText.getText().toString().equals(getResources().
                getString(R.string.no_time)) ? R.drawable.bg_select_time_available : R.drawable.bg_select_time_unavailable);
        setEndTimeText.setOnClickListener(!startTimeText.getText().toString().equals(getResources().getString(R.string.no_time)) ? this : null);
        // The total and the Next button need both times above 0; for example, start 0 and end 5000
        // still shows the dash placeholder and keeps Next disabled.
        TextViewUtils.setTextIfNotEmpty(allTimeText, end > 0 && start > 0 ? TimeUtils.formatEffectiveTime(video.getEffectiveTime()) : "———'——\"");
        topLayout.setRightTitleCanUse(end > 0 && start > 0);

    }

    //更新一下三个按钮的状态
    private void updatePlayButtons() {
        // Redraws only when the player's play state differs from the cached playing flag, so
        // repeated calls are cheap. Set start is enabled while playing, and set end while playing
        // with a start time shown. If the state is unchanged, whatever updateTimeViews set on set
        // end stays.
        if (player != null && playing != player.isPlaying()) {
            playing = player.isPlaying();
            controlImage.setImageResource(playing ? R.mipmap.ic_import_video_pause : R.mipmap.ic_import_video_play);
            TextViewUtils.setTextIfNotEmpty(controlTipText, playing ? "暂停视频" : "播放视频");
            setStartTimeText.setBackgroundResource(playing ? R.drawable.bg_select_time_available : R.drawable.bg_select_time_unavailable);
            setEndTimeText.setBackgroundResource(!playing || startTimeText.getText().toString().equals(getResources().getString
                    (R.string.no_time)) ? R.drawable.bg_select_time_unavailable : R.drawable.bg_select_time_available);
            //未按下状态下得颜色为 #999999
            setStartTimeText.setTextColor(Color.parseColor(playing ? "#333333" : "#999999"));
            setEndTimeText.setTextColor(Color.parseColor(playing ? "#333333" : "#999999"));
            setStartTimeText.setOnClickListener(playing ? this : null);
            setEndTimeText.setOnClickListener(!playing || startTimeText.getText().toString().equals(getResources().getString(R.string.no_time)) ? null : this);

        }
    }


    @Override
    public void onCompletion(VideoPlayer player) {
        // Completion only refreshes the buttons, which switch to the paused look once isPlaying()
        // turns false.
        updatePlayButtons();
    }

    @Override
    public boolean onVideoError(VideoPlayer videoPlayer, int errorCode, int extra) {
        return false;
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        // Auto-plays a newly prepared source only when playback was running before the
        // interruption that led here; the first video of the screen starts paused.
        if (resumePlayback) {
            LogUtils.logError(TAG, "播放视频");
            player.start();
        } else {
            LogUtils.logError(TAG, "不播放视频");
        }
        updatePlayButtons();
    }

    @Override
    public void updateProgressBack(long duration, long position) {
        // The controls pass (duration, position): the second parameter holds the position.
        if (!touchScrolling) {
            // Keeps the ruler under the playing position unless a drag is in progress.
            scrollView.scrollToTime(position);
        }
    }

    @Override
    public void fullScreen() {
    }

    @Override
    public void onProgressChanged(long positionMillis) {
    }

    @Override
    public void deliverResult(HalfCourtVideoEvent event) {
        // Code 1 is success; anything else shows the server message.
        if (event.getCode() == 1) {
            // If the response has no video list, the old list is kept and checked below.
            if (event.data.videos != null) {
                if (videos == null) {
                    videos = new ArrayList<ImportVideo>();
                }
                videos.clear();
                videos.addAll(event.data.videos);
            }
            loadDates(event.data.date);         //加载日期选择的点
            // An empty result clears the URL, so preparePlayer leaves the player without a source,
            // and Next is disabled. The return skips the presenter pause at the end.
            if (videos == null || videos.size() <= 0) {
                ToastUtil.showToast(ImportVideoSelectTimeActivity.this, "未获取数据！");
                // Nothing of the previous day can be played, set or imported any more.
                videoUrl = null;
                preparePlayer();
                updatePlayButtons();
                topLayout.setRightTitleCanUse(false);
                return;
            } else {
                ArrayList<ImportVideoAngle> angles = new ArrayList<>();
                // One angle per video in the same order, so the picker index is also the index
                // into videos.
                for (int i = 0; i < videos.size(); i++) {
                    angles.add(new ImportVideoAngle(videos.get(i).getDisplayName(), videos.get(i).getImage()));
                }
                angleLayout.setAngles(angles);
                // selectedIndex is 0 on every load, because each date change resets it before
                // loadVideoList, so the first angle is chosen.
                selectVideo(selectedIndex); //选中默认视频
            }
        } else {
            ToastUtil.showToast(ImportVideoSelectTimeActivity.this, event.message);
        }
        if (videoLoader != null) {
            videoLoader.onPause();
        }
    }

    //处理一下切片的大小
    private synchronized void buildNodeList() {
        // Lays the selected video's nodes end to end from 0: each node keeps its length but gets
        // contiguous start and end values. Nodes spanning 100–400 and 1000–1200 become 0–300 and
        // 300–500. The ruler then gets the video's recording range and these nodes.
        if (nodeList == null) {
            nodeList = new ArrayList<ImportVideoNode>();
        }
        nodeList.clear();
        nodeList.addAll(videos.get(selectedIndex).getNodeList());
        long index = 0;
        for (ImportVideoNode node : nodeList) {
            node.setStart(index);
            index = index + (node.getEndTime() - node.getStartTime());
            node.setEnd(index);
        }

        ImportVideo video = videos.get(selectedIndex);//切片刻度的长度
        // adjustmentTime runs before the range is read, so the ruler uses the adjusted start and
        // end.
        video.adjustmentTime();                     //处理一下时间点合法性
        scrollView.setTimeRange(video.getRecStartTime(), video.getRecEndTime());//最后调用这个函数处理所有刻度
        scrollView.setCurrentNodeList(nodeList);    //切片node管理器
    }

    @Override
    public void onAngleSelected(int index) {
        // The index comes from the angle list, which matches videos one to one; an out-of-range
        // index is ignored.
        if (videos != null && videos.size() > index) {//当videos和角度切换数据完成的时候可以处理  //videos和角度切换一一对应
            seekPosition = 0;
            if (player != null) {
                // Stores the current moment as ruler time, so preparePlayer can convert it back to
                // a media position for the new video.
                seekPosition = scrollView.toTimelineTime(player.getCurrentPosition());
            }
            selectVideo(index);
        }
    }

    //选择角度视频
    private void selectVideo(int index) {
        // Points videoUrl and selectedIndex at the chosen video and rebuilds the ruler and labels
        // before the player loads, so the seek in preparePlayer uses the new ruler.
        angleLayout.setVisibility(View.GONE);
        videoUrl = videos.get(index).getUrl();
        selectedIndex = index;
        buildNodeList();
        updateTimeViews(videos.get(selectedIndex));
        preparePlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a non-empty date that differs from the current one triggers a
        // reload. requestCode is not checked, so any such result is handled the same way.
        if (data != null && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(data.getStringExtra("date"))) {
                String date = data.getStringExtra("date");
                // this.date must already be set here, which deliverResult does through loadDates.
                if (!this.date.equals(date) && !TextUtils.isEmpty(date)) {
                    this.date = date;
                    selectedIndex = 0;
                    seekPosition = 0;
                    loadVideoList();
                }
            }
        }
    }

    @Override
    public void onDateSelected(String date, boolean moreDate) {
        if (angleLayout.getVisibility() == View.VISIBLE) {
            angleLayout.setVisibility(View.GONE);
        }
        // moreDate opens the full calendar, whose answer arrives in onActivityResult; otherwise
        // the tapped date is loaded directly, with the first angle and position 0.
        if (moreDate) {
            Intent intent = new Intent(ImportVideoSelectTimeActivity.this, CalenderActivity.class);
            intent.putExtra("halfCourtId", halfCourtId);
            intent.putExtra("date_param", date);
            startActivityForResult(intent, 51);
        } else {
            this.date = date;
            selectedIndex = 0;
            seekPosition = 0;
            loadVideoList();
        }
    }

    //请求视频资源
    private void loadVideoList() {
        // The presenter is created once and resumed before every request; deliverResult pauses it
        // again.
        if (videoLoader == null) {
            videoLoader = new HalfCourtVideoPresenter(this);
        }
        videoLoader.onResume();
        videoLoader.requestHalfCourtVideo(halfCourtId, date);
    }

    private void loadDates(String date) {
        // The response's date becomes the current date, replacing the null one from the first
        // request.
        this.date = date;
        // The calendar is loaded only when the date layout does not yet contain the returned date.
        if (!dateLayout.containsDate(date)) {
            if (dateLoader == null) {
                dateLoader = new CalendarPresenter(this);
            }
            dateLoader.onResume();
            dateLoader.loadCalendar();
        }
    }

    @Override
    public void deliverResult(ScheduleResponse event) {
        // A successful calendar replaces the date layout's list; the loader is paused either way.
        if (event.code == 1) {
            dateLayout.setDateList(event.data.list); //设置日期列表
        } else {
            ToastUtil.showToast(ImportVideoSelectTimeActivity.this, event.message);
        }
        dateLoader.onPause();
    }

    @Override
    public String getHalfCourtId() {
        return halfCourtId;
    }

    @Override
    public String getMonth() {
        // Cuts date at its last '-', so yyyy-MM-dd becomes yyyy-MM. date must be non-null and
        // contain '-', or substring throws.
        return date.substring(0, date.lastIndexOf("-"));
    }
}
