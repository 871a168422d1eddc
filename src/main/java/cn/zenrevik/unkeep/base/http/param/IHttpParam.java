/*
 * Defines the one method every request parameter class provides: building the log properties that
 * classify its request.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;

public interface IHttpParam {
    /**
     * Implementations in this package pick a sub-type, set a mode on it, then wrap it.
     */
    public CgiRequestLog.Properties buildProperties();
}
