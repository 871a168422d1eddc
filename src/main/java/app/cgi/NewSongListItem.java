/*
 * Request that only supplies MUSIC_LIST logging properties in NEW mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class NewSongListItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("NEW");
    }
}
