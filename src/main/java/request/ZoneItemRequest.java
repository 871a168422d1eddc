package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * One item of a zone.
 */
public class ZoneItemRequest extends BaseRequest {
    private long itemId;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("TEMPLATE_AREA");
    }
}
