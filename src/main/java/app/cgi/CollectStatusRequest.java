/*
 * Carries a collect id, 0 by default, and reports COLLECT_STATUS with no mode added.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class CollectStatusRequest extends BaseRequest {
    private long collectId;

    public long getCollectId() {
        return this.collectId;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("COLLECT_STATUS");
    }
}
