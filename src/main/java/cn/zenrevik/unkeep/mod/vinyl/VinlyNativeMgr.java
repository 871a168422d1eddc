/*
 * Eagerly created singleton that loads and unloads the JniManager native library on the
 * IMMEDIATELY thread pool. init returns at once when the CPU check fails, initialization has
 * finished, or a job is running; the queued job marks initialized only when kwInit returns 0.
 * release always queues kwunInit and clears initialized.
 */
package cn.zenrevik.unkeep.mod.vinyl;

import android.os.Build;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;

public class VinlyNativeMgr implements IVinlyNativeMgr {
    private boolean initialized = false;
    private boolean initializing = false;
    private static final VinlyNativeMgr instance = new VinlyNativeMgr();

    private VinlyNativeMgr() {
    }

    public static VinlyNativeMgr getInstance() {
        return instance;
    }

    public void init() {
        if (!CpuTypeUtils.isSupported(4)) {
            KwLog.info("VinlyNativeMgr", "不支持黑胶");
            return;
        }
        if (initialized) {
            KwLog.info("VinlyNativeMgr", "inited");
            return;
        }
        if (initializing) {
            KwLog.info("VinlyNativeMgr", "initing");
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // Rechecked on the worker, so a job queued before an earlier one finished skips a
                // second kwInit.
                if (initialized) {
                    return;
                }
                initializing = true;
                KwLog.d("VinlyNativeMgr", "start init");
                int ret = JniManager.kwInit("0",
                        DeviceUtils.getDeviceId(), Build.VERSION.RELEASE, "kwcm", "");
                KwLog.d("VinlyNativeMgr", "init ret = " + ret);
                // A nonzero return leaves initialized false, so a later init call tries again.
                initialized = (ret == 0);
                initializing = false;
            }
        });
    }

    public void release() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                JniManager.kwunInit("0",
                        DeviceUtils.getDeviceId(), Build.VERSION.RELEASE);
                KwLog.d("VinlyNativeMgr", "release");
                // Clearing the flag lets a later init load the library again.
                initialized = false;
            }
        });
    }
}
