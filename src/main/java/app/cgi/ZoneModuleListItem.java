/*
 * Final request with a read-only int module count, logged under ZONE_MODULE_LIST; no setter is
 * declared.
 */
package app.cgi;

import app.log4.CgiLog;

public final class ZoneModuleListItem extends BaseRequest {
    private int moduleCount;

    public final int getModuleCount() {
        return moduleCount;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ZONE_MODULE_LIST");
    }
}
