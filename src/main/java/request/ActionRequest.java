package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * One user action on an item.
 */
public class ActionRequest extends BaseRequest {
    private String action;
    private String id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("USER");
    }
}
