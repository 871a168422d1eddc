package app.cgi;

import app.log4.CgiLog.CgiProperties;

/**
 * Request keyed to the TRY_TOKEN log tag. Only setToken returns this, so it can be chained.
 */
public class TryTokenRequest extends BaseRequest {
    private long uid;
    private String token;

    public long getUid() {
        return this.uid;
    }

    public String getToken() {
        return this.token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public TryTokenRequest setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("TRY_TOKEN");
    }
}
