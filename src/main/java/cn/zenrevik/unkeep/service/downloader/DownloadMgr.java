/*
 * Queues download requests for each download group and runs them one at a time through a
 * DownloadCore, with one manager instance per DownGroup. Each request becomes a DownloadCallback
 * task in a list chosen by its DownType. List changes and scheduling passes are posted to the
 * shared thread handler, so the lists are touched from that handler. schedule picks the head of
 * the highest-ordinal non-empty list, and onTaskFinished removes the finished task and schedules
 * again. init and setDownloadThreadHandler must be called before getInstance and before adding,
 * removing or stopping tasks, because those steps use the two handlers; static helpers also delete
 * or check downloaded song files through DownCacheMgr.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;
import android.text.TextUtils;

import app.bus.ThreadMessageHandler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

import download.DownloadCallback;
import download.QualityTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadMgr implements DownloadCore.TaskCallback {
    /**
     * Handler on which task-list changes and scheduling passes run; set by init.
     */
    private static ThreadMessageHandler threadHandler;
    /**
     * Passed to each DownloadCore when a manager is built, so it must be set before the first
     * getInstance for a group.
     */
    private static ThreadMessageHandler downloadThreadHandler;
    private DownloadCore downloadCore;


    /**
     * One lazily created manager per DownGroup, indexed by the group's ordinal.
     */
    private static DownloadMgr[] managers = new DownloadMgr[DownloadProxy.DownGroup.values().length];

    public static void init(ThreadMessageHandler handler) {
        threadHandler = handler;
        DownCacheMgr.init(threadHandler);
    }

    public static void setDownloadThreadHandler(ThreadMessageHandler threadHandler) {
        downloadThreadHandler = threadHandler;
    }

    /**
     * Creates the group's manager on the first request and returns that same instance afterwards.
     */
    public static DownloadMgr getInstance(DownloadProxy.DownGroup gruop) {
        int n = gruop.ordinal();
        if (managers[n] == null) {
            managers[n] = new DownloadMgr(gruop);
        }
        return managers[n];
    }

    /**
     * Shared by all groups so task IDs are unique across managers; because addAndGet increments
     * before returning, the first ID handed out is 1002.
     */
    private static AtomicInteger nextTaskID = new AtomicInteger(1001);

    /**
     * The index is the DownType ordinal; slots start as null and getGroup creates each list on
     * first use.
     */
    private ArrayList<LinkedList<DownloadCallback>> taskGroups;     // 每种优先级的任务列表

    private String TAG;

    private DownloadMgr(DownloadProxy.DownGroup gruop) {
        TAG = gruop + "DownloadMgr";

        // Offline mode uses PartDownloadCore, the only core that downloadNextPart acts on;
        // otherwise a plain DownloadCore is used.
        if (KwBuildConfig.isOfflineMode()) {
            downloadCore = new PartDownloadCore(downloadThreadHandler, this, gruop.toString());
        } else {
            downloadCore = new DownloadCore(downloadThreadHandler, this, gruop.toString());
        }

        int length = DownloadProxy.DownType.values().length;
        // The capacity argument creates no slots, so nulls are added to make get and set by
        // ordinal valid.
        taskGroups = new ArrayList<LinkedList<DownloadCallback>>(length);
        for (int i = 0; i < length; i++) {
            taskGroups.add(null);
        }
    }

    private int newTaskID() {
        return nextTaskID.addAndGet(1);
    }

    /**
     * The list change is posted to the thread handler instead of being made on the caller's
     * thread, and schedule then posts its pass to the same handler.
     */
    private void add(final DownloadCallback task) {
        MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(),
                new MessageManager.Runner() {
                    @Override
                    public void call() {
                        LinkedList<DownloadCallback> list = getGroup(task.downType);
                        list.add(task);
                    }
                });
        KwLog.log("kuwolog", "测试播放 addTask to schedule ");
        schedule(0);
    }

    /**
     * Scans lists from the highest DownType ordinal down and acts only on the head of the first
     * non-empty list: a head that is not running gets the core restarted on it, and a running head
     * is left alone. Lower lists wait until higher ones drain. Example: with two tasks under
     * ordinal 0 and one under ordinal 2, the ordinal-2 task runs first.
     */
    private void schedule(int delay) {
        LogMgr.e(TAG, "schedule in");
        MessageManager.getInstance().asyncRunTargetHandler(
                threadHandler.getHandler(), delay, new MessageManager.Runner() {
                    @Override
                    public void call() {
                        LogMgr.e(TAG, "do schedule");
                        int size = taskGroups.size();
                        for (int i = size - 1; i >= 0; --i) {
                            LinkedList<DownloadCallback> list = taskGroups.get(i);
                            if (list != null && list.size() > 0) {
                                DownloadCallback ftask = list.getFirst();
                                if (!ftask.running) {
                                    KwLog.log("kuwolog", "测试播放 schedule start");
                                    // Stops whatever the core is currently running before it
                                    // starts the new head.
                                    downloadCore.stop();
                                    downloadCore.start(ftask);
                                }
                                return;
                            }
                        }

                        LogMgr.e(TAG, "no more task");
                    }
                });
    }

    /**
     * Searches every manager's lists, since IDs are shared across groups. It stops the core if the
     * matching task is running, removes the task and returns at the first match.
     */
    public static void removeTask(final int taskID) {
        MessageManager.getInstance().asyncRunTargetHandler(
                threadHandler.getHandler(), new MessageManager.Runner() {
                    @Override
                    public void call() {
                        for (DownloadMgr mgr : managers) {
                            if (mgr != null) {
                                for (LinkedList<DownloadCallback> list : mgr.taskGroups) {
                                    if (list == null) {
                                        continue;
                                    }
                                    // Iterates over an array snapshot so that removing from the
                                    // list inside the loop does not disturb the iteration.
                                    for (Object obj : list.toArray()) {
                                        if (obj instanceof DownloadCallback) {
                                            DownloadCallback task = (DownloadCallback) obj;
                                            if (task.taskId == taskID) {

                                                if (task.running) {
                                                    mgr.downloadCore.stop();
                                                    KwLog.log("kuwolog", "测试播放 removetask schedule ");
                                                }
                                                list.remove(task);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds a song task at the given quality, queues it under its DownType and returns the ID
     * that callers pass to removeTask. Queuing is asynchronous, so the ID comes back before the
     * task is in a list.
     */
    public int addTask(final Music music, DownloadProxy.DownType type, final MusicQuality quality,
                       AIDLDownloadDelegate delegate,
                       Handler targetHandler) {
        DownloadCallback task = new DownloadCallback();
        task.taskId = newTaskID();
        task.downType = type;
        task.quality = quality;
        task.delegate = delegate;
        task.music = music;
        task.handler = targetHandler;

        LogMgr.e(TAG, "addTask:" + music.name + " id:" + task.taskId);
        add(task);
        return task.taskId;
    }

    /**
     * Builds a URL-to-path task that is queued under DownType.FILE.
     */
    public int addTask(String url, String savePath,
                       DownloadProxy.DownType type,
                       AIDLDownloadDelegate delegate,
                       Handler targetHandler) {
        DownloadCallback task = new DownloadCallback();
        task.taskId = newTaskID();
        task.downType = DownloadProxy.DownType.FILE;
        task.delegate = delegate;
        task.url = url;
        task.savePath = savePath;
        task.handler = targetHandler;

        LogMgr.e(TAG, "addTask:" + url);
        add(task);
        return task.taskId;
    }

    /**
     * Returns the list for the type's ordinal and creates and stores it on first use; it is called
     * from add's runner on the thread handler.
     */
    private LinkedList<DownloadCallback> getGroup(DownloadProxy.DownType type) {
        int group = type.ordinal();
        LinkedList<DownloadCallback> list = taskGroups.get(group);
        if (list == null) {
            list = new LinkedList<DownloadCallback>();
            taskGroups.set(group, list);
        }
        return list;
    }

    @Override
    public void onTaskFinished(DownloadCallback downTask) {
        LogMgr.e(TAG, "onTaskFinished");
        if (downTask != null) {
            LinkedList<DownloadCallback> list = taskGroups.get(downTask.downType.ordinal());
            list.remove(downTask);
        }
        schedule(0);
    }

    // 任务只会全部停止，不会胜场某个任务
    public static void stopNow() {
        // Runs synchronously on the thread handler, so the caller returns only after every core
        // has been stopped and every list cleared.
        MessageManager.getInstance().syncRunTargetHandler(threadHandler.getHandler(), new MessageManager.Runner() {
            @Override
            public void call() {
                for (DownloadMgr mgr : managers) {
                    if (mgr != null) {
                        mgr.downloadCore.stop();
                        int size = mgr.taskGroups.size();
                        for (int i = size - 1; i >= 0; --i) {
                            LinkedList<DownloadCallback> list = mgr.taskGroups.get(i);
                            if (list != null) {
                                list.clear();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes the song file at filePath, or, if no file exists there, the cached download found by
     * rid. It then removes the recorded bitrate and resets the Music so that it no longer points
     * at a local file.
     */
    public static void deleteDownloadMusic(Music music) {
        if (KwFileUtils.isFileExist(music.filePath)) {
            KwFileUtils.deleteFile(music.filePath);
        } else {
            long rid = music.rid;
            if (rid > 0) {
                DownCacheMgr.DownloadSongInfo info = DownCacheMgr.getDownloadSong(rid, 0);
                if (info != null) {
                    KwFileUtils.deleteFile(info.path);
                }
            }
        }
        long rid = music.rid;
        if (rid > 0) {
            DownCacheMgr.removeDownloadSongBitrate(rid);
        }
        music.filePath = null;
        music.downQuality = MusicQuality.AUTO;
    }

    public static void deleteDownloadCache(Music music) {
        // Looks up the temporary cache file for this rid under SONG at FLUENT quality and deletes
        // it when a non-empty path comes back.
        String path = DownCacheMgr.findDatCacheFile(DownloadProxy.DownType.SONG, false, MusicQuality.FLUENT,
                music.rid);
        if (!TextUtils.isEmpty(path)) {
            DownCacheMgr.deleteTempFile(path);
        }
    }

    /**
     * Returns whether a local file exists for the song. With rid 0 only filePath is checked.
     * Otherwise the requested quality becomes a bitrate (0 for AUTO), DownCacheMgr reports the
     * bitrate to play, and if filePath exists music.downQuality is set from that bitrate, or
     * FLUENT when it is 0 or less. Example: AUTO quality, bitrate2play 0 and an existing file give
     * true with downQuality FLUENT.
     */
    public static boolean syncCheckHasLocalFile(Music music, MusicQuality quality) {
        boolean ret = true;
        if (music.rid == 0) {
            ret = KwFileUtils.isFileExist(music.filePath);
        } else {
            int bitrate = 0;
            if (quality != MusicQuality.AUTO) {
                bitrate = QualityTable.getBitrate(quality, DownloadProxy.DownType.SONG);
            }
            int bitrate2play = DownCacheMgr.checkDownloadSongBitrate(music.rid, bitrate);

            if (KwFileUtils.isFileExist(music.filePath)) {
                if (bitrate2play > 0) {
                    music.downQuality = MusicQuality.ofBitrate(bitrate2play);
                } else {
                    // 下载没写音质，默认为流畅
                    music.downQuality = MusicQuality.FLUENT;
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Only the part-based core used in offline mode supports this; with any other core it returns
     * false.
     */
    public boolean downloadNextPart() {
        if (null != downloadCore && downloadCore instanceof PartDownloadCore) {
            return ((PartDownloadCore) downloadCore).retryNextPart();
        }
        return false;
    }

    /**
     * Forwards a playback position and rate to the part-based core's touch handling; returns false
     * for other cores.
     */
    public boolean downloadNextPart(float position, float playRate) {
        if (null != downloadCore && downloadCore instanceof PartDownloadCore) {
            return ((PartDownloadCore) downloadCore).handleTouch(position, playRate);
        }
        return false;
    }

}
