/*
 * A request subclass with an index field starting at -1; getCgiProperties always returns null.
 */
package cgi;

import app.log4.CgiLog;

public class CgiRequestThird extends CgiRequest {

    private int index = -1;

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
