/*
 * Request that only supplies SONG_LIST logging properties in ZONE_AUDIO_RADIO_MORE mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class ZoneAudioRadioSongList extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("ZONE_AUDIO_RADIO_MORE");
    }
}
