package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * How many items the user bought.
 */
public class PurchasedCountRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
