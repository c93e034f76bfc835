/*
 * Turns epoch ms and spans of ms into texts, and moves times onto hour boundaries. Calendar and
 * SimpleDateFormat objects are created on every call, so the static methods share no mutable
 * state. The ruler helpers work as a set: adjustTime snaps the start, baseHourOf gives its hour,
 * and formatTime(ms, baseHour) adds that hour to each tick's offset.
 */
package cn.zallenia.jj.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts in the device's time zone: clock times of epoch ms, durations, the labels of the
 * import ruler, and the snapping of recording bounds to whole hours (the ruler's ticks are one
 * hour apart and are labelled from the hour of its start).
 */
public class TimeUtils {

    /**
     * One hour in ms (3600000), the step added when snapping up.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Snaps epoch ms to a whole hour of local time: down when up is false, else up. A time already
     * on the hour is kept. Example: 10:23:15 gives 10:00:00 (down) or 11:00:00 (up).
     */
    public static long adjustTime(long time, boolean up) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Clearing minutes, seconds and ms in local time gives the start of the local hour, which
        // stays right even in zones offset from UTC by half an hour.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long hour = calendar.getTimeInMillis();
        // An hour is added only to a time that was moved down, so 10:00:00.000 stays put when
        // snapping up.
        if (up && hour < time) {
            hour += HOUR;
        }
        return hour;
    }

    /**
     * The local hour of day (0..23) of epoch ms.
     */
    public static long baseHourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * A ruler label: ms from the ruler's start rounded to the second, as "HH:mm:ss" with baseHour
     * added to the hours and no wrap at 24. Example: 7200000 ms with baseHour 23 gives "25:00:00".
     */
    public static String formatTime(long ms, long baseHour) {
        // Adding 500 before dividing rounds half seconds up: 1499 ms gives 1 s, and 1500 ms gives
        // 2 s.
        long totalSeconds = (ms + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // baseHour is added after rounding and hours are not taken modulo 24, so a ruler that
        // crosses midnight keeps counting up.
        long hours = totalSeconds / 3600 + baseHour;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Epoch ms as "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Epoch ms in the given SimpleDateFormat pattern.
     */
    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * Epoch ms given as a string (a server createTime) as "yyyy-MM-dd HH:mm". A string that is
     * not a number is returned unchanged, an empty or null one as "".
     */
    public static String formatTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        try {
            // Parsing as a double also accepts texts such as "1.5E12", and the cast drops any
            // fraction of a millisecond.
            return formatTime((long) Double.parseDouble(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * A match date and time picked by the user (month 1..12) as "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(int year, int month, int day, int hour, int minute) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
    }

    public static String format(long time, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat keeps internal state while
        // it formats.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The date as "yyyy-MM-dd".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * A span of ms as whole minutes and seconds, m'ss": 754000 gives 12'34".
     */
    public static String formatEffectiveTime(long ms) {
        // Truncates rather than rounds, and minutes have no cap: 59999 ms gives 0'59", and 3700000
        // ms gives 61'40".
        long totalSeconds = ms / 1000;
        return String.format(Locale.US, "%d'%02d\"", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * A video length in ms as "mm:ss", or "H:mm:ss" from one hour on, rounded to the second:
     * 65400 gives "01:05", 3723000 gives "1:02:03".
     */
    public static String formatDuration(long ms) {
        // Rounds the same way as the ruler labels: 3599600 ms becomes 3600 s and shows as
        // "1:00:00", never "59:60".
        long totalSeconds = (ms + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
