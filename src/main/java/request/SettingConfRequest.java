package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The settings configuration.
 */
public class SettingConfRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
