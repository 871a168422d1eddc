package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * One zone of the home page.
 */
public class ZoneRequest extends BaseRequest {
    private long zoneId;

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("TEMPLATE_AREA");
    }
}
