package cn.zenrevik.base.util;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.log.LogManager;
import app.base.task.DownloadListener2;
import app.player5.ServiceHub;
import app.cache.CacheConfig;

import cn.zenrevik.application.App;

public class CacheDirObserverUtils {
    /**
     * Registers only in the main process, so the cache-dir change is handled once.
     */
    private static void registerCacheDirObserver() {
        if (App.getInstance().isMainProcess()) {
            MessageManager.getInstance().addMessageListener(MessageId.typeSlot19, new DownloadListener2() {
                @Override
                public void onDownloadDone(String oldPath, String newPath) {
                    LogManager.info("ObserverUtils", "ICacheDirChangedObserver_changed : " + newPath);
                    // A null path or an unchanged path means no real move, so the cache setting
                    // and search refresh are skipped.
                    if (newPath == null || newPath.equals(oldPath)) {
                        return;
                    }
                    CacheConfig.setCacheDir(DirectoryUtils.getDirectory(3));
                    ServiceHub.getSearchMgr().refresh();
                }
            });
        }
    }

    public static void init() {
        registerCacheDirObserver();
    }
}
