package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Collect status of several items (ids joined with commas) of one type.
 */
public class CollectStatusBatchRequest extends BaseRequest {
    private String ids;
    private int type;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("COLLECT");
    }
}
