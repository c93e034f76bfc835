/*
 * Holds a tagging timeline split into MyTime segments, each owning a list of MyPoint tags,
 * together with the segment span spaceTime, the length timeWidth that one span covers, the total
 * duration and a tag count. addTag checks the time against duration and the one-second spacing
 * rule, builds the point through createMyPoint and puts it in the first segment whose time reaches
 * it. addTag and deleteTag then walk all segments, handing sortAndSetNumber the running total of
 * earlier points as its base, and reset tagCount to the total. spaceTime, duration and the
 * segments must be set before tags are added.
 */
package cn.zallenia.jj.model.tagEdit;

import android.util.Log;

import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.util.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class TagProject implements Serializable {
    static final long serialVersionUID = 1L;
    private ArrayList<MyTime> myTimes = new ArrayList<>();
    private int timeWidth;
    //间隔
    private long spaceTime;
    //总时长
    private long duration;
    private int tagCount;

    public ArrayList<MyTime> getMyTimes() {
        return myTimes;
    }

    /**
     * A null list is accepted; clearTimes, addTime, getMyTimeByPosition, getMyTimesCount and
     * getLastMyTime check for null and then do nothing or return null or 0.
     */
    public void setMyTimes(ArrayList<MyTime> myTimes) {
        this.myTimes = myTimes;
    }

    public int getTimeWidth() {
        return timeWidth;
    }

    public void setTimeWidth(int timeWidth) {
        this.timeWidth = timeWidth;
    }

    public long getSpaceTime() {
        return spaceTime;
    }

    public void setSpaceTime(long spaceTime) {
        this.spaceTime = spaceTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }

    /**
     * Leaves tagCount, duration and the other settings unchanged.
     */
    public void clearTimes() {
        if (myTimes != null)
            myTimes.clear();
    }

    public void addTime(MyTime time) {
        if (myTimes != null)
            myTimes.add(time);
    }

    /**
     * Positions at or past the end give null.
     */
    public MyTime getMyTimeByPosition(int position) {
        if (myTimes != null && myTimes.size() > position)
            return myTimes.get(position);
        return null;
    }

    public int getMyTimesCount() {
        if (myTimes == null)
            return 0;
        return myTimes.size();
    }

    public MyTime getLastMyTime() {
        if (myTimes == null || myTimes.size() == 0)
            return null;
        return myTimes.get(myTimes.size() - 1);
    }

    /**
     * Returns null when no point carries the number. The break leaves only the inner loop, so when
     * points in several segments share a number, the one in the latest segment is returned. The
     * loop bound comes from the project held by MyApplication, while the segments are read from
     * this object.
     */
    public MyPoint getMyPointByNumber(int number) {
        MyPoint myCurrentPoint = null;
        for (int i = 0; i < MyApplication.getProject().getMyTimesCount(); i++) {
            MyTime aMyTime = getMyTimeByPosition(i);
            ArrayList<MyPoint> aMyPoints = aMyTime.getMyPoints();
            if (aMyPoints != null && aMyPoints.size() > 0) {
                for (int j = 0; j < aMyPoints.size(); j++) {
                    MyPoint aMyPoint = aMyPoints.get(j);
                    if (aMyPoint.getNumber() == number) {
                        myCurrentPoint = aMyPoints.get(j);
                        break;
                    }
                }
            }
        }
        return myCurrentPoint;
    }


    /**
     * Returns false when tagTime is beyond duration, lies within 1 s of an existing tag, or no
     * segment's time is >= tagTime. Otherwise the point joins the first such segment.
     */
    public boolean addTag(long tagTime, int segmentWidth) {
        // A tag exactly at duration passes this check.
        if (duration >= tagTime) {
            if (checkCanAddTag(tagTime)) {
                //通过tag绝对时间找到所在的分割项
                int currentNumber = 0;
                boolean isHadAddTag = false;
                // Every segment is visited even after the point is placed, so numbering covers the
                // whole timeline. Example: with segments at 60000 and 120000 and the first holding
                // 2 points, tagTime 65000 goes to the second segment, which gets base 2.
                for (int i = 0; i < myTimes.size(); i++) {
                    MyTime aMyTime = myTimes.get(i);
                    if (!isHadAddTag && aMyTime.getTime() >= tagTime) {
                        //在分割项中按坐标的顺序增加point
                        aMyTime.setMyPoint(createMyPoint(tagTime, segmentWidth));
                        isHadAddTag = true;
                    }
                    if (aMyTime.getMyPoints() != null) {
                        aMyTime.sortAndSetNumber(currentNumber);
                        currentNumber += aMyTime.getMyPoints().size();
                    }
                }
                //标记个数重置
                tagCount = currentNumber;
                // When no segment's time reaches tagTime, the points are still renumbered and
                // tagCount is updated, but false is returned.
                return isHadAddTag;
            } else {
                //判断是否可添加
                return false;
            }
        }
        return false;
    }

    /**
     * Same numbering pass as in addTag; segments with a null point list are skipped and add
     * nothing to the count.
     */
    private void sortPointAndSetNumberForPoint() {
        int currentNumber = 0;
        for (int i = 0; i < myTimes.size(); i++) {
            MyTime aMyTime = myTimes.get(i);
            if (aMyTime.getMyPoints() != null) {
                aMyTime.sortAndSetNumber(currentNumber);
                currentNumber += aMyTime.getMyPoints().size();
            }
        }
        tagCount = currentNumber;
    }

    /**
     * spaceTime must be non-zero, or the modulo throws. The clip defaults to 3 s before and 7 s
     * after when a preference reads 0, and is clamped to [0, duration]. Example: tagTime 65000,
     * spaceTime 60000 and segmentWidth 120 give relative 5000, startX 120 * 5000 / 60000 = 10.0,
     * and a clip of 62000..72000.
     */
    private MyPoint createMyPoint(long tagTime, int segmentWidth) {
        long relativeTime = tagTime % spaceTime;
        int beforeTagSeconds = PreferenceHelper.getInstance().getInt("before_tag_point_key");
        int afterTagSeconds = PreferenceHelper.getInstance().getInt("after_tag_point_key");
        long tagPointStart = tagTime - (beforeTagSeconds == 0 ? 3 : beforeTagSeconds) * 1000;
        long tagPointEnd = tagTime + (afterTagSeconds == 0 ? 7 : afterTagSeconds) * 1000;
        tagPointStart = tagPointStart >= 0 ? tagPointStart : 0;
        tagPointEnd = tagPointEnd > duration ? duration : tagPointEnd;
        // The product is computed as a long and cast to float before dividing, so the fraction is
        // kept.
        float startX = (float) (segmentWidth * relativeTime) / spaceTime;
        // Logs every created point at error level.
        Log.e("============>","tagTime="+tagTime+"aSecondLength="+segmentWidth+"startX="+startX+"startX="+startX);
        return new MyPoint(tagTime, relativeTime, startX, tagPointStart, tagPointEnd);
    }

    // a tag may not lie within one second of an existing tag
    private boolean checkCanAddTag(long tagTime) {
        // The window is inclusive and clipped to [0, duration]; for example, tagTime 500 checks
        // 0..1500.
        long startRemind = tagTime - 1000;
        long endRemind = tagTime + 1000;
        startRemind = startRemind >= 0 ? startRemind : 0;
        endRemind = endRemind <= duration ? endRemind : duration;
        // A single point inside the window is enough to reject the tag.
        for (MyTime myTime : myTimes) {
            ArrayList<MyPoint> myPoints = myTime.getMyPoints();
            for (MyPoint myPoint : myPoints) {
                if (myPoint.getPoint() >= startRemind && myPoint.getPoint() <= endRemind) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Matches by number, removes the first match only, then renumbers all points. Returns whether a
     * point was removed. Exceptions are logged and swallowed.
     */
    public boolean deleteTag(MyPoint myPoint) {
        try {
            MyPoint findPoint = null;
            // The removal happens after the inner loop has been left, so the list is not changed
            // while it is being iterated.
            for (MyTime myTime : myTimes) {
                ArrayList<MyPoint> myPoints = myTime.getMyPoints();
                if (myPoints != null) {
                    for (MyPoint tempPoint : myPoints) {
                        if (tempPoint.getNumber() == myPoint.getNumber()) {
                            findPoint = tempPoint;
                            break;
                        }
                    }
                }
                if (findPoint != null) {
                    myPoints.remove(findPoint);
                    break;
                }
            }
            // Runs even when nothing matched, so tagCount is recomputed either way.
            sortPointAndSetNumberForPoint();
            return findPoint != null;
        } catch (Exception e) {
            Log.e("TagProject", "删除Tag报错：" + e.getMessage());
            return false;

        }

    }


    /**
     * 查看毫秒对应的长度
     *
     * @param timeLong 毫秒
     * @return 长度
     */
    public long timeToLength(long timeLong) {
        // Example: timeWidth 120, spaceTime 60000 and timeLong 30000 give 3600000 / 60000 = 60.
        // The division is done in float, so a spaceTime of 0 throws no exception.
        return (long) Math.round((float) (timeLong * timeWidth) / spaceTime);
    }

    /**
     * spaceTime is kept; only the segments, tag count, width and duration are reset.
     */
    public void clearProject() {
         if (myTimes!=null)   myTimes.clear();
         tagCount =0 ;
         timeWidth = 0;
         duration = 0;
    }
}
