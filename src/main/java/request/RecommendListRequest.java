package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Recommended song lists of one section.
 */
public class RecommendListRequest extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("RECOMMEND");
    }
}
