/*
 * Request that only supplies SONG_LIST logging properties in ZONE_MUSIC_RADIO_MORE mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class ZoneMusicRadioSongList extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("ZONE_MUSIC_RADIO_MORE");
    }
}
