/*
 * Checks TimeUtils formatting and hour snapping against fixed instants on one day, built in the
 * local time zone.
 */
package cn.zallenia.jj.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    private static long at(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the milliseconds, so each instant is exact to the second.
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, 7, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Test
    public void formatsDurationsSpansAndRulerLabels() {
        // 65400 ms is 65.4 s, and the fraction is dropped, giving 01:05.
        assertEquals("01:05", TimeUtils.formatDuration(65400));
        assertEquals("1:02:03", TimeUtils.formatDuration(3723000));
        assertEquals("12'34\"", TimeUtils.formatEffectiveTime(754999));
        // The hours run past 24 instead of wrapping.
        assertEquals("25:00:00", TimeUtils.formatTime(7200000, 23));
        assertEquals("2026-03-07 10:23", TimeUtils.formatTime(String.valueOf(at(10, 23, 15))));
        assertEquals("2026-03-07 09:05", TimeUtils.formatTime(2026, 3, 7, 9, 5));
    }

    @Test
    public void snapsRecordingBoundsToTheRulersHours() {
        assertEquals(at(10, 0, 0), TimeUtils.adjustTime(at(10, 23, 15), false));
        assertEquals(at(11, 0, 0), TimeUtils.adjustTime(at(10, 23, 15), true));
        // An instant already on the hour is kept when rounding up.
        assertEquals(at(10, 0, 0), TimeUtils.adjustTime(at(10, 0, 0), true));
        assertEquals(10, TimeUtils.baseHourOf(at(10, 23, 15)));
    }
}
