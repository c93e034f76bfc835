/*
 * Plays a list of tagged video segments back to back as if they were one clip, mapping between the
 * player's absolute position and a combined timeline shown on the seek bar. The segment list, the
 * tag list it is built from and the autoPlay flag are static fields shared with
 * TagListPlayActivity. A load method fills points, sorts them and seeks to the first segment.
 * After that, each player progress callback advances currentIndex when a segment's end is passed,
 * shows the interlude image near the end, and reports the combined position. A selection in the
 * list or on the seek bar seeks the player, and progressUpdateEnabled is cleared around these
 * changes so that progress callbacks are ignored meanwhile.
 */
package cn.zallenia.jj.view;

import static cn.zallenia.jj.activity.TagListPlayActivity.autoPlay;
import static cn.zallenia.jj.activity.TagListPlayActivity.points;
import static cn.zallenia.jj.activity.TagListPlayActivity.tagLogList;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.PlayListAdapter;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.model.tagEdit.TagPointComparator;
import cn.zallenia.jj.player.VideoPlayer;

import com.google.android.exoplayer2.ui.PlaybackControlView;

import java.util.Collections;
import java.util.List;

/**
 * 连续播放的播放控制controller
 */
public class TagPlayController implements PlayListAdapter.PlayItemSelectListener,
        ReeeJJScaleImageView.AnimationListener,
        PlaybackControlView.VideoControlLinstion
{
    private PlayListAdapter adapter;
    private TagPlayerSeekBarLayout seekBarLayout;
    private PlaybackControlView controller;
    private VideoPlayer player;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout fullScreenBar;
    private boolean isFullScreen = true;
    /**
     * Index into points of the segment now playing; every path that seeks the player also sets it.
     */
    public int currentIndex = 0;
    /**
     * False while a load or seek is rewriting currentIndex and the player position, which makes
     * updateProgressBack return without acting.
     */
    private boolean progressUpdateEnabled = true;
    private Context context;
    private Handler handler;
    /**
     * Last position handled by updateProgressBack, so a repeated value is skipped; the starting
     * value of -1 lets the first callback through.
     */
    long lastProgress = -1;
    private RelativeLayout interludeLayout;   //片头显示layout
    private ReeeJJScaleImageView interludePic;   //片头显示图片

    public TagPlayController(Context context,
                             TagPlayerSeekBarLayout seekBarLayout,
                             VideoPlayer player,
                             PlaybackControlView controller,
                             PlayListAdapter adapter,
                             LinearLayoutManager layoutManager,
                             RecyclerView recyclerView,
                             LinearLayout fullScreenBar,
                             RelativeLayout interludeLayout,
                             Handler handler)
    {
        this.seekBarLayout=seekBarLayout;
        this.player=player;
        this.controller=controller;
        this.adapter=adapter;
        this.layoutManager=layoutManager;
        this.recyclerView=recyclerView;
        this.fullScreenBar=fullScreenBar;
        this.context=context;
        this.handler=handler;
        this.interludeLayout=interludeLayout;
        // The interlude image is looked up inside the given layout by id, and this controller
        // listens for the end of its animation to hide the layout again.
        interludePic= (ReeeJJScaleImageView) interludeLayout.findViewById(R.id.interlude_pic);
        interludePic.setAnimationListener(this);
        seekBarLayout.setPlayerControlListener(seekBarListener);
        this.adapter.setItemSelectListener(this);

    }
    @Override
    public void onProgressChanged(long positionMs) {

    }

    /**
     * 同一时刻 只有一个线程在执行
     */
    @Override
    synchronized  public void updateProgressBack(long duration, long position) {
        if(lastProgress==position){
            return;
        }
        if(!progressUpdateEnabled){
           return;
        }

        // There is nothing to map when no segments are loaded or the index has run past the list.
        if(points.size()==0||currentIndex>=points.size()){
            return;
        }
        lastProgress=position;
        int lastanimationIndex=currentIndex;
        // Passing the current segment's end pauses the player and moves to the next segment. After
        // the last segment the index is pinned to it and the player stays paused.
        if(position>points.get(currentIndex).getPlayEndTime()){
            if(player!=null)
                player.pause();   //停止播放
            currentIndex++;
            if(currentIndex<points.size()){
                //播放新的
                resumeCurrentPoint();
                interludePic.prepareInterlude(currentIndex);   //更新片头数据源
            }else {
                currentIndex=points.size()-1;
            }

            //不需要连续选择
            if(lastanimationIndex!=currentIndex){
                selectPosition(currentIndex);
            }
        }
        // Within the final second of the segment, the interlude layout is shown and its animation
        // is started for the current index.
        if(points.get(currentIndex).getPlayEndTime()-position<1000){

            interludeLayout.setVisibility(View.VISIBLE);
            interludePic.startInterlude(currentIndex);
        }
        // The combined position is the durations of all earlier segments plus the offset into this
        // one. For durations 5000 and 3000, index 1 with start 20000 and position 21000 gives 5000
        // + 1000 = 6000.
        long realPosition=0;
        for(int i=0;i<currentIndex;i++){
            realPosition+=points.get(i).getDuration();
        }
        realPosition+=position-points.get(currentIndex).getStart();
        seekBarLayout.setPosition(realPosition,player.isPlaying());
    }

    /**
     * Restarts playback if it is paused, then seeks to the start of the segment at currentIndex.
     */
    private synchronized void resumeCurrentPoint(){
        if(!player.isPlaying()){
            player.start();
        }
        controller.seekTo(points.get(currentIndex).getStart());
    }



    @Override
    public void fullScreen() {

    }

    /**
     * 按标签位置和点位id加载播放列表
     */
    public void loadPointsByIds(List<Integer> ids,List<String> pointIds){
        // ids are used as list indexes into tagLogList, and pointIds as the point ids to keep. The
        // kept points are summed for the seek bar total and sorted, and playback starts at the
        // first one.
        progressUpdateEnabled=false;
        autoPlay=false;   // 不会自动连续播放
        points.clear();
        long allTime=0;
        for(int id:ids){
            for(MyPoint point:tagLogList.get(id).getTagList()){
                if(pointIds.contains(point.getId())){
                    allTime+=point.getDuration();
                    points.add(point);
                }
            }
        }

        Collections.sort(points, new TagPointComparator());
        seekBarLayout.setTimeState(allTime, 0L, false);
        adapter.notifyDataSetChanged();
        //设置第一点 并且调用synchronized
        if(points.size()>0){
            player.start();
            controller.seekTo(points.get(0).getStart());
            currentIndex=0;
            selectPosition(currentIndex);
        }
        progressUpdateEnabled=true;

    }

    /**
     * With an empty or null tagId, every point of every tag is loaded. Otherwise only the points
     * of the first tag whose id equals tagId are loaded, and nothing is loaded if none matches.
     */
    public void loadPointsByTag(String tagId) {
        progressUpdateEnabled=false;
        autoPlay=false;   // 不会自动连续播放
        points.clear();
        long allTime=0;
        if(!TextUtils.isEmpty(tagId)) {
            for (int i = 0; i < tagLogList.size(); i++) {
                if(tagLogList.get(i).getId().equals(tagId)){
                    for(MyPoint point:tagLogList.get(i).getTagList()){
                        allTime+=point.getDuration();
                        points.add(point);
                    }
                    break;
                }
            }
        }else {
            for(int i=0;i<tagLogList.size();i++){
                for(MyPoint point:tagLogList.get(i).getTagList()){
                    allTime+=point.getDuration();
                    points.add(point);
                }
            }
        }
        Collections.sort(points, new TagPointComparator());
        seekBarLayout.setTimeState(allTime, 0L, false);
        adapter.notifyDataSetChanged();
        //设置第一点
        if(points.size()>0){
            player.start();
            currentIndex=0;
            controller.seekTo(points.get(currentIndex).getStart());
            selectPosition(currentIndex);
        }
        progressUpdateEnabled=true;
    }



    /**
     * Marks the item as selected, scrolls the list so it shows, and sends message 0 with the
     * position in arg1 to the handler.
     */
    private synchronized   void selectPosition(int position){
        adapter.setSelectedPosition(position);
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if (position <= firstPos) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPos) {

            // For an item already on screen, scrolling by its top minus half the list height moves
            // the item's top edge to the middle of the list.
            int top = recyclerView.getChildAt(position - firstPos).getTop() - recyclerView.getHeight() / 2;
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
        Message msg=handler.obtainMessage(0);
        msg.arg1=position;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Jumps to the start of the tapped segment, using position directly as an index into
        // points.
        progressUpdateEnabled=false;
        if(player!=null){
            if(!player.isPlaying()){
                player.start();
            }
            controller.seekTo(points.get(position).getStart());
            currentIndex=position;
            selectPosition(currentIndex);  //更新位置
        }
        seekBarLayout.updateButtons(isFullScreen,player.isPlaying());   //只更改播放状态
        progressUpdateEnabled=true;  //解锁
    }

    /**
     * 将触摸事件交给进度条布局处理
     */
    public boolean onTouchEvent(MotionEvent e){
        return seekBarLayout.onTouchEvent(e);
    }


    /**
     * Maps a seek-bar time on the combined timeline to a segment and an offset inside it. For
     * durations 5000 and 3000 and timeMs 6500, the running total first exceeds 6500 at index 1
     * (8000), so the offset is 6500 - 5000 = 1500 past that segment's start. A time at or past the
     * total matches no segment and leaves the player where it is.
     */
    private TagPlayerSeekBarLayout.PlayerControlListener seekBarListener=new TagPlayerSeekBarLayout.PlayerControlListener() {
        @Override
        public void seekTo(long timeMs) {
            progressUpdateEnabled=false;
            long allTime=0;
            for(int i=0;i<points.size();i++){
                MyPoint point=points.get(i);
                allTime+=point.getDuration();
                if(allTime>timeMs){
                    if(!player.isPlaying()){
                        player.start();
                    }
                    currentIndex=i;
                    long offset=0;
                    if(i!=0){
                        offset=timeMs-(allTime-point.getDuration());
                    }else {
                        offset=timeMs;
                    }
                    controller.seekTo(points.get(i).getStart()+offset);
                    selectPosition(currentIndex);
                    break;
                }
            }
            progressUpdateEnabled=true;
        }

        @Override
        public void play() {
            progressUpdateEnabled=false;
            if(player!=null){
                if(!player.isPlaying()){
                    player.start();
                }
                //上次播放结束了
                if(seekBarLayout.isPlaybackComplete()){
                    // When the seek bar reports that the previous run finished, play restarts from
                    // the first segment.
                    controller.seekTo(points.get(0).getStart());
                    currentIndex=0;
                    selectPosition(currentIndex);
                }
            }
            seekBarLayout.updateButtons(isFullScreen,player.isPlaying());
            progressUpdateEnabled=true;
        }

        @Override
        public void pause() {
            if(player!=null){
                player.pause();
            }
            seekBarLayout.updateButtons(isFullScreen,player.isPlaying());
        }

        @Override
        public void fullScreen() {
            if(isFullScreen){
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    /**
     * Only stores the flag, refreshes the buttons and hides the full-screen bar while the flag is
     * true. The orientation change itself happens in the seek-bar fullScreen callback, which
     * requests landscape while the flag is true and portrait otherwise.
     */
    public void setFullScreen(boolean isFullScreen){
        this.isFullScreen=isFullScreen;
        seekBarLayout.updateButtons(isFullScreen,player.isPlaying());
        fullScreenBar.setVisibility(isFullScreen? View.GONE:View.VISIBLE);
    }

    /**
     * 片头动画结束后隐藏片头
     */
    @Override
    public void onAnimationEnd() {
        interludeLayout.setVisibility(View.GONE);
    }
}
