/*
 * Request model keyed by a song id, logged under the LYRIC category; the id is a long that
 * defaults to 0.
 */
package app.cgi;

import app.log4.CgiLog;

public class LyricItem extends BaseRequest {
    private long songId;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LYRIC");
    }
}
