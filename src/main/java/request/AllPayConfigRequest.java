package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The pay configuration.
 */
public class AllPayConfigRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALL_PAY_CONFIG");
    }
}
