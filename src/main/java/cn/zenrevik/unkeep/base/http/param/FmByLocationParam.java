/*
 * Holds a location id for an FM request and builds log properties with the FM sub-type tagged
 * FM_BY_LOCATION. The id reaches callers only through the getter, because buildProperties reads no
 * field.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmByLocationParam implements IHttpParam {

    /**
     * Remains 0 until setLocationId runs.
     */
    private long locationId;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType subType = CgiSubType.FM;
        subType.setMode(new CgiFmMode("FM_BY_LOCATION"));
        return new CgiRequestLog.Properties(subType);
    }

    public long getLocationId() {
        return locationId;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public FmByLocationParam setLocationId(long locationId) {
        this.locationId = locationId;
        return this;
    }
}
