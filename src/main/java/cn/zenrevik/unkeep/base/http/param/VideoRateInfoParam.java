/*
 * Carries a rate id for a video quality request and builds log properties with the video sub-type
 * tagged RATE. The id is only available to callers through the getter.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

/**
 * 获取视频的清晰度
 */
public class VideoRateInfoParam implements IHttpParam {


    /**
     * Defaults to 0 until setRateId is called.
     */
    private long rateId;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("RATE"));
        return new CgiRequestLog.Properties(subType);
    }

    public long getRateId() {
        return rateId;
    }

    /**
     * Returns void, so this call cannot be chained.
     */
    public void setRateId(long rateId) {
        this.rateId = rateId;
    }
}
