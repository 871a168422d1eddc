package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The tabs of the index page.
 */
public class IndexTabRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("TEMPLATE_AREA");
    }
}
