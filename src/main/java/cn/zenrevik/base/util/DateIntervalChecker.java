/*
 * Decides whether at least a given number of calendar days separate a past timestamp from now,
 * comparing year and day-of-year in the default time zone rather than elapsed milliseconds.
 * isAtLeastDaysPassed splits both instants into year and day-of-year, and calculateDayDiff turns
 * them into a day count, using getDaysInYear for each year crossed.
 */
package cn.zenrevik.base.util;

import java.util.Calendar;

import app.log.LogManager;

public final class DateIntervalChecker {
    /**
     * Within one year the result is the day-of-year difference; across years it is the days left
     * in the start year, plus every full year in between, plus the end day. Example: day 360 of a
     * 365-day year to day 5 of the next year gives 5 + 5 = 10.
     */
    private final int calculateDayDiff(int startYear, int startDayOfYear, int endYear, int endDayOfYear) {
        int totalDays = 0;
        if (startYear != endYear) {
            int daysInYear = getDaysInYear(startYear);
            int days = 0 + (daysInYear - startDayOfYear);
            int year = startYear + 1;
            if (year < endYear) {
                do {
                    days += getDaysInYear(year);
                    year++;
                } while (year < endYear);
                totalDays = days;
            } else {
                totalDays = days;
            }
            return totalDays + endDayOfYear;
        }
        return endDayOfYear - startDayOfYear;
    }

    /**
     * Returns the day-of-year of 31 December, which is 365 or 366.
     */
    private final int getDaysInYear(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public final boolean isAtLeastDaysPassed(long timeMillis, int minDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int startYear = calendar.get(Calendar.YEAR);
        int startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int calculateDayDiff = calculateDayDiff(startYear, startDayOfYear, calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
        LogManager.info("DateIntervalChecker", "actualDays:" + calculateDayDiff);
        // The count is in calendar days, so 23:59 one day to 00:01 the next counts as 1, and a
        // timestamp in the future yields a negative count.
        return calculateDayDiff >= minDays;
    }
}
