package cn.zenrevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point in time with the date texts the app stores ("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss").
 */
public class KwDate {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** Offset of China standard time (UTC+8), which the servers count in. */
    private static final long STANDARD_OFFSET_MS = 8 * 3600 * 1000L;

    private final long time;

    /** Now. */
    public KwDate() {
        time = System.currentTimeMillis();
    }

    public KwDate(long timeMillis) {
        time = timeMillis;
    }

    /** From "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; a text that is neither gives now. */
    public KwDate(String text) {
        time = parse(text, System.currentTimeMillis());
    }

    private static long parse(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        for (String pattern : new String[]{DATE_TIME, DATE}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return fallback;
    }

    public long getTime() {
        return time;
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public String toDateString() {
        return format(DATE);
    }

    public String toDateTimeString() {
        return format(DATE_TIME);
    }

    public String getFriendlyDate() {
        return toDateTimeString();
    }

    /** Today's date, "yyyy-MM-dd". */
    public String today() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /**
     * Compares a "yyyy-MM-dd" date with today: 0 when it is past, 1 when it is today, 2 when it is
     * still to come; -1 when the text is no date.
     */
    public int compareToToday(String date) {
        long day;
        try {
            day = new SimpleDateFormat(DATE, Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return -1;
        }
        long todayStart = getDayStart(System.currentTimeMillis());
        if (day < todayStart) {
            return 0;
        }
        return getDayStart(day) == todayStart ? 1 : 2;
    }

    /** Local midnight of the day the given time falls in. */
    public static long getDayStart(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** How far China standard time is ahead of the device's time zone, in milliseconds. */
    public static long getStandradDateDiff() {
        return STANDARD_OFFSET_MS - TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return toDateTimeString();
    }
}
