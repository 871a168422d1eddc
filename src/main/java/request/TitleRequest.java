package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The titles of the home sections.
 */
public class TitleRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
