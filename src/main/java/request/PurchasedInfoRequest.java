package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Purchase information of one item.
 */
public class PurchasedInfoRequest extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
