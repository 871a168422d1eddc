/*
 * Runs one background looper thread that uploads service logs and keeps failed ones on disk for
 * retry. sendLog queues a live log as message 1, which is sent at once if the network is up and
 * otherwise saved through OffLineLogMgr. Message 3 is a check that, while the network is up,
 * gathers saved files and queues them as message 2 for upload, then schedules itself again ten
 * minutes later. Message 4 deletes expired files. start launches the thread and registers a
 * network observer that fires an extra check whenever connectivity comes back.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.Iterator;
import java.util.List;

/**
 * 进行服务信息日志管理的类
 * 该管理类中专门起到了一个线程进行处理服务信息日志
 */
public class ServiceLogMgr {
    /**
     * Created when the class loads and shared by every static method here; its handler is null
     * until run has started.
     */
    private static ServiceLogThread thread = new ServiceLogThread();
    private static AppObserver networkObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isAvailable, boolean isWifi) {
            super.IAppObserver_NetworkStateChanged(isAvailable, isWifi);
            // The handler null check lets network events that come before the thread is ready be
            // dropped without error.
            if(isAvailable && thread.handler != null) {
                thread.handler.sendEmptyMessage(3);
            }

        }
    };

    /**
     * 启动服务
     */
    public static void start() {
        // A repeated start throws from Thread.start; that exception is swallowed, so calling start
        // more than once is harmless.
        try {
            thread.start();
        } catch (Exception e) {
            ;
        }
        // The observer is attached on every call to start.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, networkObserver);
    }

    /**
     * 把日志交给线程发送
     * @param log 日志信息
     * @return 是否已交给线程
     */
    public static boolean sendLog(KwBaseLog log) {
        // Returns false before the thread has built its handler, and the log is not saved in that
        // case.
        if(thread.handler != null) {
            Message msg = thread.handler.obtainMessage();
            msg.what = 1;
            msg.obj = log;
            thread.handler.sendMessage(msg);
            return true;
        } else {
            return false;
        }
    }

    private static void sendOfflineLogs() {
        // Called only from the check message on the service thread, so file listing and queuing
        // happen on that thread.
        if(OffLineLogMgr.hasOfflineLogs() && thread.handler != null) {
            List<OfflineLog> logs = OffLineLogMgr.getOfflineLogs();
            if(logs != null) {
                Message msg = thread.handler.obtainMessage();
                msg.what = 2;
                msg.obj = logs;
                thread.handler.sendMessage(msg);
            }
        }
    }

    /**
     * 该 内部类 是一个线程类
     *
     */
    private static class ServiceLogThread extends Thread {
        private Handler handler = null;
        /**
         * Set true on entry to run and false after the looper stops; start reads it through the
         * shared static thread.
         */
        boolean running = false;

        ServiceLogThread() {
            super("ServiceLogThread");
        }

        @Override
        public void run() {
            this.running = true;
            Looper.prepare();
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    boolean isSend;
                    switch(msg.what) {
                        // Code -1 only cancels pending checks; it does not quit the looper.
                        case -1:
                            KwLog.debug("ServiceLog", "[" + Thread.currentThread().getName() + "] exit");
                            this.removeMessages(3);
                            break;
                        case 1:
                            //先输出当前程序的 线程名
                            KwLog.debug("ServiceLog", "[" + Thread.currentThread().getName() + "] send log");
                            //由于传入的对象是一个 KwBaseLog 实例 此时我们进行 转型
                            KwBaseLog log = (KwBaseLog)msg.obj;
                            // With no network the send is skipped and counted as a failure.
                            if(NetworkStateUtil.isAvailable()) {
                                isSend = ServiceLogSender.send(log);
                            } else {
                                isSend = false;
                            }
                            //输出判断是否发送的 结果
                            KwLog.debug("ServiceLog", "isSend: " + isSend);
                            //根据发送结果 进行不同的 处理方法
                            if(!isSend) {
                                // Unsent logs go to disk, where later checks pick them up again.
                                OffLineLogMgr.saveLog(log);
                            }
                            break;
                        case 2:
                            //信息提示
                            KwLog.debug("ServiceLog", "[" + Thread.currentThread().getName() + "] send offline log");
                            List<OfflineLog> logs = (List<OfflineLog>)msg.obj;
                            if(logs != null) {
                                Iterator<OfflineLog> iterator = logs.iterator();

                                while(iterator.hasNext()) {
                                    OfflineLog it = (OfflineLog)iterator.next();
                                    if(NetworkStateUtil.isAvailable()) {
                                        isSend = ServiceLogSender.send(it);
                                    } else {
                                        isSend = false;
                                    }

                                    KwLog.debug("ServiceLog", "isOfflineSend: " + isSend);
                                    // A file is removed only after its upload succeeds; failed
                                    // ones stay for the next check until they expire.
                                    if(isSend) {
                                        OffLineLogMgr.deleteOfflineLog(it);
                                    }
                                }
                            }
                            break;
                        case 3:
                            KwLog.debug("ServiceLog", "[" + Thread.currentThread().getName() + "] check");
                            if(NetworkStateUtil.isAvailable()) {
                                ServiceLogMgr.sendOfflineLogs();
                            }

                            // Re-arms the check 600000 ms (ten minutes) later, so after one check
                            // has run it repeats for as long as the looper runs.
                            ServiceLogThread.this.handler.sendEmptyMessageDelayed(3, 600000L);
                            break;
                        case 4:
                            KwLog.debug("ServiceLog", "[" + Thread.currentThread().getName() + "] clean");
                            OffLineLogMgr.deleteExpiredLogs();
                    }

                }
            };
            // Queues the first check and then the first cleanup, so both run as soon as the loop
            // starts.
            this.handler.sendEmptyMessage(3);
            this.handler.sendEmptyMessage(4);
            Looper.loop();
            this.running = false;
        }

        /**
         * 线程未在运行时才启动
         */
        @Override
        public synchronized void start() {
            // running is set only inside run, so a second start made before run begins still
            // reaches super.start.
            if(!ServiceLogMgr.thread.running) {
                super.start();
            } else {
                LogMgr.error("ServiceLogThread", "Thread is running");
            }

        }
    }
}
