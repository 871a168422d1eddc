/*
 * Final request exposing a read-only int index, logged under the ZONE_MODULE category.
 */
package app.cgi;

import app.log4.CgiLog;

public final class ZoneModuleItem extends BaseRequest {
    private int index;

    public final int getIndex() {
        return index;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ZONE_MODULE");
    }
}
