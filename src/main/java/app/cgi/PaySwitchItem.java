/*
 * Request that only supplies PAY_SWITCH logging properties.
 */
package app.cgi;

import app.log4.CgiLog;

public class PaySwitchItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_SWITCH");
    }
}
