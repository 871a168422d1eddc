package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * New token for a refresh token.
 */
public class RefreshTokenRequest extends BaseRequest {
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LOGIN");
    }
}
