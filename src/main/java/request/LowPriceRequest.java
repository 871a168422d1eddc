package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The low price offer.
 */
public class LowPriceRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
