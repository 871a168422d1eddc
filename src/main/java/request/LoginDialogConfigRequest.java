package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The configuration of the login dialog.
 */
public class LoginDialogConfigRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LOGIN");
    }
}
