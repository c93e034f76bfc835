/*
 * Holds one timeline segment and its tag points, ordered by TagPointComparator. setMyPoint inserts
 * a point in place, while sortAndSetNumber re-sorts the whole list and renumbers it. Numbers
 * continue across segments only if each segment is given the last number used before it.
 */
package cn.zallenia.jj.model.tagEdit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One segment of the tagging timeline: time is the segment's end (ms), timeText its label, width
 * its length in px and nowX its x position. It holds the tag points that fall in it, in time
 * order.
 */
public class MyTime implements Serializable {
    static final long serialVersionUID = 1L;
    private long time;
    private String timeText;
    private float width;
    private float nowX;
    /**
     * Never null. getMyPoints returns this list itself, so adding through it skips the ordered
     * insert.
     */
    private ArrayList<MyPoint> myPoints = new ArrayList<>();

    public MyTime(long time, String timeText, float width, float nowX) {
        this.time = time;
        this.timeText = timeText;
        this.width = width;
        this.nowX = nowX;
    }

    public long getTime() {
        return time;
    }

    public String getTimeText() {
        return timeText;
    }

    public float getWidth() {
        return width;
    }

    public float getNowX() {
        return nowX;
    }

    public ArrayList<MyPoint> getMyPoints() {
        return myPoints;
    }

    /**
     * Inserts the point after every point that is not later than it, so the list stays in time
     * order.
     */
    public void setMyPoint(MyPoint myPoint) {
        TagPointComparator comparator = new TagPointComparator();
        int index = 0;
        // Stops at the first point that compares greater, so a point equal to existing ones goes
        // after them. With times 1000, 2000, 2000, 3000, a new 2000 lands at index 3.
        while (index < myPoints.size() && comparator.compare(myPoints.get(index), myPoint) <= 0) {
            index++;
        }
        myPoints.add(index, myPoint);
    }

    /**
     * Sorts the points by time and numbers them on from startNumber: with startNumber 2 and three
     * points, they get 3, 4 and 5.
     */
    public void sortAndSetNumber(int startNumber) {
        // Collections.sort is stable, so points that compare equal keep their current order.
        Collections.sort(myPoints, new TagPointComparator());
        for (int i = 0; i < myPoints.size(); i++) {
            // Numbers start at startNumber + 1; an empty list numbers nothing.
            myPoints.get(i).setNumber(startNumber + i + 1);
        }
    }
}
