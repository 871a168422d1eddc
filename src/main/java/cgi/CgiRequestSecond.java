/*
 * A request subclass that fixes the inherited type code at 1 and returns null from
 * getCgiProperties.
 */
package cgi;

import app.log4.CgiLog;

public class CgiRequestSecond extends CgiRequest {
    public CgiRequestSecond() {
        super(1);
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
