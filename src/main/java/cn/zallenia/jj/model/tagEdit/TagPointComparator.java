/*
 * Orders MyPoint objects by ascending absolute point, comparing the long values directly instead
 * of subtracting them.
 */
package cn.zallenia.jj.model.tagEdit;

import java.util.Comparator;

public class TagPointComparator implements Comparator<MyPoint> {
    @Override
    public int compare(MyPoint first, MyPoint second) {
        return first.getPoint() < second.getPoint() ? -1 : first.getPoint() > second.getPoint() ? 1 : 0;
    }
}
