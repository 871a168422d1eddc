package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * One plain configuration value by its key.
 */
public class PlainConfigRequest extends BaseRequest {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
