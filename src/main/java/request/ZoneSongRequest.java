package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs of one zone, one page (pn, rn) at a time.
 */
public class ZoneSongRequest extends BaseRequest {
    private long zoneId;

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("ZONE");
    }
}
