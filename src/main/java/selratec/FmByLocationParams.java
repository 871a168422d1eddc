/*
 * Carries a location id for a request logged under FM with sub-type FM_BY_LOCATION. The setter
 * returns this for chaining.
 */
package selratec;

import app.log4.CgiLog;

public class FmByLocationParams implements CgiRequestParams {

    private long locationId;

    public long getLocationId() {
        return locationId;
    }

    public FmByLocationParams setLocationId(long locationId) {
        this.locationId = locationId;
        return this;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("FM").setSubType("FM_BY_LOCATION");
    }
}
