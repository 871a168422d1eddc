/*
 * A request parameter whose getCgiProperties returns null rather than a Properties object.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;

/**
 * 推荐数字专辑；该请求没有日志属性
 */
public class RecommendDigitalAlbumParam extends BaseParam {
    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        return null;
    }
}
