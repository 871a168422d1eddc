/*
 * A request subclass whose getCgiProperties override always returns null.
 */
package cgi;

import app.log4.CgiLog;

public class CgiRequestSeventh extends CgiRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
