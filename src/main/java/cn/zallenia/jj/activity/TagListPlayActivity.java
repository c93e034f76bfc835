/*
 * Plays one video full screen and shows the tag points recorded on it, with a vertical list of
 * points and a horizontal list of the current point's tags. onCreate reads the intent extras,
 * creates the shared lists, binds views and adapters, builds a VideoPlayer2 and hands the player,
 * views, adapter and handler to a TagPlayController. When the player reports it is prepared, the
 * presenter loads tag data; deliverResult fills tagLogList and tagNames, colours each tag by its
 * type and asks the controller to load points for the tag log id. The handler refills the bottom
 * tag list for one point index on what 0, and a filter screen started for result can narrow the
 * points that are played.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.PlayListAdapter;
import cn.zallenia.jj.adapter.TagScrollAdapter;
import cn.zallenia.jj.event.ResponseEvent;
import cn.zallenia.jj.player.VideoPlayer;
import cn.zallenia.jj.player.VideoPlayer2;
import cn.zallenia.jj.presenter.TagListPresenter;
import cn.zallenia.jj.g.presentation.VideoTagListView;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.TagLog;
import cn.zallenia.jj.model.TagType;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.view.TagPlayerSeekBarLayout;
import cn.zallenia.jj.view.TagPlayController;

import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagListPlayActivity extends BaseFragmentActivity implements View.OnClickListener, VideoPlayer.CompletionListener, VideoPlayer.PreparedListener, VideoPlayer.ErrorListener, VideoTagListView {
    private String vmetaId; // 视频Id
    private SimpleExoPlayerView playerView;// 视频播放控件
    private LinearLayout topLay;
    private String TAG = "TagListPlayActivity";
    private String videoPath; // 视频路径
    private String videoTagLogId;   // 视频数据记录Id
    private android.support.v7.widget.RecyclerView tagDetailRcv, bottomRcv;
    /**
     * Static list backing detailAdapter; showTagsAt reads it by the zero-based index in msg.arg1,
     * and initData replaces it with a new list on every onCreate.
     */
    public static ArrayList<MyPoint> points;
    /**
     * The list object passed to TagScrollAdapter; showTagsAt clears and refills this same instance
     * and never reassigns it.
     */
    public static ArrayList<Tag> tags;
    private PlayListAdapter detailAdapter;
    private TagScrollAdapter bottomAdapter;
    private VideoPlayer player; // 视频播放器代理
    private LinearLayoutManager layoutManager; // 视频标记详情列表的布局管理器
    private RelativeLayout interludePicLay; // 封面图容器
    private TagPlayerSeekBarLayout seekBarLayout; // 视频控制工具条容器
    private TagPlayController controlHelper;
    private TextView tagNumberView; // 当前标记片段的序号
    /**
     * Filled by deliverResult and set to null in onDestroy.
     */
    public static ArrayList<TagLog> tagLogList;
    /**
     * Distinct tag names, in the order they are first met in deliverResult.
     */
    public static ArrayList<String> tagNames;
    private ImageView backIcon;

    /**
     * 记录所有筛选后的数据
     */
    private List<Integer> selectRecordSet;
    /**
     * 记录选中的精彩瞬间关键字
     */
    private List<String> selectedTags;
    /**
     * 所有选中的标记对应的id看list
     */
    private List<String> selectedPointIds;
    private TagListPresenter tagPresenter;
    /**
     * onResume starts playback only while this is true; openTagFilter sets it back to true before
     * leaving.
     */
    public static boolean autoPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list_play);
        initData();
        initView();
        initPlayer();
        // Must run after initView and initPlayer, because seekBarLayout, controller,
        // detailAdapter, layoutManager, tagDetailRcv and player are all assigned there and would
        // be passed as null otherwise.
        controlHelper = new TagPlayController(this, seekBarLayout, player, controller, detailAdapter, layoutManager, tagDetailRcv, topLay, this.interludePicLay, handler);
        ((VideoPlayer2) this.player).setVideoControlLinstion(controlHelper);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // These lists must exist before initView, which hands points and tags to the adapters.
        points = new ArrayList<>();
        tags = new ArrayList<>();
        selectedTags = new ArrayList<>();
        selectRecordSet = new ArrayList<>();
        selectedPointIds = new ArrayList<>();
        vmetaId = getIntent().getStringExtra("vmetaId");
        videoTagLogId = getIntent().getStringExtra("videoTagLogId");
        videoPath = getIntent().getStringExtra("videoPath");
        tagLogList = new ArrayList<>();
        tagNames = new ArrayList<>();
        tagPresenter = new TagListPresenter(this);
        // The presenter is created and resumed here, but tags are only requested later from
        // onPrepared.
        tagPresenter.onResume();
    }

    /**
     * 初始化控件，并配置
     */
    private void initView() {
        topLay = (LinearLayout) findViewById(R.id.top_tag_lay);
        findViewById(R.id.filter_tag_lay).setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.ic_back);
        backIcon.setOnClickListener(this);
        seekBarLayout = (TagPlayerSeekBarLayout) findViewById(R.id.control_layout);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        this.interludePicLay = (RelativeLayout) findViewById(R.id.interlude_pic_lay);
        tagNumberView = (TextView) findViewById(R.id.tag_number);
        // The first layout always fills the whole screen; onConfigurationChanged resizes later.
        ViewGroup.LayoutParams playLayParams = playerView.getLayoutParams();
        playLayParams.width = DisplayUtils.getScreenWidth(this);
        playLayParams.height = DisplayUtils.getScreenHeight(this);
        playerView.setLayoutParams(playLayParams);


        ViewGroup.LayoutParams lay2Params = this.interludePicLay.getLayoutParams();
        lay2Params.width = DisplayUtils.getScreenWidth(this);
        lay2Params.height = DisplayUtils.getScreenHeight(this);
        this.interludePicLay.setLayoutParams(lay2Params);
        // The built-in playback controller is taken from the player view and handed to
        // TagPlayController.
        controller = playerView.getController();
        tagDetailRcv = (RecyclerView) findViewById(R.id.tag_detail_rcv);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tagDetailRcv.setLayoutManager(layoutManager);
        detailAdapter = new PlayListAdapter(this, points);
        tagDetailRcv.setAdapter(detailAdapter);

        bottomRcv = (RecyclerView) findViewById(R.id.tag_bottom_lay);
        LinearLayoutManager bottomLayManager = new LinearLayoutManager(this);
        bottomLayManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRcv.setLayoutManager(bottomLayManager);
        bottomAdapter = new TagScrollAdapter(this, tags);
        bottomRcv.setAdapter(bottomAdapter);

    }

    /**
     * 初始化 Player
     */
    public void initPlayer() {
        // Stops any earlier player first, so calling initPlayer again does not leave two players
        // running.
        if (player != null) {
            player.stop();
        }
        player = new VideoPlayer2(this, playerView);
        player.setErrorListener(this);
        player.setPreparedListener(this);
        player.setCompletionListener(this);
        setVideoPath(videoPath);
    }

    /**
     * Stops playback if needed, resets, and only for a non-empty path sets the source and prepares
     * asynchronously, so onPrepared fires later. An exception is only logged, which can leave the
     * player reset with no source.
     */
    public void setVideoPath(String path) {

        try {
            if (this.player.isPlaying()) {
                this.player.stop();
            }
            player.reset();
            if (!TextUtils.isEmpty(path)) {
                this.player.setDataSource(path);
                this.player.setLooping(false);
                this.player.prepareAsync();
            }
        } catch (Exception e) {
            Log.e(TAG, "创建播放器报错：e:" + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_tag_lay:
                openTagFilter();
                break;
            case R.id.ic_back:
                goBack();
                break;
        }
    }

    /**
     * 跳转返回方法
     */
    private void goBack() {
        // In portrait the screen closes; in landscape it only forces portrait, so from landscape
        // the first back returns to portrait and a second back exits.
        int curOrientation = this.getResources().getConfiguration().orientation;
        if (curOrientation == Configuration.ORIENTATION_PORTRAIT) {
            this.finish();
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback on return from the filter screen or background only when autoPlay
        // allows it.
        if (autoPlay && player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tagPresenter != null) {
            tagPresenter.onPause();
        }
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static lists are cleared and nulled so they do not keep data after this screen is
        // gone.
        if (tagLogList != null) {
            tagLogList.clear();
        }
        tagLogList = null;
        if (tagNames != null) {
            tagNames.clear();
        }
        tagNames = null;
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onCompletion(VideoPlayer player) {
    }

    @Override
    public boolean onVideoError(VideoPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        // Tag loading waits until the video is prepared, so deliverResult always runs after the
        // duration is known. The seek bar then gets duration, position and playing state.
        this.tagPresenter.loadTags(this.vmetaId);
        seekBarLayout.setTimeState(this.player.getDuration(), this.player.getCurrentPosition(), player.isPlaying());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 matches openTagFilter; only result code 20 with data changes the filter,
        // and any other result keeps the current selection.
        if (data != null && requestCode == 21 && resultCode == 20) {
            selectedTags = (List<String>) data.getSerializableExtra("selectTags");
            selectRecordSet = (List<Integer>) data.getSerializableExtra("selectRecordSet");
            selectedPointIds = (List<String>) data.getSerializableExtra("selectMyPointIdList");
            // A missing flag falls back to true.
            switchOpen = data.getBooleanExtra("mSwitchOpen", true);
            // The controller rebuilds the played points from the returned record set and point
            // ids.
            controlHelper.loadPointsByIds(selectRecordSet, selectedPointIds);
        }
    }

    /**
     * 打开筛选界面
     */
    private void openTagFilter() {
        autoPlay = true;
        // Passes the current selection so the filter screen opens with it; the result comes back
        // through onActivityResult.
        Intent intent = new Intent(this, TagPlaySelectTagActivity.class);
        intent.putExtra("vmetaId", vmetaId);
        intent.putExtra("selectTags", (Serializable) selectedTags);
        intent.putExtra("selectRecordSet", (Serializable) selectRecordSet);
        intent.putExtra("mSwitchOpen", switchOpen);
        startActivityForResult(intent, 21);
        overridePendingTransition(R.anim.flipper_bottom_in, 0);
    }

    /**
     * Tag 加载的回调 并筛选出 tag 数据与视频播放 同步
     *
     * @param result 加载完成后返回的数据
     */
    @Override
    public void deliverResult(ResponseEvent result) {
        // Code 1 is success; any other code only shows the returned message.
        if (result.code == 1) { // 数据加载成功
            // A null tagLogList keeps the previous entries instead of clearing them.
            if (result.data.tagLogList != null) {
                tagLogList.clear();
                tagLogList.addAll(result.data.tagLogList);
            }
            // Maps tag type id to colour. For example a type with id "t1" and colour "c1" makes
            // every tag whose getTagType is "t1" get "c1"; a tag whose type is not in the list
            // gets null.
            HashMap<String, String> tagColors = new HashMap<>();
            if (result.data.tagTypeList != null) {
                for (TagType type : result.data.tagTypeList) {
                    tagColors.put(type.getId(), type.getColor());
                }
                // tagNames is rebuilt only when a type list arrives; the contains check keeps each
                // name once.
                tagNames.clear();
                for (TagLog log : tagLogList) {
                    for (MyPoint point : log.getTagList()) {
                        for (Tag tag : point.getTags()) {
                            tag.setColor(tagColors.get(tag.getTagType()));
                            if (!tagNames.contains(tag.getTag())) {
                                tagNames.add(tag.getTag());
                            }
                        }
                    }
                }
            }
            // Runs on every success, even when no type list came back.
            controlHelper.loadPointsByTag(videoTagLogId);
        } else {
            ToastUtil.show(this, result.message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to goBack; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches on the screen are handed to the controller, which decides whether they are
        // consumed.
        return this.controlHelper.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Reads the current configuration, so portrait is treated as full screen.
        boolean fullScreen = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
        int width, height;
        if (fullScreen) { // 竖屏
            width = DisplayUtils.getScreenWidth(this);
            height = DisplayUtils.getScreenHeight(this);
        } else {  // 横屏
            // 获取屏幕短边边长
            int shortSide = DisplayUtils.getShortSide(this);
            // 计算视频的最大终宽
            width = (int) Math.floor(shortSide * 16.0 / 9.0);
            height = shortSide;
        }
        ViewGroup.LayoutParams playLayParams = this.playerView.getLayoutParams();
        playLayParams.width = width;
        playLayParams.height = height;
        this.playerView.setLayoutParams(playLayParams);
        // The cover container is kept the same size as the player so it covers it exactly.
        ViewGroup.LayoutParams lay2Params = this.interludePicLay.getLayoutParams();
        lay2Params.width = width;
        lay2Params.height = height;
        this.interludePicLay.setLayoutParams(lay2Params);
        controlHelper.setFullScreen(fullScreen);
        // The parent handler runs after the views and controller have been resized.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * msg.arg1 is a zero-based index into points; an index outside the list throws.
     */
    private void showTagsAt(Message msg) {
        this.tags.clear();
        MyPoint point = points.get(msg.arg1);
        for (Tag tag : point.getTags()) {
            tags.add(tag);
        }
        // Shows the one-based number, e.g. arg1 0 shows "1".
        tagNumberView.setText(String.valueOf(msg.arg1 + 1));
        // The bottom list is scrolled to the start and refreshed only in landscape; in portrait
        // the data changes without a notify.
        if (!(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            bottomRcv.scrollToPosition(0);
            bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * view 与 数据同步 更新回调 主要负责View 数据的变更操作 或者其动画
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; any other message is ignored.
            switch (msg.what) {
                case 0: // 显示指定 position 的数据
                    showTagsAt(msg);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Sent to the filter screen and replaced by its result.
     */
    private boolean switchOpen = true;
    private PlaybackControlView controller;

}
