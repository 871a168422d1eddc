package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The start-up configuration.
 */
public class StartUpConfigRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("START_UP_CONFIG");
    }
}
