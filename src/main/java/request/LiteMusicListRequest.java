package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs of one list in the short form, one page (pn, rn) at a time.
 */
public class LiteMusicListRequest extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("LITE");
    }
}
