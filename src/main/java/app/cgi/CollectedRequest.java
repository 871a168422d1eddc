/*
 * Holds a limit and an offset, both 0 by default, beside the inherited pn and rn, and reports
 * COLLECTED.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class CollectedRequest extends BaseRequest {
    private int limit;
    private int offset;

    public int getOffset() {
        return this.offset;
    }

    public int getLimit() {
        return this.limit;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("COLLECTED");
    }
}
