/*
 * Marker request whose only behavior is logging under the ALL_PAY_BASE64_CODE category.
 */
package app.cgi;

import app.log4.CgiLog;

public final class AllPayBase64Item extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALL_PAY_BASE64_CODE");
    }
}
