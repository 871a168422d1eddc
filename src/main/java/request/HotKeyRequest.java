package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Hot search keywords.
 */
public class HotKeyRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SEARCH");
    }
}
