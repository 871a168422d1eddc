package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Deletes songs (ids joined with commas) from the play history.
 */
public class HistoryDeleteRequest extends BaseRequest {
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
