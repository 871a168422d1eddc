/*
 * Song-id request reporting LYRIC with lyrics type 2, where LyricFlagRequest reports type 1.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class LyricTypeRequest extends BaseRequest {
    private long songId;

    public long getSongId() {
        return this.songId;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("LYRIC").putLyricsType(2);
    }
}
