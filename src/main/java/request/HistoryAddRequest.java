package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Adds songs (ids joined with commas) to the play history.
 */
public class HistoryAddRequest extends BaseRequest {
    private String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC");
    }
}
