/*
 * Singleton that mounts the Mars xlog appender for the current process and keeps it flushed. mount
 * derives a per-process log subdirectory. Then, on a pool thread, it loads the native library,
 * opens xlog, sets console logging and posts a message to a main-thread handler. That handler
 * starts a TickTimer whose onTick schedules a blocking flush on the pool. unmount stops the timer,
 * flushes, closes the appender and turns LogSwitch off.
 */
package app.log5;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import log.FlushCallback;
import app.log.LogManager;
import app.log.LogSwitch;

import app.log6.LogFacade;

import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.LibLoadUtils;
import cn.zenrevik.base.util.TickTimer;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class XlogManager implements TickTimer.OnTimerListener {
    /**
     * Runs on the main looper; message 1000 is sent only after mount opens xlog.
     */
    private static final Handler flushHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (appenderHelper != null) {
                    // The value 180 * 1000 = 180000 is passed to start; after unmount the timer is
                    // null, so this step is skipped.
                    appenderHelper.start(180 * 1000);
                }
                if (!AppConfig.isOtaDisabled()) {
                    LogFacade.initLog();
                }
            }
        }
    };

    /**
     * Takes the text after the last colon of a process name, so "pkg:push" gives "push"; a name
     * without a colon gives "app", and an empty one gives "unknown".
     */
    private String extractNamespace(String namespace) {
        if (TextUtils.isEmpty(namespace)) {
            return "unknown";
        }
        String result;
        try {
            String[] arrays = namespace.split(":");
            result = arrays.length > 1 ? arrays[arrays.length - 1] : "app";
        } catch (Exception e) {
            LogManager.error("XLogBoost", " m:extractNameSpace " + e.getMessage());
            result = "exception";
        }
        return result;
    }

    /**
     * Falls back to a new handler on the main looper when App supplies none.
     */
    private Handler getMainHandler() {
        Handler handler = App.getMainHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Static field, created once by the private constructor and set to null by unmount.
     */
    private static TickTimer appenderHelper;

    /**
     * 挂载 xlog
     *
     * @param namespace 进程名，取冒号后的最后一段作为日志子目录名
     */
    public void mount(String namespace) {
        final String finalNamespace = extractNamespace(namespace);
        // The log directory is the base directory plus the namespace, while getLogDir returns only
        // the base.
        final String logDir = DirectoryUtils.getDirectory(29) + finalNamespace;

        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {

                Log.i("XLogBoost", "mount loadLibrary start");
                // Xlog is opened only when the native library loads; any failure while opening is
                // logged, not thrown.
                boolean result = LibLoadUtils.loadLibrary("");
                if (result) {
                    try {
                        Xlog.open(false, 1, 0, logDir, logDir, "", "");
                        Log.setLogImp(new Xlog());
                        // With OTA disabled, LogFacade logging is turned on directly; otherwise
                        // console output stays on unless the app uses xlog only.
                        if (AppConfig.isOtaDisabled()) {
                            LogFacade.setLogEnabled(true);
                        } else {
                            setConsoleLogOpen(!App.getInstance().isOnlyUseXlog());
                        }
                        flushHandler.sendEmptyMessage(1000);
                        android.util.Log.i("XLogBoost", "mount success");
                        LogSwitch.instance.setEnabled(true);
                    } catch (Throwable e) {
                        LogManager.errorWithThrowable("XLogBoost", "m:mount ", e);
                    }
                }
            }
        });
    }

    /**
     * flush does not wait and closeAppender runs later on the pool, so this can return before the
     * appender is closed.
     */
    public void unmount() {
        if (appenderHelper != null) {
            appenderHelper.stop();
            appenderHelper = null;
        }
        flush();
        closeAppender();
        LogSwitch.instance.setEnabled(false);
    }


    public void setConsoleLogOpen(boolean isOpen) {
        android.util.Log.i("XLogBoost", "setConsoleLogOpen open:" + isOpen);
        Log.setConsoleLogOpen(isOpen);
    }

    private XlogManager() {
        appenderHelper = new TickTimer(this);
    }

    private static final class SingletonHolder {
        private static final XlogManager INSTANCE = new XlogManager();
    }

    public static XlogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static void notifyCallback(FlushCallback cb) {
        if (cb != null) {
            cb.onFlushed();
        }
    }

    private static void notifyCallbackAfterFlush(FlushCallback cb) {
        if (cb != null) {
            cb.onFlushed();
        }
    }

    private static void flushSync() {
        Log.appenderFlushSync(true);
    }

    /**
     * Blocks a pool thread until the flush finishes, then posts cb to the main handler; a null cb
     * is skipped.
     */
    public void flushAsync(final FlushCallback cb) {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, () -> flushThenPost(cb));
    }

    // 先执行 work，flush 之后再回调
    public void runAndFlushAsync(final Runnable work, final FlushCallback cb) {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, () -> runThenFlush(work, cb));
    }

    /**
     * 异步版：在工作线程阻塞式 flush，等到刷盘完成后再回到主线程回调。
     */
    private void flushThenPost(final FlushCallback cb) {
        // 阻塞直到刷盘完成
        Log.appenderFlushSync(true);
        // 回到主线程通知
        getMainHandler().post(() -> notifyCallback(cb));
    }

    /**
     * 先执行业务 work，再触发 flush，最后回调。
     */
    private void runThenFlush(final Runnable work, final FlushCallback cb) {
        // work runs before the flush, so anything it logs is flushed before cb is called.
        if (work != null) {
            work.run();
        }
        // flush 后再回调
        Log.appenderFlushSync(true);
        getMainHandler().post(() -> notifyCallbackAfterFlush(cb));
    }

    /**
     * Asks xlog to flush without waiting, unlike the other flush paths.
     */
    @Deprecated
    public void flush() {
        Log.appenderFlush();
    }

    public String getLogDir() {
        return DirectoryUtils.getDirectory(29);
    }

    @Override
    public void onTick(TickTimer holder) {
        // Each tick hands the blocking flush to the pool, so the tick callback itself does not
        // wait for it.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, () -> flushSync());
    }

    public void closeAppender() {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                Log.appenderClose();
            }
        });
    }
}
