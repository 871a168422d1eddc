package request;

import app.cgi.RadioNameItem;

/**
 * Information of several radios.
 */
public class RadiosInfoRequest extends RadioNameItem {
    private long[] radioIds;

    public long[] getRadioIds() {
        return radioIds;
    }

    public void setRadioIds(long[] radioIds) {
        this.radioIds = radioIds;
    }
}
