package com.tencent.taes.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time utility class.
 */
public class DateTimeUtil {

    /**
     * Calculates the difference value of two days.
     *
     * @param date1 start date
     * @param date2 end date
     * @return number of days from date1 to date2
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1;
        Calendar cal2;
        cal1 = Calendar.getInstance();
        cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR); // Day of year.
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR); // Get year.
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) { // Different years.
            int timeDistance = 0;
            // Adds whole years from year1 up to year2, then the day-of-year difference; if date2
            // is in an earlier year, the loop adds nothing and the result can be wrong.
            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: 2000 counts as 366 days and 1900 as 365.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) { // Adding days in leap years
                    timeDistance += 366;
                } else { // Adding days in non-leap years
                    timeDistance += 365;
                }
            }

            // 2023-12-31 to 2024-01-01: 365 + (1 - 365) = 1.
            timeDistance += (day2 - day1);

            return timeDistance;
        } else { // Same year.
            return (day2 - day1);
        }
    }


    /**
     * Gets current time in 12-hour format.
     *
     * @return Time in format hh:mm AM/PM.
     */
    public static String format12NowForFileName() {
        Date date = new Date();
        return _formatFor12HourFileName.get().format(date);
    }

    public static String format12NowForFileNameNoAm() {
        Date date = new Date();
        return _formatFor12HourFileName_1.get().format(date);
    }

    /**
     * Gets a date time format for displaying.
     *
     * @param date date to format
     * @return formatted date, or empty string if date is null
     */
    public static String formatForDisplay(Date date) {
        if (date == null) {
            return "";
        }
        // DateFormat is not thread-safe, so this shared instance is used only inside the lock.
        synchronized (_formatForDisplay) {
            return _formatForDisplay.format(date);
        }
    }

    /**
     * Gets current time according to HH:mm format.
     *
     * @return Time value in HH:mm.
     */

    public static String formatNowForFileName() {
        Date date = new Date();
        return _formatForFileName.get().format(date);
    }

    public static String formatServer(String p) {
        String hm = null;
        // Needs at least 12 characters; characters 8-9 and 10-11 become hours and minutes,
        // otherwise null is returned.
        if (!(TextUtils.isEmpty(p)) && p.length() > 11){
            hm = p.substring(8,10) + ":" + p.substring(10,12);
        }
        return hm;
    }

    /**
     * Gets current date in format yyyy年MM月dd日 followed by the week day.
     *
     * return String format date.
     */
    public static String formatServerDate() {
        return simpleDateFormat.get().format(new Date()) + " " + getWeekDayStr(new Date());
    }

    /**
     * Converts date time to another format.
     *
     * @param date offset from now in milliseconds.
     * @param format pattern of the time part.
     * @return String format dateTime.
     */
    public static String getDateToStr(long date, String format) {
        SimpleDateFormat myFmt = new SimpleDateFormat(format);
        // The result starts with the word for tomorrow and keeps it on day 0 when the check below
        // fails.
        String dateTime = "明天";

        long now = System.currentTimeMillis();
        Date dateNow = new Date(now);
        Date dateNext = new Date(now + date);

        String timeNow = myFmt.format(dateNow);
        String timeNext = myFmt.format(dateNext);

        // Counts calendar-day boundaries crossed, not 24-hour periods, so 23:00 plus 2 hours gives
        // 1.
        long days = DateTimeUtil.differentDays(dateNow,dateNext);
        if(days == 0) {
            // Compares the formatted strings; this only works as a time check for zero-padded
            // patterns such as HH:mm.
            if (!(timeNext.compareTo(timeNow) < 0) && !(timeNext.compareTo("23:59") > 0)) {
                dateTime = "";
            }
        }else if(days == 1) {
            dateTime = "明天";
        }else if (days == 2) {
            dateTime = "后天";
        } else {
            // For more than two days, builds "第N天" from the day count.
            dateTime = "第" + days + "天";
        }
        // The time part is appended in every branch.
        dateTime += timeNext;
        return dateTime;
    }

    /**
     * Converts date time to another format.
     *
     * @param dateTime dateTime format string.
     * @return format HH:mm.
     */
    public static String getDisplayTime(String dateTime) {
        String hm = null;
        if (!(TextUtils.isEmpty(dateTime))){
            // Expects at least five dash-separated fields; fields 3 and 4 become the hour and
            // minute.
            String[] x = dateTime.split("-");
            if (x.length > 4) {
                hm = x[3] + ":" + x[4];
                // Strips only a leading zero from the hour, so "08:05" becomes "8:05".
                if(hm.charAt(0) == '0') {
                    hm = hm.substring(1);
                }
            }
        }
        return hm;
    }

