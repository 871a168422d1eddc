package cn.zenrevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The "yyyy-MM-dd HH:mm:ss" times the lists store for their songs.
 */
public final class DateUtils2 {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils2() {
    }

    public static String formatNow() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    public static String currentTimeString() {
        return formatNow();
    }

    /** The time in milliseconds, 0 when the text is no such time. */
    public static long parseTime(String text) {
        Date date = parse(text);
        return date == null ? 0L : date.getTime();
    }

    /** The time as a Date; now when the text is no such time. */
    public static Date parseDate(String text) {
        Date date = parse(text);
        return date == null ? new Date() : date;
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
