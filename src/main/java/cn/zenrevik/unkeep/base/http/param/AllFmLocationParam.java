/*
 * Describes an FM request that needs no inputs; its only behavior is building log properties whose
 * FM sub-type is tagged with the mode ALL_LOCATION.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class AllFmLocationParam implements IHttpParam {

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // The mode is set on the FM sub-type before it is wrapped, so the returned properties
        // carry ALL_LOCATION.
        CgiSubType subType = CgiSubType.FM;
        subType.setMode(new CgiFmMode("ALL_LOCATION"));
        return new CgiRequestLog.Properties(subType);
    }
}
