/*
 * Request that only supplies START_UP_CONFIG logging properties, with no fields.
 */
package app.cgi;

import app.log4.CgiLog;

public final class StartUpConfigItem extends BaseRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("START_UP_CONFIG");
    }
}
