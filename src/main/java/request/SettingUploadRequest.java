package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Uploads the user's settings (JSON text).
 */
public class SettingUploadRequest extends BaseRequest {
    private String settings;

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("INFO");
    }
}
