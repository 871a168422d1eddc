package cn.zenrevik.commercialization.api.params;

import app.log4.CgiLog;

import app.cgi.BaseRequest;

/**
 * Request that switches the ad-unlocked free mode on or off; the token proves the ad was watched.
 */
public class FreeModeSwitchParam extends BaseRequest {
    private int status;
    private String token;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
