/*
 * Final request whose only behavior is supplying ANTI_STEALING_MV logging properties.
 */
package app.cgi;

import app.log4.CgiLog;

public final class SylaLiaMvItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ANTI_STEALING_MV");
    }
}
