/*
 * Holds a start and an end id, with null CGI properties.
 */
package selratec;

import app.log4.CgiLog;

public class RangeParams implements CgiRequestParams {

    private long startId;
    private long endId;

    public long getStartId() {
        return startId;
    }

    public long getEndId() {
        return endId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }

    /**
     * getFirstId and getLastId return the same fields as getStartId and getEndId.
     */
    public long getFirstId() {
        return startId;
    }

    public long getLastId() {
        return endId;
    }
}
