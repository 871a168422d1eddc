package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs of one radio.
 */
public class RadioItemRequest extends BaseRequest {
    private long radioId;

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RADIO");
    }
}
