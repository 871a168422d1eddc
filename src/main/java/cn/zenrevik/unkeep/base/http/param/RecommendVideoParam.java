/*
 * Describes a video recommendation request that needs no inputs and builds log properties with the
 * video sub-type tagged RECOMMEND.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

public class RecommendVideoParam implements IHttpParam {

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // Setting the mode before constructing the properties is what puts RECOMMEND into the
        // result.
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("RECOMMEND"));
        return new CgiRequestLog.Properties(subType);
    }


}
