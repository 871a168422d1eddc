package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * What the user played last on another device.
 */
public class CrossClientPlayInfoRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
