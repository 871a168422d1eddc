/*
 * In the main process only, start() subscribes to cache-directory change messages. When a message
 * reports a new directory that is non-null and differs from the old one, the handler points the
 * cache manager at the directory from DirUtils and then re-initialises a module through ModMgr.
 * Other processes register nothing.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheMgrImpl;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICacheDirChangedObserver;
import cn.zenrevik.core.modulemgr.ModMgr;

public class ObserverUtils {

    public static void start() {
        registerCacheDirObserver();
    }

    private static void registerCacheDirObserver() {

        if (App.getInstance().isMainProcess()) {
            //缓存磁盘路径切换
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CACHE_DIR, new ICacheDirChangedObserver() {

                @Override
                public void ICacheDirChangedObserver_changed(String oldDir, String newDir) {
                    KwLog.info("ObserverUtils", "ICacheDirChangedObserver_changed : " + newDir);
                    // A null newDir, or one equal to oldDir, is ignored, so repeated or no-op
                    // notifications do not re-initialise anything.
                    if (newDir != null && !newDir.equals(oldDir)) {
                        // The path is read again from DirUtils rather than taken from newDir, and
                        // the cache switch happens before the module's init().
                        CacheMgrImpl.changeCacheDir(DirUtils.getDirectory(3));
                        ModMgr.getRaldeRixMgr().init();
                    }
                }
            });
        }

    }
}
