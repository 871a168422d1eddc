/*
 * Collects analytics events, posts each one to a dedicated handler thread and waits there until
 * the device info has a getsWeCarId value. It then merges the header and caller parameters and
 * lets an optional callback veto the event. An event that is not vetoed is appended to a per-day
 * text file when local storage or debug is on, and is sent to the beacon UserAction SDK when debug
 * is off. init must complete first; before that, every userAction, userActionBegin and
 * userActionEnd call only logs and returns. userActionBegin and userActionEnd pair up by event
 * name through a shared timer map to add a cost_time parameter.
 */
package com.tencent.taes.report;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.tencent.beacon.event.UserAction;
import com.tencent.taes.TaesLog2;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 埋点上报 : 基于企鹅信标SDK
 */

@Keep
public class EventHelper {

    private static final String TAG = "EventHelper";
    /**
     * Retry limit for an event waiting on the id: 100 retries at 3000 ms each means an event waits
     * about 300 seconds before it is dropped.
     */
    private static final int CACHE_MAX_COUNT = 100;

    private EventCallBack mEventCallBack;
    private boolean mSaveLocal, mDebug;
    /**
     * Maps each event name to its start time and params. A second userActionBegin with the same
     * name replaces the earlier timer. Every access is inside synchronized(mTimers).
     */
    private Map<String, EventTimer> mTimers = new ArrayMap<>();
    /**
     * Runs on mHandlerThread, so all posted upload runnables, including delayed retries, run one
     * at a time on that one thread.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Gate for the public entry points; it is set only as the last step of init.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);
    private Context mContext;
    /**
     * Day string in yyyy-MM-dd form, fixed when init runs. It names the event file and decides
     * which files the cleanup keeps.
     */
    private String mDate;
    private File mEventFile;

    /**
     * Relative to the external storage root; init appends the package name as a further
     * subdirectory.
     */
    private static final String LOG_EVENT_PATH = File.separator + "tencent/beaconEvent";

    /**
     * Runs on the low-priority pool and deletes every entry in dirPath whose absolute path does
     * not contain mDate, so only today's file survives. It reads mDate, so it must be called after
     * mDate is set.
     */
    private void deleteOtherDaysEventFiles(String dirPath) {
        ThreadPool.runLowPriorityTask(new Runnable() {
            @Override
            public void run() {
                File file = new File(dirPath);
                if (!file.exists()) {
                    return;
                }
                // listFiles returns null when the path is not a directory or cannot be read;
                // nothing is deleted in that case.
                File[] list = file.listFiles();
                if (list != null) {
                    for (File resFile : list) {
                        String filePath = resFile.getAbsolutePath();
                        if (!filePath.contains(mDate)) {
                            File f = new File(filePath);
                            boolean via = f.delete();
                            TaesLog2.debug(TAG, " del :" + via);
                        }
                    }
                }
            }
        });
    }

