package request;

import app.cgi.BaseRequest;

/**
 * Request whose only parameter is the extra text.
 */
public class ExtraRequest extends BaseRequest {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
