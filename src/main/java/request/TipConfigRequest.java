package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The tip configuration.
 */
public class TipConfigRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
