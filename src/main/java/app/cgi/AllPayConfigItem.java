/*
 * Marker request whose only behavior is logging under the ALL_PAY_CONFIG category.
 */
package app.cgi;

import app.log4.CgiLog;

public final class AllPayConfigItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALL_PAY_CONFIG");
    }
}
