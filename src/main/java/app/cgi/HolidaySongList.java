/*
 * Request for a holiday song list, logged under SONG_LIST in HOLIDAY mode; holidayValue has a
 * getter but no setter.
 */
package app.cgi;

import app.log4.CgiLog;

public class HolidaySongList extends BaseRequest {
    private long holidayValue;

    public long getHolidayValue() {
        return holidayValue;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("HOLIDAY");
    }
}
