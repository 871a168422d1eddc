/*
 * Request that only supplies PAY_SWITCH_QUALITY logging properties, with no fields.
 */
package app.cgi;

import app.log4.CgiLog;

public class QualitySwitchItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("PAY_SWITCH_QUALITY");
    }
}
