/*
 * Read-only long radio count, logged under MUSIC_LIST in RADIO_MUSIC mode; the class declares no
 * setter.
 */
package app.cgi;

import app.log4.CgiLog;

public class RadioMusicCountItem extends BaseRequest {
    private long radioCount;

    public long getRadioCount() {
        return radioCount;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("RADIO_MUSIC");
    }
}
