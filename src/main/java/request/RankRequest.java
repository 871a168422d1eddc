package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Ranked entries of one rank type.
 */
public class RankRequest extends BaseRequest {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("BILLBOARD");
    }
}
