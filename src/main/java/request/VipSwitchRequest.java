package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The VIP switches.
 */
public class VipSwitchRequest extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_SWITCH");
    }
}
