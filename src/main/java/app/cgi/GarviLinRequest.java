/*
 * Holds a zone string, null until set, and reports HIRES_ZONE; the zone value does not enter the
 * reported properties.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class GarviLinRequest extends BaseRequest {
    private String zone;

    public String getZone() {
        return this.zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("HIRES_ZONE");
    }
}
