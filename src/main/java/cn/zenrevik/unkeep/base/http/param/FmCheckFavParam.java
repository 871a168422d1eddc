/*
 * Carries a favorite id for an FM check request and builds log properties with the FM sub-type
 * tagged CHECK_FAV. buildProperties ignores the id, which callers read through the getter.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmCheckFavParam implements IHttpParam {

    /**
     * Null until setFavId is called.
     */
    private String favId;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType subType = CgiSubType.FM;
        subType.setMode(new CgiFmMode("CHECK_FAV"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getFavId() {
        return favId;
    }

    /**
     * Returns this for chained setup.
     */
    public FmCheckFavParam setFavId(String favId) {
        this.favId = favId;
        return this;
    }
}
