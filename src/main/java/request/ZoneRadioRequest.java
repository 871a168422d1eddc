package request;

import app.cgi.RadioChannelItem;

/**
 * Radio channels of one zone.
 */
public class ZoneRadioRequest extends RadioChannelItem {
    private long zoneId;

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }
}
