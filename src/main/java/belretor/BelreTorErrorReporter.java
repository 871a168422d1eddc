/*
 * Adds a reportError method, taking a message and a PlayDelegate error code, to IBelreTorReporter.
 */
package belretor;

import cn.zenrevik.mod.ad.tencent.log.reporter.IBelreTorReporter;
import cn.zenrevik.service.PlayDelegate;

/** 汇报失败 */
public interface BelreTorErrorReporter extends IBelreTorReporter {
    void reportError(String messsage, PlayDelegate.ErrorCode errCode);
}
