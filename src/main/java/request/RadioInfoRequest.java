package request;

import app.cgi.RadioLengthItem;

/**
 * Name and picture of one radio.
 */
public class RadioInfoRequest extends RadioLengthItem {
    private long radioId;

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }
}
