package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Collects one item of the given type.
 */
public class CollectAddRequest extends BaseRequest {
    private String id;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
