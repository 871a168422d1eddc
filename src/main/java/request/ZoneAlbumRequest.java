package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Albums of one zone.
 */
public class ZoneAlbumRequest extends BaseRequest {
    private long zoneId;

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALBUM");
    }
}
