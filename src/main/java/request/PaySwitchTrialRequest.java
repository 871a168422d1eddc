package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The pay switch of the trial.
 */
public class PaySwitchTrialRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_SWITCH");
    }
}
