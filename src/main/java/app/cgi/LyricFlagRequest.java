/*
 * Holds a song id and an enabled flag, and reports a LYRIC call with lyrics type 1 whatever the
 * flag's value.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class LyricFlagRequest extends BaseRequest {
    private boolean enabled;
    private long songId;

    public long getSongId() {
        return this.songId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("LYRIC").putLyricsType(1);
    }
}
