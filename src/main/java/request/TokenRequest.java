package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Token for a login code.
 */
public class TokenRequest extends BaseRequest {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LOGIN");
    }
}
