package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The settings configuration in the short form.
 */
public class SettingConfLiteRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
