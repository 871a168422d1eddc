package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The VIP trial.
 */
public class VipTrialRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_TASK");
    }
}
