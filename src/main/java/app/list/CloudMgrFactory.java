/*
 * Picks the cloud manager: the stub for app types 1 and 2, otherwise the sync manager when stats
 * are enabled, else the default implementation. The app type is read from Defaults.ZERO.
 */
package app.list;

import app.api.CloudManagerStub;
import app.cloudlist.CloudMgrImpl;
import app.log.LogManager;
import cloud.dalvetec.CloudSyncManager;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.mod.list.ICloudMgr;
import defaults.Defaults;

public class CloudMgrFactory {
    public static ICloudMgr getCloudMgr() {
        int appType = Defaults.ZERO;
        // App types 1 and 2 are the children's editions, which use their own cloud manager
        if (appType != 1 && appType != 2) {
            // Stats being enabled takes priority, so the plain CloudMgrImpl is returned only when
            // AppConfig reports stats off.
            if (AppConfig.isStatsEnabled()) {
                return CloudSyncManager.getInstance();
            }
            return CloudMgrImpl.getInstance();
        }
        LogManager.debug("CloudMgr", "儿童版云同步管理类");
        return CloudManagerStub.INSTANCE;
    }
}
