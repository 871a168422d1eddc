/*
 * Runs a video download queue on top of the shared download proxy. Two in-memory lists are
 * mirrored to a database: tasks not yet finished (waiting, running, paused or failed) and finished
 * ones. Public calls change task states and then call startNextTask, which hands the first Waiting
 * task to the proxy while fewer than MAX_DOWNLOAD_COUNT are running. The proxy reports back
 * through the delegate, whose callbacks update and persist the current task; onFinish frees the
 * slot and starts the next task. downloadingCount, curTask and both lists are shared state that
 * these methods read and change.
 */
package cn.zenrevik.mod.download.video;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.video.db.IVideoDownloadDb;
import cn.zenrevik.mod.download.video.db.VideoDownloadDb;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import cn.zenrevik.unkeep.service.downloader.strategies.DownMVStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoDownloadMgrImp implements IVideoDownloadMgr {
    private static final String TAG = "VideoDownloadMgrImp";
    /**
     * startNextTask compares downloadingCount against this cap, so with a value of 1 only one
     * video downloads at a time.
     */
    private static final int MAX_DOWNLOAD_COUNT = 1;
    private List<VideoDownloadTask> downloadedTasks = new ArrayList<VideoDownloadTask>();
    private List<VideoDownloadTask> downloadingTasks = new ArrayList<VideoDownloadTask>();
    /**
     * Raised only in startInnerTask and lowered only in onFinish and stopInnerTask. These must
     * stay paired, or startNextTask either never starts another task or starts too many.
     */
    private int downloadingCount = 0;
    /**
     * The task last handed to the proxy. Delegate callbacks compare their taskID with its taskId
     * and drop events for any other download.
     */
    private VideoDownloadTask curTask;
    private IVideoDownloadDb downloadDb = new VideoDownloadDb();

    /**
     * Receives proxy events. Each callback works only on curTask and writes the changed task back
     * to the database.
     */
    private DownloadDelegate delegate = new DownloadDelegate() {

        @Override
        public void onStart(int taskID, int category, final String url, final String localPath,
                int fileSize, int offset, int percentage, final DataSrc dataSrc, long size, long startTime) {

            KwLog.debug(TAG, "DownloadDelegate_Start: " + taskID + " type: " + category + " url: " + url + " tempPath: "
                    + localPath);

            VideoDownloadTask task = getCurTask();

            if (task == null || task.getTaskId() != taskID) {
                return;
            }

            // fileSize is the total length and offset the bytes already present, so a resumed
            // download starts with a non-zero current size.
            task.setState(DownloadState.Downloading);
            task.setTotalSize(fileSize);
            task.setCurrentSize(offset);

            downloadDb.updateTask(task);
        }

        @Override
        public void onFinish(int taskID, int category, ErrorCode err, final String savePath,
                int fileType, ErrorExtraInfo info) {

            KwLog.debug(TAG, "DownloadDelegate_Finish: " + taskID + " type: " + category + " err: " + err + " savePath: "
                    + savePath);

            VideoDownloadTask task = getCurTask();
            if (task == null || task.getTaskId() != taskID) {
                return;
            }

            // On success the task moves from the downloading list to the downloaded list. On
            // failure it stays in downloadingTasks as Failed, and startNextTask skips it until a
            // resume sets it back to Waiting.
            if (err == ErrorCode.SUCCESS) {
                task.setState(DownloadState.Finished);
                downloadingTasks.remove(task);
                downloadedTasks.add(task);
            } else {
                task.setState(DownloadState.Failed);
            }

            downloadDb.updateTask(task);
            // The slot must be freed before startNextTask. Otherwise the count would still be 1,
            // equal to the cap, and the next task would not start.
            downloadingCount--;
            startNextTask();
        }

        @Override
        public void DownloadDelegate_Progress(int taskID, int category, int fileSize, int offset, float speed) {

            KwLog.debug(TAG, "DownloadDelegate_Progress: " + taskID + " type: " + category + " current: " + offset
                    + " totalLen: " + fileSize);

            VideoDownloadTask task = getCurTask();
            if (task == null || task.getTaskId() != taskID) {
                return;
            }

            // Every progress event is written to the database, so the stored sizes track the
            // latest offset.
            task.setTotalSize(fileSize);
            task.setCurrentSize(offset);
            downloadDb.updateTask(task);
        }
    };

    /**
     * Queues a task unless the database already holds the same id and type at equal or higher
     * quality with its file on disk. Example: stored quality 2 with the file present, new request
     * 1, so nothing is queued. Stored quality 1, new request 2, so the old entry is replaced.
     */
    private void _addTask(VideoDownloadTask task) {
        VideoDownloadTask downTask = findTask(task.getId(), task.getType());
        String path = getFilePath(downTask);
        if (downTask != null && downTask.getQuality() >= task.getQuality() && (!TextUtils.isEmpty(path))) {
            KwLog.debug(TAG, "已经存在高画质的视频了");
            return;
        }

        // Replacement drops the old downloaded record and cancels and unlinks any queued entry
        // with the same id and type, so only the new quality stays queued.
        if (downTask != null) {
            removeDownloadedTask(downTask);
            Iterator<VideoDownloadTask> it = downloadingTasks.iterator();
            while (it.hasNext()) {
                VideoDownloadTask old = it.next();
                if (old.getId() == downTask.getId() && old.getType() == downTask.getType()) {
                    stopInnerTask(old);
                    it.remove();
                }
            }
        }

        // The task is only marked Waiting and stored; callers must call startNextTask to launch
        // it.
        task.setState(DownloadState.Waiting);
        downloadDb.addTask(task);
        downloadingTasks.add(task);
    }

    private VideoDownloadTask findTask(long id, int type) {
        return downloadDb.findTask(id, type);
    }

    /**
     * Pauses a task in any state other than Failed, Paused or Finished, including Waiting. Returns
     * false when the state was left unchanged.
     */
    private boolean justPauseTask(VideoDownloadTask task) {
        KwLog.debug(TAG, "justPauseTask: " + task);
        if (task.getState() == DownloadState.Failed || task.getState() == DownloadState.Paused
                || task.getState() == DownloadState.Finished) {
            return false;
        }

        // stopInnerTask cancels only a task still in Preparing or Downloading, so it must run
        // before the state becomes Paused.
        stopInnerTask(task);
        task.setState(DownloadState.Paused);
        notifyStateChanged(task);
        return true;
    }

    /**
     * Both Paused and Failed tasks go back to Waiting, so a resume also retries a failed task.
     * Starting it is left to startNextTask.
     */
    private boolean justResumeTask(VideoDownloadTask task) {
        KwLog.debug(TAG, "justResumeTask: " + task);
        if (task.getState() == DownloadState.Paused || task.getState() == DownloadState.Failed) {
            task.setState(DownloadState.Waiting);
            notifyStateChanged(task);
            return true;
        }
        return false;
    }

    private void notifyStateChanged(VideoDownloadTask task) {
    }

    /**
     * Takes the slot before calling the proxy. The id the proxy returns becomes taskId, which the
     * delegate callbacks match against. The stored int quality is turned back into a MusicQuality
     * by ordinal.
     */
    private void startInnerTask(VideoDownloadTask task) {
        downloadingCount++;
        KwLog.debug(TAG, "startInnerTask " + task);
        int taskId = MainService.getDownloadProxy().addTask(VideoTaskUtils.taskToMusic(task), DownloadProxy.DownType.VIDEO,
                MusicQuality.ordinalToMusicQuality(task.getQuality()), delegate, null);
        curTask = task;
        curTask.setTaskId(taskId);
        curTask.setState(DownloadState.Preparing);
        notifyStateChanged(curTask);
    }

    /**
     * Launches the first Waiting task in list order. It does nothing when the slot is taken or no
     * task is waiting.
     */
    private void startNextTask() {
        KwLog.debug(TAG, "开始下一个任务");
        if (downloadingCount >= MAX_DOWNLOAD_COUNT) {
            KwLog.debug(TAG, "已有正在下载的任务，等待");
            return;
        }

        for (VideoDownloadTask task : downloadingTasks) {
            if (task.getState() == DownloadState.Waiting) {
                startInnerTask(task);
                break;
            }
        }
    }

    /**
     * Does nothing when no task is running. Clearing curTask makes later callbacks for the
     * cancelled id fail the delegate's match.
     */
    private void stopInnerTask(VideoDownloadTask task) {
        VideoDownloadTask curtTask = getCurTask();
        if (curtTask == null) {
            return;
        }

        // Only the running task in Preparing or Downloading state is cancelled. The id check keeps a
        // different task from releasing the slot.
        if (curtTask.getTaskId() == task.getTaskId() && (task.getState() == DownloadState.Downloading
                || task.getState() == DownloadState.Preparing)) {
            LogMgr.log(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task);
            MainService.getDownloadProxy().removeTask(task.getTaskId());
            downloadingCount--;
            curTask = null;
        }
    }

    /**
     * Queues the task and, if the slot is free, starts the first waiting task, which need not be
     * this one.
     */
    @Override
    public void addTask(VideoDownloadTask task) {
        _addTask(task);
        startNextTask();
    }

    /**
     * A null or empty list is ignored. All tasks are queued first and startNextTask runs once, so
     * only the first Waiting task starts.
     */
    @Override
    public void addTasks(List<VideoDownloadTask> tasks) {
        KwLog.debug(TAG, "addTasks: " + tasks);
        if (tasks == null || tasks.isEmpty()) {
            KwLog.debug(TAG, "task为空");
            return;
        }

        for (VideoDownloadTask task : tasks) {
            _addTask(task);
        }

        startNextTask();
    }

    protected VideoDownloadTask getCurTask() {
        return curTask;
    }

    @Override
    public List<VideoDownloadTask> getDownloadedTasks() {
        return downloadedTasks;
    }

    @Override
    public List<VideoDownloadTask> getDownloadingTasks() {
        return downloadingTasks;
    }

    /**
     * Rebuilds the save path the MV strategy would use and returns it only if that file exists,
     * else null. TYPE_MV maps to DOWNMV and any other type to VIDEO. Qualities above FLUENT's
     * ordinal map to HIGHQUALITY, so only two tiers are told apart.
     */
    public String getFilePath(VideoDownloadTask task) {
        if (task == null) {
            return null;
        }

        DownMVStrategy saveStrategy = new DownMVStrategy();
        FinalDownloadTask finalTask = new FinalDownloadTask();
        finalTask.type = (task.getType() == VideoDownloadTask.TYPE_MV) ? DownloadProxy.DownType.DOWNMV
                : DownloadProxy.DownType.VIDEO;
        finalTask.music = VideoTaskUtils.taskToMusic(task);
        finalTask.quality = (task.getQuality() > MusicQuality.FLUENT.ordinal() ? MusicQuality.HIGHQUALITY
                : MusicQuality.FLUENT);
        String path = saveStrategy.createSavePath(finalTask);
        if (KwFileUtils.isFileExists(path)) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * Loads stored tasks into the lists by appending, so a second call would add duplicates.
     * Nothing is started here.
     */
    @Override
    public void init() {
        downloadingTasks.addAll(downloadDb.getUnFinishTasks());
        downloadedTasks.addAll(downloadDb.getFinishTasks());
    }

    /**
     * Every non-terminal task, Waiting ones included, becomes Paused. No Waiting task is left, so
     * no next task is started.
     */
    @Override
    public void pauseAllTasks() {
        KwLog.debug(TAG, "pauseAllTasks");
        for (VideoDownloadTask task : downloadingTasks) {
            justPauseTask(task);
        }
    }

    /**
     * Pausing the running task frees the slot, and startNextTask then fills it with the next
     * Waiting task.
     */
    @Override
    public void pauseTask(VideoDownloadTask task) {
        KwLog.debug(TAG, "pauseTask");
        justPauseTask(task);
        startNextTask();
    }

    @Override
    public void release() {
    }

    /**
     * Clears the in-memory list and the stored finished rows; the shown code does not delete any
     * files.
     */
    @Override
    public void removeAllDownloadedTasks() {
        downloadedTasks.clear();
        downloadDb.removeAllDownloaded();
    }

    /**
     * The running task is cancelled first so the proxy stops it and the slot count drops before
     * the list and rows are cleared.
     */
    @Override
    public void removeAllDownloadingTasks() {
        for (VideoDownloadTask task : downloadingTasks) {
            stopInnerTask(task);
        }
        downloadingTasks.clear();
        downloadDb.removeAllDownloading();
    }

    /**
     * List removal uses reference equality, because VideoDownloadTask does not override equals.
     */
    @Override
    public void removeDownloadedTask(VideoDownloadTask task) {
        downloadedTasks.remove(task);
        downloadDb.remove(task);
    }

    /**
     * The task is cancelled if it is running, then unlinked and deleted from the database. The
     * freed slot goes to the next Waiting task.
     */
    @Override
    public void removeDownloadingTask(VideoDownloadTask task) {
        KwLog.debug(TAG, "removeTask: " + task);
        stopInnerTask(task);
        downloadingTasks.remove(task);
        downloadDb.remove(task);
        startNextTask();
    }

    /**
     * Each Paused or Failed task becomes Waiting, and then one task starts if the slot is free.
     */
    @Override
    public void resumeAllTasks() {
        KwLog.debug(TAG, "resumeAllTasks");
        for (VideoDownloadTask task : downloadingTasks) {
            justResumeTask(task);
        }
        startNextTask();
    }

    /**
     * A Paused or Failed task goes back to Waiting. startNextTask then starts the first waiting
     * task, which may not be this one.
     */
    @Override
    public void resumeTask(VideoDownloadTask task) {
        KwLog.debug(TAG, "resumeTask:" + task);
        justResumeTask(task);
        startNextTask();
    }

}
