/*
 * Describes an FM request with no inputs and builds log properties whose FM sub-type is tagged
 * ALL_CATEGORY.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmCategoryParam implements IHttpParam {


    @Override
    public CgiRequestLog.Properties buildProperties() {
        // Sets the mode before wrapping, so the returned properties carry ALL_CATEGORY.
        CgiSubType subType = CgiSubType.FM;
        subType.setMode(new CgiFmMode("ALL_CATEGORY"));
        return new CgiRequestLog.Properties(subType);
    }
}
