package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Song lists of one home classification type, one page (pn, rn) at a time.
 */
public class HomeClassifyListRequest extends BaseRequest {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("CLASSIFY");
    }
}
