package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The zones of the home page.
 */
public class ZoneListRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("TEMPLATE_AREA");
    }
}
