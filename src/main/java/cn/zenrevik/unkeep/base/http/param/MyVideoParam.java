/*
 * Builds log properties for the favorite video list request by tagging the video sub-type with the
 * mode FAV_LIST; it takes no inputs.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiVideoMode;

/**
 * 查询我收藏的视频列表
 */
public class MyVideoParam implements IHttpParam {

    @Override
    public CgiRequestLog.Properties buildProperties() {
        // The mode is set before wrapping, so the returned properties carry FAV_LIST.
        CgiSubType subType = CgiSubType.VIDEO;
        subType.setMode(new CgiVideoMode("FAV_LIST"));
        return new CgiRequestLog.Properties(subType);
    }
}