    /**
     * Gets current date format.
     *
     * @return String of current date.
     */
    public static String getNowDateNoYear() {
        Date date = new Date();
        return simpleDateFormatNoYear.get().format(date);
    }

    /**
     * Gets time according to specified format.
     *
     * @param format format of time.
     * @return Time value of current time with specified format.
     */
    public static String getNowTime(String format) {
        // A new formatter is built on each call; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat ft = new SimpleDateFormat(format);
        Date date = new Date();
        return ft.format(date);
    }

    /**
     * Get current time, in 24-hour format if isFileName is true, otherwise in 12-hour format with AM/PM.
     *
     * @param isFileName whether to use the 24-hour format
     * @return formatted current time
     */
    public static String getNowTime(boolean isFileName) {
        if (isFileName) {
            return formatNowForFileName();
        } else {
            return format12NowForFileName();
        }
    }

    /**
     * get Current time and return format for not AM or PM.
     *
     * @param isFileName whether to use the 24-hour format
     * @return formatted current time
     */
    public static String getNowTimeNoAm(boolean isFileName) {
        if (isFileName) {
            return formatNowForFileName();
        } else {
            return format12NowForFileNameNoAm();
        }
    }

    public static String getNowWeekDayStr_1() {
        Date date = new Date();
        String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四",
                                     "星期五","星期六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes weeks from Sunday.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Guards the index; with valid DAY_OF_WEEK values it is never negative.
        if (w < 0) {
            w = 0;
        }
        return weeks[w];
    }

    /**
     * Gets the mapping of day of a week from time.
     *
     * @param date date to look up
     * @return short week day name
     */
    private static String getWeekDayStr(Date date) {
        String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五",
                                     "周六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weeks[w];
    }

    /**
     * Parse time string for current type.
     *
     * @param time time string in HH:mm
     * @param date value returned if parsing fails
     * @return parsed date
     */
    public static Date parseFromFileName(String time, Date date) {
        try {
            // Only hours and minutes are parsed, so the returned Date falls on the epoch day in
            // the default time zone.
            return _formatForFileName.get().parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    private static final DateFormat _formatForDisplay = DateFormat.getDateTimeInstance();

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static ThreadLocal<SimpleDateFormat> _formatForFileName = new ThreadLocal<SimpleDateFormat>(){
        protected SimpleDateFormat createHourMinuteFormat() {
            return new SimpleDateFormat("HH:mm");
        }
        @Override
        protected SimpleDateFormat initialValue() {
            return createHourMinuteFormat();
        }
    };

    private static ThreadLocal<SimpleDateFormat> _formatFor12HourFileName = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat create12HourAmPmFormat() {
            // Locale.US keeps the AM/PM marker in English whatever the device locale is.
            return new SimpleDateFormat("hh:mm a", Locale.US);
        }
        @Override
        protected SimpleDateFormat initialValue() {
            return create12HourAmPmFormat();
        }
    };

    private static ThreadLocal<SimpleDateFormat> _formatFor12HourFileName_1 = new ThreadLocal<SimpleDateFormat>(){
        protected SimpleDateFormat create12HourFormat() {
            // Uses 12-hour values with no AM/PM marker, so 13:05 and 01:05 both format as "01:05".
            return new SimpleDateFormat("hh:mm");
        }
        @Override
        protected SimpleDateFormat initialValue() {
            return create12HourFormat();
        }
    };

    private static ThreadLocal<SimpleDateFormat> simpleDateFormat = new ThreadLocal<SimpleDateFormat>(){
        protected SimpleDateFormat createChineseDateFormat() {
            return new SimpleDateFormat("yyyy年MM月dd日");
        }
        @Override
        protected SimpleDateFormat initialValue() {
            return createChineseDateFormat();
        }
    };
    private static ThreadLocal<SimpleDateFormat> simpleDateFormatNoYear = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createChineseDateNoYearFormat() {
            return new SimpleDateFormat("M月dd日");
        }
        @Override
        protected SimpleDateFormat initialValue() {
            return createChineseDateNoYearFormat();
        }
    };

    private static final Calendar mCalendar = Calendar.getInstance();
}
