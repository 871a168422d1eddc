package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs of one list (type says which kind of list), one page (pn, rn) at a time.
 */
public class MusicListRequest extends BaseRequest {
    private long id;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST");
    }
}
