package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The entries of the guide bar.
 */
public class GuideBarRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
