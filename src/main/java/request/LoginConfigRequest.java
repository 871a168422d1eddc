package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The login configuration.
 */
public class LoginConfigRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LOGIN");
    }
}
