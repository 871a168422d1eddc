package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Token of a device.
 */
public class DeviceTokenRequest extends BaseRequest {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LOGIN");
    }
}
