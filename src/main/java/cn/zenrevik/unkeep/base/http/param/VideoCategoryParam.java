/*
 * Describes a video category list request with no inputs and builds log properties with the video
 * sub-type tagged CATEGORY.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

/**
 * 获取分类列表
 */
public class VideoCategoryParam implements IHttpParam {

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // The mode is set before the sub-type is wrapped, which is how CATEGORY reaches the
        // result.
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("CATEGORY"));
        return new CgiRequestLog.Properties(subType);
    }
}
