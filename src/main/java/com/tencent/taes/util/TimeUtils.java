/*
 * Formats and parses wall-clock times with a set of shared SimpleDateFormat patterns, and offers
 * millisecond constants and calendar comparisons. Formatters use the JVM default time zone.
 * Several methods shift a value by getZoneOffset before formatting or after parsing, converting
 * between UTC and local wall clock. Parse methods return 0 instead of throwing when the text does
 * not match. Several helpers substitute the current time or a fixed string for null or blank
 * input.
 */
package com.tencent.taes.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * SimpleDateFormat instances are shared static fields and are not thread-safe; the methods below
 * that use them are synchronized on the class.
 */
public class TimeUtils {
    public static final SimpleDateFormat mFormatTime = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat mFormatDate = new SimpleDateFormat(
            "yyyy-MM-dd");
    public static final SimpleDateFormat mFormatMinute = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat mFormatShortTime = new SimpleDateFormat(
            "HH:mm:ss");
    public static final SimpleDateFormat mFormatTimeISO8601 = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Matches only the literal ".000Z" suffix, so text with any other fraction, such as .123Z,
     * fails to parse.
     */
    public static final SimpleDateFormat mFormatTimeISO8601_000Z = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'.000Z'");
    public static final SimpleDateFormat mFormatShortDisplayTime = new SimpleDateFormat(
            "MM-dd HH:mm");
    public static final SimpleDateFormat mFormatShortChineseTime = new SimpleDateFormat(
            "MM月dd日 HH:mm");
    public static final SimpleDateFormat mFormatChineseTime = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm");
    public static final SimpleDateFormat mFormatShortEnglishTime = new SimpleDateFormat(
            "MMMM dd, HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat mFormatEnglishTime = new SimpleDateFormat(
            "MMMM dd, yyyy HH:mm", Locale.ENGLISH);
    /**
     * Locale.CHINA makes EEEE print the Chinese weekday name regardless of the device locale.
     */
    public static final SimpleDateFormat mFormatChineseTimeWithWeek = new SimpleDateFormat("yyyy年MM月dd日 EEEE HH:mm", Locale.CHINA);
    public static final SimpleDateFormat mFormatShortChineseTimeWithWeek = new SimpleDateFormat("MM月dd日 EEEE HH:mm", Locale.CHINA);
    public static final SimpleDateFormat mFormatEnglishTimeWithWeek =
            new SimpleDateFormat("EEE  MMMM dd, yyyy HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat mFormatShortEnglishTimeWithWeek = new SimpleDateFormat("EEE  MMMM dd, HH:mm", Locale.ENGLISH);

    /**
     * No Locale is given, so EEEE here and MMMM in mFormatMonth yield names in the default locale
     * captured when the class loads.
     */
    public static final SimpleDateFormat mFormatWeek = new SimpleDateFormat(
            "EEEE");
    public static final SimpleDateFormat mFormatMonth = new SimpleDateFormat(
            "MMMM");
    public static final SimpleDateFormat mFormatDay = new SimpleDateFormat(
            "dd");
    public static final SimpleDateFormat mFormatHour = new SimpleDateFormat(
            "HH:mm");
    public static final SimpleDateFormat mFormatMonthDay = new SimpleDateFormat(
            "MM-dd");
    public static final SimpleDateFormat mFormatNoSpaseTime = new SimpleDateFormat(
            "yyyy-MM-ddHHmmss");
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = SECOND_MILLIS * 60;
    public static final long HALF_HOUR_MILLIS = MINUTE_MILLIS * 30;
    public static final long HOUR_MILLIS = MINUTE_MILLIS * 60;
    public static final long DAY_MILLIS = HOUR_MILLIS * 24;
    public static final SimpleDateFormat mFormatTimeSlash = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Int arithmetic is enough here, because 86,400,000 fits in an int.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    /**
     * The 31L literal forces long arithmetic. In int, 31 days is 2,678,400,000 ms, which is above
     * Integer.MAX_VALUE (2,147,483,647) and would overflow.
     */
    private static final long ONE_MONTH = 31L * 24 * 60 * 60 * 1000;
    /**
     * 60000 ms, so HOUR, DAY, WEEK and MONTH built from it match the SECOND_MILLIS-based
     * constants, e.g. DAY is 86,400,000 ms.
     */
    public static final long MINUTE = 60000L;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;
    public static final long DAY2 = DAY * 2;
    public static final long WEEK = DAY * 7;
    public static final long MONTH = DAY * 31;
    public static final long YEAR = 31588292736L;

    private TimeUtils() {
        // Thrown so that even reflective instantiation fails; the class only holds static helpers.
        throw new AssertionError();
    }

    public static synchronized String convertToUTC(long time) {
        // Subtracting the offset and then formatting in the local zone prints the UTC wall clock.
        // In UTC+8, an instant shown locally as 18:30 prints as 10:30.
        return mFormatMinute.format(new Date(time - getZoneOffset()));
    }
    public static synchronized String getChineseTime(long ms) {
        return mFormatChineseTime.format(new Date(ms));
    }
    public static synchronized String getChineseTimeWithWeek(long ms){
        return mFormatChineseTimeWithWeek.format(new Date(ms));
    }
    public static synchronized String getCurDate() {
        return mFormatDate.format(new Date());
    }
    public static int getCurHour() {
        // HOUR_OF_DAY runs from 0 to 23 in the default zone. The method is not synchronized
        // because it uses no shared formatter.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
    public static synchronized String getCurSpaceTime() {
        return mFormatNoSpaseTime.format(new Date());
    }
    public static synchronized String getCurTime() {
        return mFormatTime.format(new Date());
    }
    public static synchronized String getCurTime(long time) {
        return mFormatTime.format(new Date(time));
    }
    public static synchronized String getCurTimeFor8601(long ms, boolean zone) {
        // With zone true, the value is shifted to the UTC wall clock before the literal Z is
        // appended. With zone false, the local wall clock is printed and Z is appended anyway.
        return zone ? mFormatTimeISO8601.format(new Date(
                ms - getZoneOffset())) : mFormatTimeISO8601.format(new Date(
                ms));
    }
    public static long getDate() {
        return new Date().getTime();
    }
    public static synchronized long getDate(String date) {
        try {
            // Parses to local midnight of that date. A mismatch returns 0, which cannot be told
            // apart from the epoch itself.
            return mFormatDate.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static synchronized String getDate(long ms) {
        return mFormatDate.format(new Date(ms));
    }
    public static synchronized String getDate(long ms, boolean zone) {
        // Adding the offset moves the printed wall clock forward by the offset, the reverse of
        // convertToUTC. In UTC+8, a value that prints 20:00 without zone prints as the next date
        // when zone is true.
        return zone ? mFormatDate.format(new Date(
                ms + getZoneOffset())) : mFormatDate.format(new Date(ms));
    }
    public static synchronized String getDate(String date, boolean zone) {
        if (StringUtils.isBlank(date)) {
            return null;
        }
        // A failed parse comes back as 0 and is still formatted, so unparseable text yields the
        // epoch's date rather than null. With zone true west of UTC, the parsed local midnight
        // plus a negative offset, such as -5 h, lands at 19:00 the day before, so the returned
        // date is one day earlier than the input.
        long time = getDate(date);
        return zone ? mFormatDate.format(new Date(
                time + getZoneOffset())) : mFormatDate
                .format(new Date(time));
    }
    public static synchronized String getDate(Date date) {
        return mFormatDate.format(date);
    }

    public static synchronized long getDateFrom8601(String iso) {
        if (StringUtils.isBlank(iso)) {
            return 0;
        }
        try {
            // The pattern treats Z as a literal and parses the fields in the local zone, so the
            // result differs from the UTC instant by the zone offset. getTimeFrom8601UTC corrects
            // that.
            return mFormatTimeISO8601.parse(iso).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static synchronized String getDay(Date date) {
        // A null date means now; the same rule applies in getHour, getMonth and getWeek.
        if (date == null) {
            date = new Date();
        }
        return mFormatDay.format(date);
    }

    public static int getDaysGap(long t1, long t2) {
        // Counts whole 24-hour blocks, not calendar days, and truncates toward zero. For example,
        // 36 h gives 1, -36 h gives -1, and 23 h spanning midnight gives 0.
        return (int) ((t2 - t1) / ONE_DAY);
    }

    public static synchronized String getDisplayTime(long ms, boolean zone) {
        return zone ? mFormatMinute.format(new Date(ms
                + getZoneOffset())) : mFormatMinute.format(new Date(
                ms));
    }

    public static synchronized String getEnglishTime(long ms, boolean zone) {
        return zone ? mFormatEnglishTime.format(new Date(ms + getZoneOffset()))
                : mFormatEnglishTime.format(new Date(
                ms));
    }
    public static synchronized String getEnglishTimeWithWeek(long ms){
        return mFormatEnglishTimeWithWeek.format(new Date(ms));
    }

    public static synchronized String getHour(Date date) {
        if (date == null) {
            date = new Date();
        }
        return mFormatHour.format(date);
    }
    public static synchronized long getMinute(String date) {
        try {
            // DateFormat.parse ignores trailing text after the minutes, such as seconds, rather
            // than rejecting it.
            return mFormatMinute.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static synchronized String getMinute(long ms, boolean zone) {
        return zone ? mFormatMinute.format(new Date(
                ms + getZoneOffset())) : mFormatMinute.format(new Date(
                ms));
    }
    public static synchronized String getMinute(String date, boolean zone) {
        if (StringUtils.isBlank(date)) {
            return null;
        }
        // Reads the text as local wall clock and, with zone true, adds the offset, which turns a
        // UTC wall-clock string into local time. In UTC+8, a string reading 10:00 comes back as
        // 18:00.
        long time = getMinute(date);
        return zone ? mFormatMinute.format(new Date(
                time + getZoneOffset())) : mFormatMinute
                .format(new Date(time));
    }
    public static synchronized String getMonth(Date date) {
        if (date == null) {
            date = new Date();
        }
        return mFormatMonth.format(date);
    }
    public static synchronized String getMonthDay(long time) {
        if (time == 0) {
            // Sentinel for a missing time. It is unpadded, unlike the MM-dd output and the "01-01"
            // returned by getRentMonthDay.
            return "1-1";
        }
        return mFormatMonthDay.format(new Date(time));
    }
    public static synchronized String getMonthDay(String time) {
        if (StringUtils.isBlank(time)) {
            return "1-1";
        }
        // getDateFrom8601 returns 0 for a bad string, so unparseable input formats the epoch's
        // month and day rather than the sentinel.
        return mFormatMonthDay.format(new Date(getDateFrom8601(time)));
    }
    public static synchronized String getRentMonthDay(String time) {
        if (StringUtils.isBlank(time)) {
            return "01-01";
        }
        // Expects the yyyy/MM/dd HH:mm:ss form of mFormatTimeSlash; blank or unparseable text
        // becomes 0 before formatting.
        return mFormatMonthDay.format(new Date(getTimeSlash(time)));
    }
    public static synchronized String getShortChineseTime(long ms) {
        return mFormatShortChineseTime.format(new Date(ms));
    }
    public static synchronized String getShortChineseTimeWithWeek(long ms){
        return mFormatShortChineseTimeWithWeek.format(new Date(ms));
    }
    public static synchronized String getShortDisplayTime(long ms) {
        return mFormatShortDisplayTime.format(new Date(ms));
    }
    public static synchronized String getShortEnglishTime(long ms) {
        return mFormatShortEnglishTime.format(new Date(ms));
    }
    public static synchronized String getShortEnglishTimeWithWeek(long ms){
        return mFormatShortEnglishTimeWithWeek.format(new Date(ms));
    }

    public static synchronized String getShortTime(long ms, boolean zone) {
        return zone ? mFormatShortTime.format(new Date(
                ms + getZoneOffset())) : mFormatShortTime.format(new Date(
                ms));
    }
    public static synchronized String getShortTime(Date date) {
        return mFormatShortTime.format(date);
    }

    public static synchronized long getTime(String date) {
        try {
            return mFormatTime.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static synchronized String getTime(long ms, boolean zone) {
        return zone ? mFormatTime.format(new Date(
                ms + getZoneOffset())) : mFormatTime.format(new Date(
                ms));
    }

    public static synchronized long getTimeFrom8601UTC(String iso) {
        if (StringUtils.isBlank(iso)) {
            return 0;
        }
        try {
            // Adding the offset undoes the local-zone parse, giving the instant the UTC string
            // names. In UTC+8, the text 10:00Z first parses as 02:00 UTC, and adding 8 h restores
            // 10:00 UTC.
            return mFormatTimeISO8601.parse(iso).getTime() + getZoneOffset();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static synchronized long getTimeFrom8601UTC000Z(String iso) {
        if (StringUtils.isBlank(iso)) {
            return 0;
        }
        try {
            // Same correction as getTimeFrom8601UTC, for strings ending in .000Z.
            return mFormatTimeISO8601_000Z.parse(iso).getTime() + getZoneOffset();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static synchronized long getTimeSlash(String date) {
        if (StringUtils.isBlank(date)) {
            return 0;
        }
        try {
            return mFormatTimeSlash.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static synchronized String getWeek(Date date) {
        if (date == null) {
            date = new Date();
        }
        return mFormatWeek.format(date);
    }
    public static String getWeekOfDate(long time) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes this
        // Sunday-first array.
        return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }
    public static int getZoneOffset() {
        // Sums the raw zone offset and the daylight-saving offset of the default zone as of now,
        // not as of any time passed to the callers. UTC+8 without DST gives 28,800,000 ms.
        return Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);
    }
    public static boolean isSameDay(long t1, long t2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t1);
        int day1 = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTimeInMillis(t2);
        int day2 = cal.get(Calendar.DAY_OF_MONTH);
        // Day-of-month alone would match the 5th of two different months, so the times must also
        // be no more than ONE_DAY apart. Both fields are read in the default zone.
        return day1 == day2 && Math.abs(t1 - t2) <= ONE_DAY;
    }
    public static boolean isSameMonth(long t1, long t2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t1);
        int month1 = cal.get(Calendar.MONTH);

        cal.setTimeInMillis(t2);
        int month2 = cal.get(Calendar.MONTH);
        // The 31-day bound rejects the same month in different years. Two times within one month
        // are at most 31 days apart, so they pass.
        return month1 == month2 && Math.abs(t1 - t2) <= ONE_MONTH;
    }
    public static boolean isTimeOfThisMonth(long time) {
        return isSameMonth(time, System.currentTimeMillis());
    }
    public static boolean isTimeOfToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // endsWith also accepts any language code ending in zh; Locale normally reports "zh" for
        // Chinese.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

}
