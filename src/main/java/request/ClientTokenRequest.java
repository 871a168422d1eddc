package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Token of a client.
 */
public class ClientTokenRequest extends BaseRequest {
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("LOGIN");
    }
}
