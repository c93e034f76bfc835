/*
 * Drives the tag-editing screen: it keeps the tag point being edited, shows that point's tags as
 * label chips, plays its clip and moves the timeline to it. The bottom bar's previous and next
 * callbacks, the constructor and deleteCurrentTag all go through switchToPoint. switchToPoint
 * looks the point up by number in the application object, rebuilds the chips through refreshTags,
 * seeks the player to the point's start and scrolls the timeline. The constructor registers this
 * object for both the bar's and the player's callbacks.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.SelectTagActivity;
import cn.zallenia.jj.activity.TagEditActivity;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.player.VideoPlayer;
import cn.zallenia.jj.player.VideoPlayer2;

import com.google.android.exoplayer2.ui.PlaybackControlView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
    标签编缉界面，左右按钮控制类
 */
public class TagEditController implements TagEditBottomLinearLayout.TagEditListener, PlaybackControlView.VideoControlLinstion {
    private VideoPlayer player; //视频播放控制类
    private TagEditDynamicTimeLine timeLine;
    private TagEditBottomLinearLayout tagEditLayout;
    private Context context;
    private FlowRadioGroup tagContainer;
    private TextView emptyHint;
    /**
     * Chip views built from the current point's tags; updateTagViews puts exactly these, in this
     * order, into tagContainer.
     */
    private ArrayList<RoundedLabelView> tags = new ArrayList<>();
    private MyPoint currentPoint;
    private List<String> selectTagsNmuber; //所有标签的编号，用于回传给标签选择界面
    private ArrayList<Tag> currentTags; //当前的可选标签
    private String teamId;
    /**
     * Modes for switchToPoint: NEXT adds one to the given number, PREVIOUS subtracts one, and
     * CURRENT uses it as is.
     */
    private int ACTION_NEXT = 1;
    private int ACTION_PREVIOUS = 2;
    private int ACTION_CURRENT = 3;

    /**
     * The player must be a VideoPlayer2 for the listener cast to succeed. A point numbered 1 must
     * exist, since its tags are read straight away. The constructor then shows that point through
     * switchToPoint(1, ACTION_CURRENT), which also seeks the player and positions the timeline.
     */
    public TagEditController(Context context, VideoPlayer player, TagEditBottomLinearLayout tagEditLayout,
                             TagEditDynamicTimeLine timeLine, FlowRadioGroup tagContainer, TextView emptyHint) {
        this.context = context;
        this.player = player;
        this.timeLine = timeLine;
        this.tagEditLayout = tagEditLayout;
        this.tagEditLayout.setComponentListener(this);
        this.tagContainer = tagContainer;
        this.emptyHint = emptyHint;
        ((VideoPlayer2)this.player).setVideoControlLinstion(this);
        currentPoint = MyApplication.getInstance().getMyPointByNumber(1);
        selectTagsNmuber = new ArrayList<>();
        currentTags = new ArrayList<>();

        refreshTags(currentPoint.getTags(), currentPoint.getSelectTagsNmuber());
        switchToPoint(1, ACTION_CURRENT);
    }

    /**
     * Replaces the controller's tag and selected-number lists with the given ones and hands them
     * to currentPoint. It then builds one RoundedLabelView per tag, coloured by the tag's colour
     * and labelled with its name, and redisplays them. A null list counts as empty, so the point
     * ends with no tags and the empty hint appears.
     */
    private void refreshTags(List<Tag> list, List<String> selectNumberList) {
        currentTags.clear();
        selectTagsNmuber.clear();
        if (list != null) {
            for (Tag tag : list) {
                Tag temTag = new Tag();
                temTag.cloneTag(tag);
                currentTags.add(temTag);
            }
        }
        if (selectNumberList != null) {
            for (String selectTagNumber : selectNumberList) {
                selectTagsNmuber.add(selectTagNumber);
            }
        }
        // currentPoint copies the controller's lists into its own, so the next refresh, which
        // clears and refills them, leaves the point's tags as they are.
        currentPoint.setTags(currentTags);
        currentPoint.setSelectTagsNmuber(selectTagsNmuber);
        // Old chip views are dropped rather than reused; every refresh creates new ones.
        tags.clear();
        for (int i = 0; i < currentPoint.getTags().size(); i++) {
            RoundedLabelView mRoundedLabelView = new RoundedLabelView(context);
            mRoundedLabelView.setType(currentPoint.getTags().get(i).getColor());
            mRoundedLabelView.setText(currentPoint.getTags().get(i).getName());
            tags.add(mRoundedLabelView);
        }
        updateTagViews();
    }

    /**
     * Returns whether the switch happened: from tag 1 it asks for point 0, and if no point 0
     * exists the result is false and nothing on screen changes.
     */
    @Override
    public boolean onPreviousTag(int currentTagNumber) {
        return switchToPoint(currentTagNumber, ACTION_PREVIOUS);

    }

