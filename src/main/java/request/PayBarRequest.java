package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The pay bars of one page.
 */
public class PayBarRequest extends BaseRequest {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_SWITCH_PAY_BAR");
    }
}
