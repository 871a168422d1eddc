package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;

/**
 * Base of the content request params: ParserFactory picks the parser by the param's type, and a
 * param that names its CGI log properties gets its response reported.
 */
public abstract class BaseParam {

    /** Log properties of the request; null when the request is not reported. */
    public CgiRequestLog.Properties getCgiProperties() {
        return null;
    }
}
