package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The index of the youth mode.
 */
public class YoungmodeIndexRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("TEMPLATE_AREA");
    }
}
