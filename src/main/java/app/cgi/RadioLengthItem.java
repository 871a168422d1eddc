/*
 * Read-only holder of a long length, logged under the RADIO category; no setter is declared.
 */
package app.cgi;

import app.log4.CgiLog;

public class RadioLengthItem extends BaseRequest {
    private long length;

    public long getLength() {
        return length;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("RADIO");
    }
}
