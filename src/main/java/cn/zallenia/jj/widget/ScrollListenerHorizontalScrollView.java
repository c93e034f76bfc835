/*
 * Hosts a TimelineView in a horizontal scroll and converts between scroll offset, timeline time in
 * ms, and media position through a list of ImportVideoNode. setTimeRange must run before use,
 * because it builds the timeline child, sets the ms-per-pixel scale and creates the Handler that
 * touch handling posts to. Touch moves report TOUCH_SCROLL; lifting the finger starts
 * scrollChecker polling, which reports FLING until the offset settles, then reports IDLE and snaps
 * to the matching media time. scrollToTime goes the other way, moving the view from a media time
 * and reporting UPTIME or STOP_PLAY.
 */
package cn.zallenia.jj.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import cn.zallenia.jj.model.ImportVideoNode;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.view.TimelineView;

import java.util.ArrayList;

public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    /**
     * Both mapping methods walk this list in order and return at the first matching node, so its
     * order decides the result.
     */
    private ArrayList<ImportVideoNode> nodes = new ArrayList<>();
    private TimelineView timeLineView;//时间线
    public static enum ScrollState{
        IDLE,TOUCH_SCROLL,FLING,UPTIME,STOP_PLAY;
    }

    //这部分参数需要setTimeRange方法进行设置
	private long startTime;
    private long endTime;
    private long duration;//endTime-startTime
    private long spaceTime;//间隔时间
    private int timeWidth;//标签宽度
    /**
     * Derived in setTimeRange. With a 1080 px screen, one hour spans 270 px, so pixelsPerMs = 270
     * / 3,600,000 = 0.000075 and msPerPixel ≈ 13,333.
     */
    private float pixelsPerMs;//像素/毫秒
    private float msPerPixel;//毫秒/像素
    private boolean touching = false;//是否处于touch事件状态
    private OnScrollStateChangedListener scrollListener;
    /**
     * Refreshed on touch moves and fling polls; getPositionByCurrentX reads this value, not the
     * live getScrollX.
     */
    private int lastScrollX = 0;
    private Handler mHandler;
    private long position = 0;
    private ScrollState scrollState = ScrollState.IDLE;
    /**
     * Delay in ms between scrollChecker polls.
     */
    private int flingInterval = 25;

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }
    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化路段时间轴
     */
    public void setTimeRange(long startTime, long endTime){
        // onTouchEvent posts through this Handler, so touch events need setTimeRange or setHandler
        // to have run first.
        mHandler = new Handler();
        this.startTime = startTime;
        this.endTime = endTime;

        this.duration = endTime - this.startTime;

        //默认每小时为一个标签
        spaceTime = 1 * 60 * 60 * 1000L;
        // One label, one hour apart, per quarter of the screen width.
        timeWidth = Math.round(DisplayUtils.getScreenWidth(getContext()) / 4f);
        pixelsPerMs = timeWidth/(spaceTime * 1f);
        msPerPixel = (spaceTime * 1f)/timeWidth;

        timeLineView = new TimelineView(getContext());//创建时间轴
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(),120));//时间轴的布局高度
        timeLineView.setLayoutParams(layoutParams);
        timeLineView.setupTimeline(startTime,duration, timeWidth, spaceTime);//初始化时间轴
        // Replaces any earlier timeline, since a HorizontalScrollView holds one child; a later
        // setTimeRange also drops the node list handed to the old timeline.
        removeAllViews();//去掉ScrollView里Child
        addView(timeLineView);//将时间轴设置成 ScrollView的Child
    }

    public void setCurrentNodeList(ArrayList<ImportVideoNode> nodes){
        // Keeps its own copy of the references, so later changes to the caller's list don't change
        // the mapping.
        this.nodes.clear();
        this.nodes.addAll(nodes);
        // Before setTimeRange there is no timeline, so the nodes only reach it if this is called
        // again afterwards.
        if(timeLineView!=null){
            timeLineView.setCurrentNodeList(nodes);
        }


    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // While true, scrollToTime ignores playback updates so they don't fight the
                // finger.
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Lifting starts polling to find when the fling stops.
                mHandler.post(scrollChecker);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollState =  ScrollState.TOUCH_SCROLL;
                lastScrollX = getScrollX();
                if(scrollListener !=null){
                    scrollListener.onScrollStateChanged(scrollState, lastScrollX,getCurTime());
                }
                // Cancels polling left over from an earlier lift while the finger drags again.
                mHandler.removeCallbacks(scrollChecker);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Polls every flingInterval ms. Two polls with the same scrollX mean the scroll has stopped:
     * IDLE is reported and the view snaps to the media position. Otherwise FLING is reported to a
     * set listener and polling continues.
     */
    private Runnable scrollChecker = new Runnable() {
        public void run() {
            int newScrollX = getScrollX();
            if (lastScrollX == newScrollX) {
                scrollState = ScrollState.IDLE;
                // Converted to a media position here; it is -1 when the offset is past every node.
                long position = getCurrentMediaTime();

                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(scrollState, lastScrollX, position);

                    scrollToTime(position);
                }
                mHandler.removeCallbacks(this);
            } else {
                scrollState = ScrollState.FLING;
                if(scrollListener !=null){
                    // FLING passes the offset in ms from startTime, while TOUCH_SCROLL passes the
                    // absolute timeline time.
                    scrollListener.onScrollStateChanged(scrollState, lastScrollX,getPositionByCurrentX());
                }
                // The next poll compares against this value, so polling ends once two reads 25 ms
                // apart match.
                lastScrollX = getScrollX();
                mHandler.postDelayed(scrollChecker, flingInterval);
            }
        }
    };
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener){
        this.scrollListener = listener;
    }
    public interface    OnScrollStateChangedListener{
        public void onScrollStateChanged(ScrollState scrollState, int lastScrollX, long position);
    }

    private long getCurrentMediaTime(){
        return toMediaPosition(getCurTime());
    }

    /**
     * Snaps a time in a gap to the next node's media start; inside a node (end inclusive) it adds
     * the offset. E.g. node startTime 1000, endTime 5000, start 200: time 1500 gives 700 and time
     * 800 gives 200. Past all nodes gives -1.
     */
    public long toMediaPosition(long timelineTime) {
        long position = -1;
        for (ImportVideoNode node : nodes) {
            if (node.getStartTime() > timelineTime) {
                return node.getStart();
            } else if (node.getStartTime() <= timelineTime && timelineTime <= node.getEndTime()) {
                long timeInnode = timelineTime - node.getStartTime();
                long mediaTime = node.getStart()+timeInnode;
                return mediaTime;
            }
        }
        return position;
    }
    private long getCurTime(){
        // E.g. lastScrollX 270 at 1080 px screen width gives 3,600,000 + startTime.
        return   getPositionByCurrentX() + startTime;
    };



    long lastSeekTime = -1;
    public synchronized void scrollToTime(long mediaTime) {

        // Skips while touching, skips a repeat of the last media time (a repeat of 0 still goes
        // through), and does nothing with no nodes.
        if(!touching && (lastSeekTime != mediaTime || lastSeekTime==0) && nodes.size()>0){
            long position = toTimelineTime(mediaTime);//传入 时间轴上的position;
            // -1 means the media time is beyond every node: the view goes to the first node's
            // start and reports STOP_PLAY.
            boolean isStop =  (position == -1);
            if(position<=-1){
                position = nodes.get(0).getStartTime();
            }

            if(isStop)Log.e("=======>","position="+position+";(position - startTimeOrange)="+(position - startTime));
            // Pixel offset of the timeline time, e.g. startTime + 3,600,000 ms at 0.000075 px/ms
            // gives 270 px.
            smoothScrollTo(Math.round(pixelsPerMs * (position - startTime)),0);
            if (scrollListener != null){
                if(isStop){
                    scrollListener.onScrollStateChanged(ScrollState.STOP_PLAY, lastScrollX, position);
                }else {
                    scrollListener.onScrollStateChanged(ScrollState.UPTIME, lastScrollX, position);
                }
            }
            lastSeekTime = mediaTime;
        }
    }

    /**
     * Inverse of toMediaPosition, but a node's end is exclusive here: a media time equal to
     * getEnd() falls through to the next node.
     */
    public long toTimelineTime(long mediaTime) {
        long position = -1;
        for (ImportVideoNode node : nodes) {
            if (node.getStart() > mediaTime) {
                return node.getStartTime();
            } else if (node.getStart() <= mediaTime && mediaTime< node.getEnd()) {
                long timeInnode = mediaTime - node.getStart();
                return node.getStartTime()+timeInnode;
            }
        }
        return position;
    }
    private long getPositionByCurrentX(){
        // E.g. 1 px × 13,333.33 ms/px rounds to 13,333 ms.
        return Math.round(msPerPixel * lastScrollX);
    }

}
