/*
 * Queues service log entries for upload on a single background Looper thread named
 * ServiceLogThread, keeping network and file work off the caller's thread. send() posts a live
 * entry as what 1; it is uploaded through LogSender, or stored by OfflineLogStore if the upload
 * fails. Message 3 periodically gathers stored files and queues them as what 2, deleting each one
 * that uploads. Message 4 trims the store. start() must run first: until the thread has created
 * its Handler, send() returns false and queues nothing.
 */
package app.log2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyPlayerListener;
import app.log.LogManager;
import app.log.LogUtil;
import app.log4.ContentLog;

import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.util.NetworkUtils;

import java.util.List;

public class StatsSender {
    /**
     * Thread.start on an already-started thread throws IllegalThreadStateException, which
     * StatsSender.start catches.
     */
    private static LogThread logThread = new LogThread();

    /**
     * When updateState reports isStart true, queues an immediate offline check (what 3), provided
     * the Handler already exists. start() registers this listener.
     */
    private static EmptyPlayerListener networkListener = new EmptyPlayerListener() {

        @Override
        public void updateState(boolean isStart, boolean showToast) {
            super.updateState(isStart, showToast);
            if (isStart && logThread.handler != null)
                logThread.handler.sendEmptyMessage(3);// 检查离线日志

        }
    };

    private static class LogThread extends Thread {
        /**
         * True from the start of run() until Looper.loop() returns; start() reads it to avoid a
         * second start while the loop runs.
         */
        boolean running = false;
        /**
         * Assigned on the log thread inside run(), so it is null until then; every sender in this
         * class checks it first.
         */
        private Handler handler = null;

        LogThread() {
            super("ServiceLogThread");
        }

        @Override
        public void run() {
            running = true;
            // Looper.prepare must come before the no-argument Handler, which binds to the current
            // thread's Looper.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: // 发送日志
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName()
                                    + "] send log");
                            KwBaseLog logFormat = (KwBaseLog) msg.obj;
                            boolean isSend = false;
                            if (NetworkUtils.isNetworkAvailable()) {
                                isSend = LogSender.send(logFormat);
                            }
                            LogManager.info("ServiceLog", "isSend: " + isSend);
                            // A failed upload, or one skipped for lack of network, is written to
                            // the offline store so a later what 3 check can resend it.
                            if (!isSend) {
                                OfflineLogStore.writeLog(logFormat);
                            }
                            break;
                        case 2: // 发送离线日志
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName()
                                    + "] send offline log");
                            // The entries are file-path ContentLogs from getOfflineLogs. A file is
                            // deleted only after a successful upload, so failures stay for the
                            // next check.
                            List<ContentLog> logList = (List<ContentLog>) msg.obj;
                            if (logList != null) {
                                for (ContentLog entry : logList) {
                                    boolean sent = false;
                                    if (NetworkUtils.isNetworkAvailable())
                                        sent = LogSender.send(entry);
                                    LogManager.info("ServiceLog", "isOfflineSend: " + sent);
                                    if (sent)
                                        OfflineLogStore.deleteLogFile(entry);
                                }
                            }
                            break;
                        case 3:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName()
                                    + "] check");
                            // 检查离线日志
                            if (NetworkUtils.isNetworkAvailable()) {
                                // Runs on this thread and posts what 2 back to the same queue, so
                                // those uploads happen after this message is finished.
                                StatsSender.flushOfflineLogs();
                            }
                            // 定时检查
                            handler.removeMessages(3);
                            handler.sendEmptyMessageDelayed(3, 600 * 1000);
                            break;
                        case 4:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName()
                                    + "] clean");
                            OfflineLogStore.trimOldLogs();
                            break;
                        case -1:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName()
                                    + "] exit");
                            // Drops any pending what 3, ending the ten-minute check cycle.
                            removeMessages(3);
                            break;
                    }
                }
            };
            // Queues an initial check and then a trim, which run in that order once the loop
            // starts.
            handler.sendEmptyMessage(3);
            handler.sendEmptyMessage(4);
            Looper.loop();
            running = false;
        }

        @Override
        public synchronized void start() {
            // Tests the shared static logThread, which is the only LogThread instance created
            // here.
            if (!logThread.running)
                super.start();
            else
                LogUtil.logInfoMessage("ServiceLogThread", "Thread is running");
        }
    }

    /**
     * Exceptions from starting the thread are swallowed. The listener is added on every call,
     * whether or not the thread started.
     */
    public static void start() {
        try {
            logThread.start();// 启动处理服务日志的线程
        } catch (Exception e) {
        }
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, networkListener);
    }

    /**
     * true means the entry was queued, not uploaded. false means the Handler does not exist yet,
     * and the entry is neither queued nor stored.
     */
    public static boolean send(KwBaseLog obj) {
        if (logThread.handler != null) {
            Message msg = logThread.handler.obtainMessage();
            msg.what = 1;
            msg.obj = obj;
            logThread.handler.sendMessage(msg);
            return true;
        }
        return false;
    }

    private static void dispatchOfflineLogs() {
        // The directory is listed twice, so getOfflineLogs can still return null if files
        // disappear after hasOfflineLogs.
        if (OfflineLogStore.hasOfflineLogs() && logThread.handler != null) {
            List<ContentLog> logList = OfflineLogStore.getOfflineLogs();
            if (logList != null) {
                Message msg = logThread.handler.obtainMessage();
                msg.what = 2;
                msg.obj = logList;
                logThread.handler.sendMessage(msg);
            }
        }
    }

    /**
     * Entry point for the handler's what 3 message; it only forwards to dispatchOfflineLogs.
     */
    static void flushOfflineLogs() {
        dispatchOfflineLogs();
    }

}
