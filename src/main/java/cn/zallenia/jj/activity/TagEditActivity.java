/*
 * Edits the tags on the points of a recorded video and submits them. onCreate reads the video id,
 * team id and path from the intent, builds the views, creates a VideoPlayer2 on the ExoPlayer view
 * and starts preparing the source. Only then does it build TagEditController from the player and
 * views, and that controller handles point selection, tag deletion and tags coming back from other
 * screens. Point data comes from MyApplication.getProject(), numbered from 1 to getTagCount().
 * Time adjustment opens AdjustmentTimeActivity with request code 31, and results 30 (tags) and 32
 * (times) are applied in onActivityResult.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.event.SaveTagEvent;
import cn.zallenia.jj.g.presentation.SimpleResultView;
import cn.zallenia.jj.presenter.SaveTagPresenter;
import cn.zallenia.jj.player.VideoPlayer;
import cn.zallenia.jj.player.VideoPlayer2;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.request.SaveTagRequest;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.view.FlowRadioGroup;
import cn.zallenia.jj.view.TagEditBottomLinearLayout;
import cn.zallenia.jj.view.TagEditController;
import cn.zallenia.jj.view.TagEditDynamicTimeLine;
import cn.zallenia.jj.view.TopLinearLayout;

import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;
import java.util.List;

public class TagEditActivity extends BaseFragmentActivity implements View.OnClickListener,
        VideoPlayer.CompletionListener, VideoPlayer.PreparedListener,
        VideoPlayer.ErrorListener, SimpleResultView, TopLinearLayout.TopLinearLayoutListener {

    private VideoPlayer player;
    private SimpleExoPlayerView playerView;
    private String teamId;
    private String vmetaId;//视频id
    private String videoPath;
    private TagEditDynamicTimeLine timeLine;
    private TagEditBottomLinearLayout bottomLayout;
    private FlowRadioGroup tagRadioGroup;
    private TagEditController tagEditPresenter;
    private TextView emptyView;
    private LinearLayout deleteTagLayout;
    private LinearLayout adjustTagLayout;
    PlaybackControlView controller;
    private int unusedCount = 0;

    private ArrayList<Integer> pointNumbers = new ArrayList<>();
    private TopLinearLayout topLayout;
    private SaveTagPresenter saveTagPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_edit);
        readIntentExtras();
        initView();
        initPlayer();
        setVideoSource(videoPath);
        // Must come after initView and initPlayer, because the controller takes the player and
        // views they create.
        tagEditPresenter = new TagEditController(this, player, bottomLayout, timeLine, tagRadioGroup, emptyView);
        tagEditPresenter.setTeamId(teamId);
    }

    private void readIntentExtras() {
        vmetaId = getIntent().getStringExtra("vmetaId");
        teamId = getIntent().getStringExtra("teamId");
        videoPath = getIntent().getStringExtra("videoPath");
        saveTagPresenter = new SaveTagPresenter(this);
    }

    private void initView() {
        tagRadioGroup = (FlowRadioGroup) findViewById(R.id.tage_radiogroup);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        topLayout = (TopLinearLayout) findViewById(R.id.my_top_lay);
        topLayout.setTopLinearLayListener(this);
        topLayout.setTitleText("标签编辑");
        topLayout.setRightTitleVisibilty(View.VISIBLE);
        topLayout.setRightImageVisibilty(View.GONE);
        deleteTagLayout = (LinearLayout) findViewById(R.id.delelt_tag_lay);
        deleteTagLayout.setOnClickListener(this);
        adjustTagLayout = (LinearLayout) findViewById(R.id.adjustment_tag_lay);
        adjustTagLayout.setOnClickListener(this);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);

        // Player view is sized to the screen width and the video height from DisplayUtils;
        // onResume applies the same sizing again.
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(this);
        layoutParams.height = DisplayUtils.getVideoHeight(this);
        playerView.setLayoutParams(layoutParams);

        controller = playerView.getController();
        timeLine = (TagEditDynamicTimeLine) findViewById(R.id.tagEditDynamicTimeLine);
        bottomLayout = (TagEditBottomLinearLayout) findViewById(R.id.tag_bottom_lay);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null){
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            layoutParams.width = DisplayUtils.getScreenWidth(this);
            layoutParams.height = DisplayUtils.getVideoHeight(this);
            playerView.setLayoutParams(layoutParams);
        }

        if (player != null) {
            // Playback starts on every resume, including the first one after onCreate began
            // preparing the source.
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delelt_tag_lay:
                tagEditPresenter.deleteCurrentTag();
                break;
            case R.id.adjustment_tag_lay:
                //首先判断视频是在线还是离线
                if (videoPath.startsWith("http")) {
                    ToastUtil.show(this, "在线打的点不能进行时间调整！");
                } else {
                    //取得选择时间点
                    MyPoint task = tagEditPresenter.getCurrentPoint();
                    //将任务传递给时间调整页面
                    if (task != null) {
                        Intent intent = new Intent(this, AdjustmentTimeActivity.class);
                        intent.putExtra("startTime", task.getStart());
                        intent.putExtra("endTime", task.getPlayEndTime());
                        intent.putExtra("pointTime", task.getPoint());
                        intent.putExtra("videoPath", videoPath);
                        // Request code 31 is matched in onActivityResult.
                        startActivityForResult(intent, 31);
                    }

                }

                break;
        }
    }

    @Override
    public void onCompletion(VideoPlayer vp) {

    }

    @Override
    public boolean onVideoError(VideoPlayer vp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(VideoPlayer vp) {
    }

    public void initPlayer() {
        // Any earlier player is stopped before a new VideoPlayer2 replaces it. This activity
        // receives all three player callbacks.
        if (player != null) {
            player.stop();
        }
        player = new VideoPlayer2(this, playerView);
        player.setErrorListener(this);
        player.setPreparedListener(this);
        player.setCompletionListener(this);
    }



    public void setVideoSource(String videoPath) {
        // Stops playback if it is running and resets the player, then sets and prepares a source
        // only for a non-empty path. Exceptions are printed and swallowed, so a bad path leaves a
        // reset player with no source.
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            if (!TextUtils.isEmpty(videoPath)) {
                player.setDataSource(videoPath);
                player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onNext() {
        List<MyPoint> points = new ArrayList<>();
        boolean unTaggedPoint = false;
        // Walks points 1 through getTagCount inclusive; with a count of 3 it reads points 1, 2 and
        // 3. Points whose tag list is non-null and non-empty are collected, and any other point
        // sets unTaggedPoint.
        for (int i = 1; i <= MyApplication.getProject().getTagCount(); i++) {
            MyPoint myPoint = MyApplication.getProject().getMyPointByNumber(i);

            if (myPoint.getTags() != null && myPoint.getTags().size() > 0) {
                points.add(myPoint);
            } else {
                unTaggedPoint = true;
            }
        }

        // If no point has tags, a dialog explains this and nothing is sent.
        if (points.size() == 0) {
            DialogHelper.showOneButtonDialog(this, null, "所有的视频还没有标签，请添加标签后再提交",
                    "我知道了", null);
            return;

        }

        final SaveTagRequest request = new SaveTagRequest(teamId, vmetaId, points);

        // If some points are untagged, the user must press "提交" before the save is sent; "取消" does
        // nothing. In both paths the presenter is resumed just before saving and paused in
        // deliverResult.
        if (unTaggedPoint) {
            DialogHelper.showTwoButtonDialog(this, null, "有部分视频片段未打标签，您确定要提交吗?",
                    "提交", new Runnable() {
                        @Override
                        public void run() {
                            saveTagPresenter.onResume();
                            saveTagPresenter.saveTag(request);
                        }
                    }, "取消", null);
        } else {
            saveTagPresenter.onResume();
            saveTagPresenter.saveTag(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored, for example when the user leaves the adjustment screen
        // without a result.
        if (null != data) {
            if (requestCode == 31) {
                switch (resultCode) {
                    case 30:
                        // Result 30 passes the selected tags and their numbers to the controller.
                        // The casts require these extras to be lists of those types.
                        List<Tag> tags = (List<Tag>) data.getSerializableExtra("selectTags");
                        List<String> selectTagsNmuber = (List<String>) data.getSerializableExtra("selectTagsNmuber");
                        tagEditPresenter.setTagsFromOutside(tags, selectTagsNmuber);
                        break;
                    case 32:
                        //在时间调整页面返回时
                        MyPoint task = tagEditPresenter.getCurrentPoint();
                        if (task != null) {
                            //将调整过的时间重新赋值
                            long startTime = data.getLongExtra("startTime", task.getStart());
                            long endTime = data.getLongExtra("endTime", task.getPlayEndTime());
                            task.setStart(startTime);
                            task.setPlayEndTime(endTime);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void deliverResult(SaveTagEvent result) {
        // Only code 0 counts as failure; any other code is treated as success. After the success
        // dialog, MakerTagActivity is finished through its static instance if set, and then this
        // screen is finished.
        if (result.code == 0) {
            ToastUtil.show(this, "Tag提交失败！" + result.message);
        } else {
            DialogHelper.showOneButtonDialog(this, null, "标签提交成功，球队成员都可以查看", "我知道了", new Runnable() {
                @Override
                public void run() {
                    if (MakerTagActivity.instance != null) {
                        MakerTagActivity.instance.finish();
                    }
                    TagEditActivity.this.finish();
                }
            });
        }
        // Paused after either outcome; onNext resumes it again before the next save.
        saveTagPresenter.onPause();
    }
}
