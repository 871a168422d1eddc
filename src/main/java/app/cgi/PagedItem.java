/*
 * Keeps pn and rn in its own fields through overridden accessors, like PageInfoItem, and also
 * overrides the logging properties.
 */
package app.cgi;

import app.log4.CgiLog;

public class PagedItem extends BaseRequest {
    private int pageNum;
    private int pageSize;

    /**
     * Returns null instead of building a properties object.
     */
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }

    @Override
    public int getPn() {
        return pageNum;
    }

    @Override
    public int getRn() {
        return pageSize;
    }

    @Override
    public void setPn(int i) {
        pageNum = i;
    }

    @Override
    public void setRn(int i) {
        pageSize = i;
    }
}
