package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The login options offered.
 */
public class LoginOptionRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LOGIN");
    }
}
