package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * More song lists of one section, one page (pn, rn) at a time.
 */
public class SongListMoreRequest extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("MORE");
    }
}
