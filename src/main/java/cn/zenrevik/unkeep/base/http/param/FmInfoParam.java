/*
 * Carries a station id for an FM info request and builds log properties with the FM sub-type
 * tagged FM_INFO. The id is only read by callers, never by buildProperties.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmInfoParam implements IHttpParam {

    // 电台id
    private String infoId;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType subType = CgiSubType.FM;
        subType.setMode(new CgiFmMode("FM_INFO"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getInfoId() {
        return infoId;
    }

    /**
     * Returns this, allowing new FmInfoParam().setInfoId(id) inline; the id stays null until this
     * runs.
     */
    public FmInfoParam setInfoId(String infoId) {
        this.infoId = infoId;
        return this;
    }
}
