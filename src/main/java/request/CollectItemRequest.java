package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The user's collected items of one type.
 */
public class CollectItemRequest extends BaseRequest {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("COLLECT");
    }
}
