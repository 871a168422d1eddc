package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The VIP information.
 */
public class VipInfoRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