    /**
     * The handler thread starts once with the singleton, and nothing in this class quits it.
     */
    private EventHelper() {
        mHandlerThread = new HandlerThread("Event_Report_Thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static EventHelper instance = new EventHelper();
    }

    public static EventHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only writes when mSaveLocal or mDebug is set. Each event becomes one line of the form
     * key=<event>  params=<map toString>. If createNewFile throws, the stack trace is printed and
     * the write is skipped.
     */
    private void saveToFile(String event, Map<String, String> params) {
        try {
            if (mSaveLocal || mDebug) {
                if (!mEventFile.exists()) {
                    mEventFile.createNewFile();
                }
                writeEvent2File(mEventFile.getAbsolutePath(), "key=" + event + "  params=" + params + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void uploadBeacon(String event, Map<String, String> params, boolean isTemp, boolean isAppend) {
        // In debug mode nothing reaches the SDK; the event is only written to the local file.
        if (!mDebug) {
            System.out.println("userAction >>>>eventName:" + event + "  params:" + params);
            UserAction.onUserAction(event, true, -1, -1, params, isTemp, isAppend);
        }
    }

    /**
     * Called only after userAction has checked init and the event name. The runnable keeps its own
     * retry counter, so retries of different events do not share a count.
     */
    private void uploadReportEvent(final String event, final Map<String, String> params, final boolean noReuse, final boolean isTemp, final boolean isAppend) {
        mHandler.post(new Runnable() {
            private int mRetryCount = 0;

            @Override
            public void run() {
                // The id is checked on the handler thread each time the runnable runs, so an id
                // that appears later lets the pending events go out on their next retry.
                if (TextUtils.isEmpty(EventHeaderParam.getDevice_info().getsWeCarId())) {
                    mRetryCount++;
                    // Each waiting event counts its own retries and is dropped alone after a
                    // hundred of them: it is not posted again.
                    if (mRetryCount > CACHE_MAX_COUNT) {
                        TaesLog2.debug(TAG, "WeCarId is null, Clear cache Event: " + event);
                    } else {
                        mHandler.postDelayed(this, 3000);
                    }
                } else {
                    // In both merge branches the caller params are put after the header params, so
                    // a caller key that matches a header key overrides it.
                    Map<String, String> params2 = null;
                    Map<String, String> paramsHeader = EventHeaderParam.getHeaderParams();
                    // Null or empty params send the header map exactly as EventHeaderParam
                    // returned it.
                    if (params == null || params.size() == 0) {
                        params2 = paramsHeader;
                    } else if (noReuse) {
                        // merge directly into the header map instead of a copy
                        paramsHeader.putAll(params);
                        params2 = paramsHeader;
                    } else {
                        // Merges into a copy so the map from getHeaderParams stays unchanged.
                        Map<String, String> paramsAll = new HashMap<>(paramsHeader);
                        paramsAll.putAll(params);
                        params2 = paramsAll;
                    }
                    // The callback sees the fully merged map. When it returns true, the event is
                    // neither saved nor uploaded.
                    if (mEventCallBack != null && mEventCallBack.isConsumed(params2)) {
                        TaesLog2.warn(TAG, event + " \u6b64\u4e8b\u4ef6\u88ab\u5df2\u88ab\u6d88\u8d39\uff0c\u4e0d\u518d\u4e0a\u62a5!");
                    } else {
                        saveToFile(event, params2);
                        uploadBeacon(event, params2, isTemp, isAppend);
                    }
                }
            }
        });
    }

    /**
     * A second call after a completed init returns at once. The order matters: the SDK and header
     * context are set up first, the config loader gets mHandler, mDate is computed before the file
     * name and the cleanup, and the gate opens last.
     */
    public void init(Context context, boolean canStorageLocal, boolean debug) {
        if (isInited.get()) {
            return;
        }
        mContext = context;
        mSaveLocal = canStorageLocal;
        mDebug = debug;
        UserAction.initUserAction(context, PackageUtils.isMainAppProcess(context));
        EventHeaderParam.setContenxt(context);
        ReportConfigLoader loader = new ReportConfigLoader(mHandler);
        loader.load(context);

        // For example, with package com.example.app the file is <external
        // root>/tencent/beaconEvent/com.example.app/events-wecar-<mDate>.txt.
        String blackPath = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_EVENT_PATH;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mDate = format.format(new Date());
        File dir = new File(blackPath + File.separator + mContext.getPackageName());
        if (!dir.exists()) {
            // The mkdirs result is ignored. If the directory is missing later, createNewFile in
            // saveToFile throws an IOException, which is caught there.
            dir.mkdirs();
        }
        mEventFile = new File(dir, "events-wecar-" + mDate + ".txt");
        deleteOtherDaysEventFiles(dir.getPath());

        isInited.set(true);
    }

    /**
     * The callback is read on the handler thread each time an event is processed, so setting it
     * before or after init both take effect for events still pending.
     */
    public void setEventCallBack(EventCallBack eventCallBack) {
        this.mEventCallBack = eventCallBack;
    }

    public interface EventCallBack {
        //判断此事件是否已经被消费，是则返回true
        boolean isConsumed(Map<String, String> params);
    }

    /**
     * Defaults noReuse to true, which takes the branch that merges params into the header map
     * itself.
     */
    public synchronized void userAction(String event, Map<String, String> params) {
        userAction(event, params, true);
    }

    /**
     * Uses elapsedRealtime, which keeps counting through sleep and does not move when the wall
     * clock is changed, so the later cost is not skewed by clock changes.
     */
    public void userActionBegin(String eventName, Map<String, String> params) {
        if (!isInited.get()) {
            TaesLog2.debug(TAG, "EventHelper No Init !");
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            TaesLog2.debug(TAG, "eventName:" + eventName + " IllegalArgument!");
            return;
        }
        synchronized (mTimers) {
            mTimers.put(eventName, new EventTimer(SystemClock.elapsedRealtime(), params));
        }
    }

    /**
     * Without a matching userActionBegin, only a debug log is written and no event is sent. A
     * timer is used once: remove makes a second userActionEnd for the same name fall into that
     * branch.
     */
    public void userActionEnd(String eventName, Map<String, String> params) {
        if (!isInited.get()) {
            TaesLog2.debug(TAG, "EventHelper No Init !");
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            TaesLog2.debug(TAG, "eventName:" + eventName + " IllegalArgument!");
            return;
        }
        EventTimer timer = null;
        synchronized (mTimers) {
            timer = mTimers.remove(eventName);
            if (timer != null) {
                long startTime = timer.getStartTime();
                // For example, a begin at elapsedRealtime 5000 ms and an end at 7350 ms give
                // cost_time "2350".
                long costTime = SystemClock.elapsedRealtime() - startTime;
                // With null params a new map carries the timer's params and cost_time. Non-null
                // params are changed in place.
                if (params == null) {
                    params = new HashMap<>();
                }
                // Timer params are put after the caller's, so they win on a key clash. cost_time
                // is put last and replaces any caller value with that key.
                if (timer.getParams() != null && timer.getParams().size() != 0) {
                    params.putAll(timer.getParams());
                }
                params.put("cost_time", "" + costTime);
                // This call is made while holding the mTimers lock and takes the instance lock, so
                // the two locks are acquired in the order mTimers, then this.
                userAction(eventName, params);
            } else {
                TaesLog2.debug(TAG, eventName + " \u8bf7\u5148\u8c03\u7528 userActionBegin \u5f00\u59cb\u8ba1\u65f6");
            }
        }
    }

    public synchronized void userAction(String event, Map<String, String> params, boolean noReuse) {
        // isTemp and isAppend default to false here.
        userAction(event, params, noReuse, false, false);
    }

    public synchronized void userAction(String event, Map<String, String> params, boolean noReuse, boolean isTemp, boolean isAppend) {
        if (!isInited.get()) {
            TaesLog2.debug(TAG, "EventHelper No Init !");
            return;
        }
        if (TextUtils.isEmpty(event)) {
            TaesLog2.debug(TAG, "event:" + event + " IllegalArgument!");
            return;
        }
        // Only posts to the handler; the caller returns before the event is checked for the id,
        // merged or sent.
        uploadReportEvent(event, params, noReuse, isTemp, isAppend);
    }

    /**
     * Appends content to filePath. A failure is logged together with the lost content and is not
     * thrown.
     */
    private void writeEvent2File(String filePath, String content) {
        RandomAccessFile randomFile = null;
        FileChannel fileChannel = null;
        try {
            // 打开一个随机访问文件流，按读写方式
            randomFile = new RandomAccessFile(filePath, "rw");
            fileChannel = randomFile.getChannel();
            // 获得文件通道的排它锁。
            FileLock lock = fileChannel.lock();
            // 移动到文件结尾
            randomFile.seek(randomFile.length());
            // 写入字符串
            randomFile.write(content.getBytes(StandardCharsets.UTF_8));
            // If the write throws, this release is skipped; closing the channel in finally then
            // releases the lock.
            lock.release();
            randomFile.close();
            fileChannel.close();
        } catch (Exception e) {
            TaesLog2.warn(TAG, "writeEvent2File fail :" + e.getMessage() + "\n" + content);
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
