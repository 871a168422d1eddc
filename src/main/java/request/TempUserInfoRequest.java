package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Information of the temporary user.
 */
public class TempUserInfoRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("USER");
    }
}
