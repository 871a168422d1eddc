package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The skins that can be used.
 */
public class SkinListRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