    /**
     * From tag 3 this asks for point 4. The bar gets false when there is no such point or when the
     * player or timeline is null.
     */
    @Override
    public boolean onNextTag(int currentTagNumber) {
        return switchToPoint(currentTagNumber, ACTION_NEXT);
    }

    /**
     * Opens the tag picker with request code 31, passing the current point's selected tag numbers
     * and the team id, which stays null until setTeamId is called. The context must be a
     * TagEditActivity for the casts to work. Nothing happens when tagContainer is null.
     */
    @Override
    public void onSelectTag(int currentTagNumber) {
        if (tagContainer != null) {
            updateTagViews();
            Intent intent = new Intent(context, SelectTagActivity.class);
            intent.putExtra("selectTagsNmuber", (Serializable) currentPoint.getSelectTagsNmuber());
            intent.putExtra("teamId", teamId);
            ((TagEditActivity)context).startActivityForResult(intent, 31);
            ((TagEditActivity)context).overridePendingTransition(R.anim.flipper_bottom_in, 0);
        }
    }

    /**
     * Re-adds every chip in order. With zero chips the empty hint is shown and the container
     * hidden; otherwise it is the reverse.
     */
    private void updateTagViews() {
        tagContainer.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            tagContainer.addView(tags.get(i));
            tagContainer.invalidate();
        }
        emptyHint.setVisibility(tags.size() == 0 ? View.VISIBLE : View.GONE);
        tagContainer.setVisibility(tags.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Public entry for replacing tags and selection; they are applied to whichever point is
     * current at the moment of the call.
     */
    public void setTagsFromOutside(List<Tag> tags, List<String> selectTagsNmuber) {
        refreshTags(tags, selectTagsNmuber);
    }

    /*
        切换到相应标签
        参数：currentTagNumber： 当前标签
        参数：type：上一个、下一个、当前标签
     */
    private boolean switchToPoint(int currentTagNumber, int type) {
        boolean toSwitch = false;
        if (player != null) {
            if (type == ACTION_NEXT) {
                currentTagNumber += 1;
            } else if (type == ACTION_PREVIOUS) {
                currentTagNumber -= 1;
            }
            // The lookup happens after the number is adjusted, so currentPoint and the chips
            // change only when the target point exists and timeLine is set.
            MyPoint myPoint = MyApplication.getInstance().getMyPointByNumber(currentTagNumber);
            if (myPoint != null && timeLine != null) {
                toSwitch = true;
                currentPoint = myPoint;
                setTagsFromOutside(currentPoint.getTags(), currentPoint.getSelectTagsNmuber());
                long seekTime = myPoint.getPoint();
                // The player is sent to the point's start through seekToCurrentPoint, while
                // seekTime, the point's marker time, is used only for the timeline offset.
                seekToCurrentPoint();
                // The timeline receives the target number and the marker time converted to a pixel
                // length by timeToLength.
                timeLine.updateOffset(currentTagNumber, MyApplication.getInstance().timeToLength(seekTime));
            }
        }
        return toSwitch;
    }

    /**
     * Seeks to the current point's start and resumes playback if paused. updateProgressBack calls
     * it again each time the position passes the point's end.
     */
    private void seekToCurrentPoint() {
        if (currentPoint != null) {
            player.seekTo(currentPoint.getStart());
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    /**
     * Does nothing while only one tag is left. Otherwise it deletes the current point and picks
     * the number to show: 1 if a single tag remains, or the new count if the old number is now
     * past the end. For example, with 3 tags, deleting number 3 leaves 2 and shows number 2. The
     * bottom bar's number is updated only when the switch succeeded.
     */
    public void deleteCurrentTag() {
        int currentTagNumber = currentPoint.getNumber();
        if (MyApplication.getInstance().getTagCount() > 1) {
            MyApplication.getInstance().deleteTag(currentPoint);
            if (MyApplication.getInstance().getTagCount() == 1) {
                currentTagNumber = 1;
            }
            if (currentTagNumber > MyApplication.getInstance().getTagCount()) {
                currentTagNumber = MyApplication.getInstance().getTagCount();
            }
            boolean success = switchToPoint(currentTagNumber, ACTION_CURRENT);
            if (success) {
                tagEditLayout.setCurrentTagNumber(currentTagNumber);
            }
        }
    }

    public MyPoint getCurrentPoint() {
        return currentPoint;
    }

    @Override
    public void fullScreen() {

    }

    @Override
    public void updateProgressBack(long duration, long position) {
        // Once the position reaches the point's play end time, playback jumps back to its
        // start, so the current tag's clip repeats.
        if (currentPoint != null && position >= currentPoint.getPlayEndTime()) {
            seekToCurrentPoint();
        }
    }

    @Override
    public void onProgressChanged(long positionMs) {

    }

    /**
     * Stored only to be forwarded as the "teamId" extra when the tag picker opens.
     */
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
