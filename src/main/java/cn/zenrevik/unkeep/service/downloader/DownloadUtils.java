/*
 * Queues download tasks for each download group and hands them one at a time to a download core,
 * starting with the highest-ordinal download type. getInstance lazily builds one instance per
 * DownGroup, and the constructor passes the current shared ThreadMessageHandler to the core, so
 * init should run first. addTask and removeTask post their work to a handler, where the per-type
 * queues are changed and schedule starts the head of the highest-ordinal non-empty queue. When the
 * core calls onTaskFinished, the task is dropped from its queue and scheduling is posted again.
 * Static helpers also resolve a song's quality from local files and delete cached or downloaded
 * copies.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;
import android.text.TextUtils;

import app.bus.MessageManager;
import app.bus.ThreadMessageHandler;
import app.log.LogManager;
import app.player5.ServiceHub;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

import download.DownloadCallback;
import download.DownloadTypeInfo;
import download.QualityTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DownloadUtils implements DownloadCore.TaskCallback {

    /**
     * Static, so each constructor overwrites it and later log lines from every group carry the
     * most recently built group's name followed by "DownloadMgr".
     */
    private static String tag;
    private static final Log LOG = LogFactory.getLog(DownloadUtils.class);
    private DownloadCore core;
    /**
     * One queue per DownType, indexed by ordinal. Slots start null and getTaskQueue fills them on
     * first use; the index order is also the scheduling priority.
     */
    private ArrayList<LinkedList<DownloadCallback>> typeQueues;

    private static ThreadMessageHandler messageHandler;
    private static Handler downloadHandler;
    private static String logTag = "DownloadMgr";
    /**
     * One slot per DownGroup ordinal, filled by getInstance and emptied by release.
     */
    private static DownloadUtils[] instances = new DownloadUtils[DownloadProxy.DownGroup.values().length];


    /**
     * addAndGet increments before returning, so the first task id handed out is 1002.
     */
    private static AtomicInteger taskIdGenerator = new AtomicInteger(1001);

    private DownloadUtils(DownloadProxy.DownGroup downGroup) {
        tag = downGroup + logTag;
        ThreadMessageHandler threadMessageHandler = getMessageHandler();
        LogManager.info(logTag, "DownloadMgr: " + downGroup + " threadMessageHandler: " + threadMessageHandler);
        // When roaming is blocked, the core is a PartDownloadCore, which can download some audio
        // in segments; otherwise the plain DownloadCore is used.
        if (AppConfig.isRoamingBlocked()) {
            core = new PartDownloadCore(threadMessageHandler, this, downGroup.toString());
        } else {
            core = new DownloadCore(threadMessageHandler, this, downGroup.toString());
        }
        // The list is filled with nulls so that set(ordinal, ...) in getTaskQueue is valid. A
        // capacity alone would leave the size at 0, and set would throw.
        final int size = DownloadProxy.DownType.values().length;
        typeQueues = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            typeQueues.add(null);
        }
    }

    /**
     * The lookup asks only for the FLUENT-quality dat cache of the song's rid; nothing is deleted
     * when no path is found.
     */
    public static void clearSongCache(Music music) {
        String cacheFilePath = DownCacheMgr.findDatCacheFile(DownloadProxy.DownType.SONG, false,
                MusicQuality.FLUENT, music.rid);
        if (!TextUtils.isEmpty(cacheFilePath)) {
            DownCacheMgr.deleteTempFile(cacheFilePath);
        }
    }

    /**
     * Deletes the file at filePath if it exists, otherwise the recorded download for a positive
     * rid. It then clears the stored bitrate and resets the music to no file and AUTO quality,
     * even when nothing was deleted.
     */
    public static void clearDownloadedFile(Music music) {
        if (FileUtils.fileExists(music.filePath)) {
            FileUtils.deleteFile(music.filePath);
        } else if (music.rid > 0) {
            DownCacheMgr.DownloadSongInfo down = DownCacheMgr.getDownloadSong(music.rid, 0);
            if (down != null) {
                FileUtils.deleteFile(down.path);
            }
        }
        if (music.rid > 0) {
            DownCacheMgr.removeDownloadSongBitrate(music.rid);
        }
        music.filePath = null;
        music.downQuality = MusicQuality.AUTO;
    }

    private static Handler getDownloadHandler() {
        LogManager.info(tag, "getDownloadHandler handler: " + downloadHandler);
        return downloadHandler;
    }

    /**
     * Creates a type's queue the first time that type is queued, so an empty type costs no list
     * until used.
     */
    private LinkedList<DownloadCallback> getTaskQueue(DownloadProxy.DownType downType) {
        int type = downType.ordinal();
        LinkedList<DownloadCallback> tasks = typeQueues.get(type);
        if (tasks == null) {
            tasks = new LinkedList<>();
            typeQueues.set(type, tasks);
        }
        return tasks;
    }

    /**
     * Tries the cached handler first, then the message handler's own handler, which is cached for
     * later calls. As a last resort it uses new Handler() bound to the calling thread's Looper;
     * that handler is not cached, so each such call builds another.
     */
    private static Handler getHandler() {
        Handler handler = null;
        final ThreadMessageHandler threadMessageHandler = getMessageHandler();
        if ((handler = getDownloadHandler()) == null) {
            if (threadMessageHandler != null) {
                LogManager.info(tag, "getHandler threadMessageHandler: " + threadMessageHandler);
                handler = threadMessageHandler.getHandler();
                downloadHandler = handler;
            }
            if (handler == null) {
                LogManager.info(tag, "getHandler handler is null");
                handler = new Handler();
            }
        } else {
            LogManager.info(tag, "getHandler handler: " + handler);
        }
        return handler;
    }

    /**
     * Returns the same instance for a group until release replaces the array.
     */
    public static DownloadUtils getInstance(DownloadProxy.DownGroup down) {
        int groupType = down.ordinal();
        if (instances[groupType] == null) {
            instances[groupType] = new DownloadUtils(down);
        }
        return instances[groupType];
    }

    public static void init(ThreadMessageHandler messageHandler) {
        LogManager.info(logTag, "init: " + messageHandler);
        DownloadUtils.messageHandler = messageHandler;
        DownCacheMgr.init(messageHandler);
    }

    /**
     * Drops every instance so the next getInstance builds fresh ones; messageHandler and the
     * cached downloadHandler are kept.
     */
    public static void release() {
        LogManager.info(logTag, "release");
        instances=null;
        instances=new DownloadUtils[DownloadProxy.DownGroup.values().length];
    }

    /**
     * 按照优先级处理队列
     */
    private void schedule() {
        // Walks from the highest type ordinal down, so a queued task of a later-declared DownType
        // starts ahead of earlier ones. Only the head of the first non-empty queue is examined.
        for (int i = typeQueues.size() - 1; i >= 0; i--) {
            final LinkedList<DownloadCallback> tasks = typeQueues.get(i);
            if (tasks != null && !tasks.isEmpty()) {
                try {
                    DownloadCallback task = tasks.getFirst();
                    // A head that is already running is left alone. Otherwise core.stop() runs
                    // before start, so whatever the core held is halted before the new task is
                    // handed over.
                    if (task != null && !task.running) {
                        // task has not run
                        LogManager.info(tag, DownloadTypeInfo.INSTANCE.getTypeName(task.downType) + " -> do schedule downloadCore.start task:"
                                + task.taskId + " type:" + task.downType);
                        core.stop();
                        core.start(task);
                    } else {
                        LogManager.info(tag,
                                (task != null ? DownloadTypeInfo.INSTANCE.getTypeName(task.downType) : "playProcess") +
                                        " -> do schedule downloadCore.start task:" + (task != null ? "" + task.taskId : "") +
                                        " isRunning:" + (task != null) + " taskType:" + (task != null ? "" + task.downType : "") );
                    }
                    // Returns after the first non-empty queue whether or not a task was started,
                    // so lower queues wait.
                    return;
                } catch (Exception e) {
                    LogManager.error(tag, "playProcess -> schedule downloadCore.start e: " + e.getMessage());
                }
            }
        }
        LogManager.info(tag, "no more task");
    }

    /**
     * Returns whether a local file exists and sets music.downQuality. A rid of 0 only checks
     * filePath. With rid > 0 and an existing file that is not a try cache, a dat file takes its
     * bitrate from checkDownloadSongBitrate, seeded with the requested quality's bitrate, and a
     * special-named file takes the bitrate parsed from its path. Without a local file, the quality
     * comes from the ad manager's setting and false is returned.
     */
    public static boolean resolveQuality(Music music, MusicQuality quality) {
        boolean hasFileFlag = true;
        // 不需要在线解析
        if (music.rid == 0) {
            hasFileFlag = FileUtils.fileExists(music.filePath);
        } else {
            // 按照指定音质解析
            int targetBitrate = 0;
            // AUTO leaves targetBitrate at 0. For example, an AUTO request on a try-cache file
            // keeps 0 and ends at FLUENT.
            if (quality != MusicQuality.AUTO) {
                targetBitrate = QualityTable.getBitrate(quality, DownloadProxy.DownType.SONG);
            }
            if (FileUtils.fileExists(music.filePath)) {
                // 本地文件存在
                if (!FileUtils.isTryCache(music.filePath)) {
                    if (DownCacheMgr.isDatFile(music.filePath)) {
                        targetBitrate = DownCacheMgr.checkDownloadSongBitrate(music.rid, targetBitrate);
                    } else if (FileUtils.isSpecialName(music.filePath)) {
                        targetBitrate = DownCacheMgr.parseBitrateFromPath(music.filePath);
                    }
                }
                if (targetBitrate > 0) {
                    music.downQuality = MusicQuality.ofBitrate(targetBitrate);
                } else {
                    music.downQuality = MusicQuality.FLUENT;
                }
            } else {
                // 本地文件不存在,需要使用网络试听
                music.downQuality = MusicQuality.fromOrdinal(ServiceHub.getAdMgr()
                        .getQuality());
                hasFileFlag = false;
            }
        }
        return hasFileFlag;
    }

    @Override
    public void onTaskFinished(DownloadCallback task) {
        if (task != null) {
            // The queue for task.downType was created when the task was queued, so get does not
            // return null for a task that went through postTask.
            typeQueues.get(task.downType.ordinal()).remove(task);
            LogManager.info(tag, DownloadTypeInfo.INSTANCE.getTypeName(task.downType) + " -> onTaskFinished taskId:" + task.taskId);
        } else {
            LogManager.error(tag, "onTaskFinished task is null");
        }
        // Scheduling is posted rather than called directly, so it runs on the handler like the
        // queue changes in postTask.
        postSchedule();
    }

    /**
     * Builds the task and returns its id at once; the task is queued, and possibly started, later
     * when the posted subscriber runs.
     */
    public int addTask(final Music music, final DownloadProxy.DownType downType,
                       final MusicQuality quality, final AIDLDownloadDelegate delegate,
                       final Handler callbackHandler) {
        final DownloadCallback task = new DownloadCallback();
        task.taskId = nextTaskId();
        task.downType = downType;
        task.quality = quality;
        task.delegate = delegate;
        task.music = music;
        task.handler = callbackHandler;
        task.strategyType = music.sourceType;
        task.bookId = music.bookId;
        task.chapterId = music.rid;
        // Music that needs payment is marked as a try-listen download.
        if (music.needsPay()) {
            task.tryListen = true;
        } else {
            task.tryListen = false;
        }


        LogManager.info(tag,
                DownloadTypeInfo.INSTANCE.getTypeName(task.downType) + " -> addTask -> :" + (music.name) +
                        ",musicPlayType:" + music.getMusicPlayType() + " id:" + task.taskId + " task.type:" + task.downType+" isTryListenMusic:"+task.tryListen+
                        " isDownloadCloudSource:"+music.isDownloadCloud());

        postTask(task);
        return task.taskId;
    }

    /**
     * Touches are only handled by a PartDownloadCore, which is chosen when roaming is blocked at
     * construction; otherwise this returns false.
     */
    public boolean dispatchTouch(float x, float y) {
        if (core != null && (core instanceof PartDownloadCore)) {
            PartDownloadCore partDownloadCore = (PartDownloadCore) core;
            return partDownloadCore.handleTouch(x, y);
        }
        return false;
    }

    private void postTask(final DownloadCallback task) {
        MessageManager.getInstance().addSubscriberOnHandler(getHandler(), new MessageManager.Subscriber() {

            @Override
            public void call() {
                getTaskQueue(task.downType).add(task);
                schedule();
            }
        });
    }

    private void postSchedule() {
        MessageManager.getInstance().addSubscriberOnHandler(getHandler(), new MessageManager.Subscriber() {

            @Override
            public void call() {
                schedule();
            }
        });
    }

    private static ThreadMessageHandler getMessageHandler() {
        return messageHandler;
    }

    private int nextTaskId() {
        return taskIdGenerator.addAndGet(1);
    }

    /**
     * On the handler, searches every group's queues for the id. The first match is stopped if
     * running, removed, and the search ends; an unknown id changes nothing.
     */
    public static void removeTask(final int taskId) {
        MessageManager.getInstance().addSubscriberOnHandler(getHandler(), new MessageManager.Subscriber() {

            @Override
            public void call() {
                if (instances == null) {
                    return;
                }
                for (DownloadUtils instance : instances) {
                    if (instance == null) {
                        continue;
                    }
                    for (LinkedList<DownloadCallback> tasks : instance.typeQueues) {
                        if (tasks == null || tasks.isEmpty()) {
                            continue;
                        }
                        // A copy is iterated so the list itself can be changed during the walk.
                        final Object[] list = tasks.toArray();
                        for (Object object : list) {
                            if (object instanceof DownloadCallback) {
                                DownloadCallback task = (DownloadCallback) object;
                                if (task.taskId == taskId) {
                                    // stop download
                                    if (task.running) {
                                        // The core is stopped only for a running task; removeTask
                                        // itself does not call schedule afterwards.
                                        instance.core.stop();
                                    }
                                    LogManager.info(tag, "playProcess -> removeTask -> taskName:" + ((task.music != null ? task.music.name : "")) + " id:" + task.taskId + " running:" + task.running);
                                    tasks.remove(task);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
