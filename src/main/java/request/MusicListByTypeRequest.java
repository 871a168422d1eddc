package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs of one list type (new, hot, ...), one page (pn, rn) at a time.
 */
public class MusicListByTypeRequest extends BaseRequest {
    private int type;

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
