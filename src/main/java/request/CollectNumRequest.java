package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * How many items the user has collected.
 */
public class CollectNumRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("COLLECT");
    }
}
