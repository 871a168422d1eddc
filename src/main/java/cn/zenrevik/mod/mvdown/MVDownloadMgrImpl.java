/*
 * Queues MV downloads and runs them one at a time. It keeps in-memory task and music lists in step
 * with a database helper, and reports each change to observers and the notification manager. Tasks
 * with grade type 100 also send a broadcast. downloadMv decides whether a request is new, a
 * quality upgrade of a queued item, or already satisfied, then leaves a Waiting task in taskList.
 * startNextTask launches the first Waiting task that passes the space check. Download callbacks
 * are re-posted through MessageManager and act only when their id matches currentTask. A
 * successful finish moves the item to the downloaded list and starts the next task.
 */
package cn.zenrevik.mod.mvdown;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.imageloader.AsyncImageLoader;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.mod.mvcache.db.MVCacheDBHelper;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.downloader.DownCacheMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MVDownloadMgrImpl implements IMVDownloadMgr
{
    /**
     * 下载列表
     */
    ArrayList taskList = new ArrayList();
    /**
     * V2下载任务列表
     */
    MusicList downloadMusicList;


    /**
     * V1已经下载的列表
     */
    MusicList cachedMusicList;

    /**
     * 正在运行的任务个数
     */
    int runningCount = 0;
    /**
     * 当前的下载任务
     */
    static DownloadTask currentTask;
    /**
     * Set by startNextTask when a space check fails; within this class it is never read or reset.
     */
    private boolean hasError = false;

    /**
     * The STATE_* values are sent as "downState" in the broadcast extras. reportTaskState maps
     * each DownloadState to one of them.
     */
    private static int STATE_NONE = 1;
    static int STATE_DOWNLOADING = 2;
    private static int STATE_PAUSED = 3;
    static int STATE_FAILED = 4;
    static int STATE_FINISHED = 5;
    static int STATE_UNSUPPORTED = 6;


    MVCacheDBHelper dbHelper;

    /**
     * Pauses every task when the wifi-only setting is on and the new connection is not wifi.
     * Nothing here resumes them when wifi returns.
     */
    private AppObserver appObserver = new AppObserver()
    {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi)
        {
            boolean onlyUseWifi = ConfMgr.getBooleanValue("", "audition_use_only_wifi_enable", false);
            if (onlyUseWifi && !isWifi)
                pauseAll();
        }
    };

    /**
     * Returns null for non-positive ids without scanning. Otherwise it returns the first task in
     * queue order whose music has the same rid.
     */
    private DownloadTask findTask(long rid)
    {
        if (rid <= 0)
            return null;

        for (int i = 0; i < taskList.size(); i++)
        {
            DownloadTask shifterTask = (DownloadTask) taskList.get(i);
            if (shifterTask.music.rid == rid)
            {
                return shifterTask;
            }
        }
        return null;
    }

    private DownloadTask newWaitingTask(Music music, DownloadProxy.Quality q)
    {
        return newTask(music, q, DownloadState.Waiting);
    }

    /**
     * Sets the shared music's downQuality to q, so the caller's Music object is changed as well.
     * Progress is derived from sizes already saved. For example, downSize 500 with fileSize 2000
     * gives 0.25. A zero fileSize leaves progress at 0 and avoids a division by zero.
     */
    private DownloadTask newTask(Music music, DownloadProxy.Quality q, DownloadState state)
    {
        DownloadTask task = new DownloadTask();
        task.music = music;
        task.music.downQuality = q;
        task.state = state;
        task.progress = 0;
        task.quality = q;
        if (music.fileSize != 0)
            task.progress = ((float) music.downSize) / music.fileSize;
        return task;
    }

    private DownloadDelegate downloadDelegate = new DownloadDelegate()
    {

        @Override
        public void DownloadDelegate_Start(final int nid, int rid, String format, String fileName, final int totalSize,
                                           int playable, int prepare, DataSrc ds)
        {

            // Callbacks are re-posted as Runners so they update the shared task state through
            // MessageManager. The id check drops callbacks from a download that was stopped or
            // replaced.
            MessageManager.getInstance().asyncRun(new Runner() {
                @Override
                public void call() {
                    if (currentTask != null && currentTask.taskId == nid)
                    {
                        currentTask.music.fileSize = totalSize;
                        currentTask.state = DownloadState.Downloading;
                        updateTaskState(currentTask);
                    }
                }
            });
        }

        @Override
        public final void DownloadDelegate_Progress(final int nid, int rid, final int total,
                final int finish, final float speed)
        {
            MessageManager.getInstance().asyncRun(new  Runner()
            {
                @Override
                public void call()
                {
                    if (currentTask != null && currentTask.taskId == nid)
                    {
                        currentTask.music.downSize = finish;
                        currentTask.speed = speed;
                        if (total != 0)
                        {
                            currentTask.progress = ((float) finish) / total;
                        }
                        // Each progress tick also persists downSize, so tasks reloaded by init
                        // resume from the saved size.
                        dbHelper.updateMusic(currentTask.music, dbHelper.TYPE_DOWNLOADING);
                        notifyProgress(currentTask);
                    }
                }

            });
        }

        @Override
        public final void DownloadDelegate_Finish(final int nid, final int rid, final ErrorCode error, final String realPath,
                final Music music)
        {
            // Only the task whose id matches currentTask is touched. A success moves the music
            // into the downloaded records, while a failure leaves the task in taskList as Failed.
            // Either way, runningCount is decremented and the next waiting task is started.
            MessageManager.getInstance().asyncRun(new  Runner()
            {
                @Override
                public void call()
                {
                    if (currentTask != null && currentTask.taskId == nid)
                    {
                        updateTaskState(currentTask);
                        if (error == ErrorCode.SUCCESS)
                        {
                            currentTask.music.downSize = currentTask.music.fileSize;
                            currentTask.progress = 1;
                            currentTask.state = DownloadState.Finished;
                            currentTask.music.filePath = realPath;
                            updateTaskState(currentTask);


                            //download已添加，这里只需要判断v1是否更新
                            int index = cachedMusicList.indexOfRid(currentTask.music.rid);
                            // If an older download of the same rid exists, its MV file is deleted
                            // first and the existing entry is overwritten in place. Otherwise a
                            // new downloaded row is added and the list is reloaded from the
                            // database.
                            if (index != -1)//更新
                            {
                                Music existedMusic = cachedMusicList.get(index);
                                deleteMvFile(existedMusic);
                                existedMusic.format = currentTask.music.format;
                                existedMusic.picUrl = currentTask.music.picUrl;
                                existedMusic.downQuality = currentTask.music.downQuality;
                                existedMusic.downSize = currentTask.music.downSize;
                                existedMusic.filePath = currentTask.music.filePath;
                                dbHelper.updateMusic(existedMusic, dbHelper.TYPE_DOWNLOADED);
                            }
                            else//添加下载
                            {
                                dbHelper.addDownloaded(currentTask.music);
                                cachedMusicList = dbHelper.getDownloadedList();
                            }


                            // Clearing currentTask here means later callbacks for this id fall
                            // through the id check.
                            taskList.remove(currentTask);
                            if(currentTask != null && currentTask.music != null)
                                ((MusicListInner) downloadMusicList).removeMusic(currentTask.music);
                            currentTask = null;
                            notifyListChanged();
                        }
                        else
                        {
                            currentTask.state = DownloadState.Failed;
                            updateTaskState(currentTask);
                        }
                        // Frees the single running slot that startNextTask checks.
                        runningCount--;
                        startNextTask();
                    }
                }
            });

            // This runs outside the Runner and the id check, so every failed finish is reported to
            // playback observers, even for a task that is no longer current.
            if (!error.equals(ErrorCode.SUCCESS))
            {
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new  Caller()
                {

                    @Override
                    public void call()
                    {
                        ((IPlayControlObserver) ob).IPlayControlObserver_PlayFailed(
                                toPlayErrorCode(error), false);
                    }
                });
            }
        }
    };

    /**
     * 将下载的出错码转化成播放的出错码，参数是DownloadDelegate中的错误码，
     * 返回PlayDelegate中的错误码
     */

    private PlayDelegate.ErrorCode toPlayErrorCode(DownloadDelegate.ErrorCode error)
    {
        // Unlisted codes fall into the default case and become OTHERDOWNERR, the same result as
        // OTHERS.
        switch (error)
        {
            case LIMIT_SPACE:
                return PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case SYLALIA_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_SYLALIA;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case SUCCESS:
                return PlayDelegate.ErrorCode.SUCCESS;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case OTHERS:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
                case LIMIT_SPACE_MV:
                    return PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR_MV;
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    private String getFormat(Music music)
    {
        // An explicit MV download quality takes priority over the format string. When neither
        // gives an answer, the result defaults to "MP4".
        if (music.downQuality == Quality.Q_MV_HIGH) {
            return "MP4";
        } else if (music.downQuality == Quality.Q_MV_LOW) {
            return "MP4L";
        }

        if ("MP4".equals(music.format)) {
            return "MP4";
        } else if ("MP4L".equals(music.format)) {
            return "MP4L";
        }


        return "MP4";
    }

    /**
     * 记录新增的下载数，并且通知界面
     */
    private void addCountAndNotify(int count)
    {
        // Stores count rather than adding to it, so each call overwrites the saved number.
        // downloadMv always passes 1.
        ConfMgr.setIntValue("download", "mvdownload_add_count", count, true);
        final int va = count;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVDOWNLOAD, new  Caller()
        {

            @Override
            public void call()
            {
                ((IMVDownloadMgrObserver) ob).IDownloadObserver_OnListChanged(va);
            }
        });

        notifyListChanged();
    }

    private void stopCaching(final DownloadTask task, boolean sendMsg)
	{
		// Only acts when the task is the current one and is actively Downloading. Waiting or
		// Paused tasks are left alone, so runningCount is decremented only for a download that was
		// counted.
		if (currentTask != null && task.taskId == currentTask.taskId && task.state == DownloadState.Downloading)
		{
			LogMgr.debug("MVDownloadMgrImpl", "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
			MainService.getInstance().stopDownload(task.taskId, sendMsg);
			runningCount--;
			ModMgr.getDownloadNotifyMgr().updateState(task);
			currentTask = null;
		}
	}
    /**
     * The broadcast is dropped when MainActivity has no instance, so callers get no signal in that
     * case.
     */
    void sendDownloadBroadcast(String callbackAction,long id,int state,String message){
        Intent intent=new Intent(callbackAction);
        Bundle bundle=new Bundle();
        bundle.putLong("mvId",id);
        bundle.putInt("downState",state);
        bundle.putString("downMessage",message);
        bundle.putString("cooperateName","kuwo");
        intent.putExtras(bundle);
        if(MainActivity.getInstance()!=null)
            MainActivity.getInstance().sendBroadcast(intent);
    }

    private void deleteMvFile(Music existedMusic) {
        if (existedMusic == null)
            return;

        String filePath = getMvPath(existedMusic);
        KwFileUtils.deleteFile(filePath);
    }

    private Music findMusic(long rid)
    {
        int index = cachedMusicList.indexOfRid(rid);
        if (index != -1)
            return cachedMusicList.get(index);
        return null;
    }

    /**
     * For example, rid 123 with Q_MV_LOW gives "123_MP4L.mp4". The same name is used in both
     * directories below.
     */
    private String buildFileName(Music v1) {
        return  v1.rid + "_" + getFormat(v1) + ".mp4";
    }

    /**
     * Unlike findTask, this has no rid guard and accepts any value, including 0.
     */
    private DownloadTask findDownloadTask(long rid) {
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask task = (DownloadTask) taskList.get(i);
            if (task.music.rid == rid) {
                return task;
            }
        }
        return null;
    }

    private String getFilePath(Music v1) {
        return DirUtils.getDirectory(7) + buildFileName(v1);
    }
    /**
     * getMvUri builds this same path directly from the rid and the format string it is given.
     */
    final String getMvPath(Music v1) {
        return DirUtils.getDirectory(21) + buildFileName(v1);
    }

    @Override
    public void init()
    {
        // The helper must be set before the two lists are loaded. loadDownloadTasks then needs
        // downloadMusicList, so the order of these steps matters.
        dbHelper=MVCacheDBHelper.getInstance();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        downloadMusicList = dbHelper.getDownloadingList();
        cachedMusicList = dbHelper.getDownloadedList();
        loadDownloadTasks();
    }

    private final void pauseTask(DownloadTask task) {
        // Failed tasks keep their state, so pauseAll leaves them marked as failed. stopCaching
        // only stops a task that is actually running.
        if (task.state != DownloadState.Failed) {
            stopCaching(task, true);
            task.state = DownloadState.Paused;
            updateTaskState(task);
        }
    }

    @Override
    public void addTask(DownloadTask task)
    {
        // Marks the task Waiting and then tries to start it. If another download is running, it
        // stays queued until that one finishes.
        task.state = DownloadState.Waiting;
        updateTaskState(task);
        startNextTask();
    }

    @Override
    public int downloadMv(final Music music, final String format,int gradeType,String callbackAction) {
        // Return codes: -3 for a null music, -1 when the queued copy already has equal or higher
        // quality, -2 when a finished file already meets the quality, and 0 when a task was added
        // or upgraded.
        if (music == null) {
            return -3;
        }
        // Any format other than "MP4L", including null, is treated as high quality.
        DownloadProxy.Quality q = "MP4L".equals(format) ? DownloadProxy.Quality.Q_MV_LOW
                : DownloadProxy.Quality.Q_MV_HIGH;


        ServiceLogUtils.logMusicOperation(MusicOperationLog.OperationType.MvDownload, music, null,
                q== DownloadProxy.Quality.Q_MV_HIGH?0:1);


        int index = downloadMusicList.indexOfRid(music.rid);
        if (-1 != index)//下载列表已经存在
        {
            Music existedMusic = (Music) downloadMusicList.get(index);
            // Qualities are compared by enum declaration order. A request that is not higher only
            // resumes a Paused task and returns -1 without changing anything.
            if (q.ordinal() <= existedMusic.downQuality.ordinal())//品质不高于已添加的
            {
                DownloadTask task = findTask(existedMusic.rid);
                if (task != null && task.state == DownloadState.Paused) {
                    addTask(task);
                }
                return -1;
            }


            // The queued item is being upgraded. If it is the running download, that download is
            // stopped without a message and restarted on the same task with reset sizes.
            // runningCount is left as is because the restarted download keeps the single slot.
            DownloadTask task = currentTask;
            if (task != null && task.music.rid == music.rid) {
                MainService.getInstance().stopDownload(currentTask.taskId, false);
                Music v1 = music.copy();
                v1.downQuality = Quality.Q_MV_LOW;
                removeCacheFile(v1);


                existedMusic.downQuality = q;
                existedMusic.mvQuality = music.mvQuality;
                existedMusic.format = format;
                existedMusic.downSize = 0;
                existedMusic.downUrl = "";
                existedMusic.fileSize = 0;
                currentTask.taskId = MainService.getInstance().startDownload(existedMusic, DownType.DOWNMV, q,
                    downloadDelegate, new Handler());
            } else {
                // For a task that is not running, any partial file is removed, since the sizes are
                // reset below.
                if (existedMusic.downSize > 0) {
                    removeCacheFile(music);
                }
            }
            LogMgr.debug("MVDownloadMgrImpl", "替换时music obj id is: " + existedMusic.hashCode());
            existedMusic.downQuality = q;
            if (TextUtils.isEmpty(music.mvQuality)) {
                existedMusic.mvQuality = format;
            } else {
                existedMusic.mvQuality = music.mvQuality;
            }
            existedMusic.format = format;
            existedMusic.downSize = 0;
            existedMusic.downUrl = "";
            existedMusic.fileSize = 0;
            // From here, the queued task is pointed back to Waiting unless it is already
            // downloading. Its progress is reset and its row is saved. startNextTask runs it only
            // if the slot is free.
            task = findDownloadTask(existedMusic.rid);
            task.music = existedMusic;
            task.gradeType=gradeType;
            task.callbackAction=callbackAction;

            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;

            }
            task.progress = 0;
            task.quality = q;

            dbHelper.updateMusic(task.music, dbHelper.TYPE_DOWNLOADING);
            startNextTask();
            updateTaskState(task);
        } else {// v2任务列表里没有


            // Not queued, so the downloaded records are checked. An entry saved with Q_AUTO is
            // given a concrete quality from its format, so the comparison below can use ordinals.
            Music v2 = findMusic(music.rid);
            if (v2 != null) {
                if (v2.downQuality == Quality.Q_AUTO) {
                    if ("MP4".equals(v2.format)) {
                        v2.downQuality = Quality.Q_MV_HIGH;
                    } else if ("MP4L".equals(v2.format)) {
                        v2.downQuality = Quality.Q_MV_LOW;
                    }
                }


                // Example: a high-quality file on disk and a request for MP4L give -2, and nothing
                // is queued.
                if (isMvFileExist(v2) && v2.downQuality.ordinal() >= q.ordinal()) {
                    return -2;
                }
                v2.downSize = 0;
                music.picUrl = v2.picUrl;
            }


            // Works on a copy with local id 0, so the caller's Music object is not added to the
            // lists.
            Music newmusic = music.copy();
            newmusic.setLocalId(0);
            newmusic.mvQuality = format;
            newmusic.format = format;
            DownloadTask task = newWaitingTask(newmusic, q);
            task.gradeType=gradeType;
            task.callbackAction=callbackAction;
            task.music = newmusic;
            task.music.downQuality = q;
            task.music.fileSize = 0;


            final String cachePath = ModMgr.getMvCacheMgr().getCachedFile(newmusic, format);
            // If the MV cache already holds this format, the file is moved on a worker thread
            // instead of being downloaded. On success the task goes straight to Finished and is
            // recorded as downloaded, without entering taskList. If the move fails, it falls back
            // to addTaskToLists. List changes go back through MessageManager.syncRun.
            if (!TextUtils.isEmpty(cachePath)) {// 有缓存的可能
                final Music v2Music = v2;
                final Music v1Music = newmusic;
                final DownloadTask task1=task;
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        final String localPath = getMvPath(v1Music);
                        if (KwFileUtils.fileMove(cachePath, localPath, true)) {
                            task1.music.downSize=KwFileUtils.getFileSize(localPath);
                            task1.music.fileSize=task1.music.downSize;
                            ((DownloadTask)task1).progress=1;
                            ((DownloadTask)task1).state=DownloadState.Finished;
                            task1.music.filePath=localPath;

                            dbHelper.addDownloaded(task1.music);
                            cachedMusicList=dbHelper.getDownloadedList();
                            LogMgr.debug("task",task1.music.name+"-->缓存转下载");
                            MessageManager.getInstance().syncRun(new Runner() {
                                @Override
                                public void call() {
                                    updateTaskState(task1);
                                    notifyListChanged();
                                }
                            });


                        } else {
                            MessageManager.getInstance().syncRun(new Runner() {
                                @Override
                                public void call() {
                                    addTaskToLists(v2Music, v1Music, task1);
                                }
                            });
                        }
                    }
                };
                KwThreadPool.runThread(JobType.NORMAL, r);
            } else {
                addTaskToLists(v2, newmusic, task);
            }
            // Runs right away, even when the cache move is still pending on the worker thread.
            addCountAndNotify(1);
            updateTaskState(task);
        }
        return 0;
    }

    /**
     * Adds the task to both queues. A new downloading row and a picture lookup happen only when no
     * downloaded entry exists (v2 is null). In every case it finishes by trying to start a
     * download.
     */
    public void addTaskToLists(Music v2, Music v1, DownloadTask task)
    {
        taskList.add(task);
        ((MusicListInner) downloadMusicList).add(v1);
        if (v2 == null) {
            dbHelper.addDownloading(v1);
            if (TextUtils.isEmpty(v1.picUrl))
            {
                final Music finalV1 = v1;
                MVCacheMgrImpl.requestMvPicture(v1, new IHttpNotify() {
                    @Override
                    public void IHttpNotifyStart(HttpSession ms, int contentLen, HttpResult hr) {

                    }

                    @Override
                    public void IHttpNotifyProgress(HttpSession ms, int curr, int total, byte[] data, int datalen) {

                    }

                    @Override
                    public void IHttpNotifyFailed(HttpSession ms, HttpResult hr) {

                        LogMgr.debug("MVCache", "asyncRequestIconUrl---->IHttpNotifyFailed");
                    }

                    @Override
                    public void IHttpNotifyFinish(HttpSession ms, HttpResult hr) {
                        if (hr.isOk()) {
                            String result = hr.dataToString();
                            if (result != null) {
                                // The key text is 9 characters long, so the URL starts at index +
                                // 9 and ends at the first "\"}" in the response. For
                                // {"x":1,"mvpic":"a/b.jpg"}, the result is a/b.jpg. The URL is
                                // kept only when the bounds are in order; otherwise the picture is
                                // left unset.
                                int index = result.indexOf("\"mvpic\":\"");

                                int endIndex = result.indexOf("\"}");
                                if (index > 0
                                        && (index + 9 < endIndex && endIndex < result.length())) {
                                    String url = result.substring(index + 9, endIndex);
                                    if (!TextUtils.isEmpty(url)) {
                                        finalV1.picUrl = MVCacheMgrImpl.buildCdnUrl(url);
                                        LogMgr.debug("MVCache", "asyncRequestIconUrl:"
                                                + finalV1.picUrl);
                                        dbHelper.updatePicUrl(finalV1);

                                        if (!AsyncImageLoader.getInstance().isCached(finalV1.picUrl, CacheCategoryNames.CATEGORY_MVPIC_TYPE))
                                            AsyncImageLoader.getInstance().loadImage(finalV1.picUrl, CacheCategoryNames.CATEGORY_MVPIC_TYPE, null, false);
                                    }
                                }

                            }

                        }
                    }
                });
            }
            else {
                dbHelper.updatePicUrl(v1);
                if (!AsyncImageLoader.getInstance().isCached(v1.picUrl, CacheCategoryNames.CATEGORY_MVPIC_TYPE))
                    AsyncImageLoader.getInstance().loadImage(v1.picUrl, CacheCategoryNames.CATEGORY_MVPIC_TYPE, null, false);
            }



        }
        startNextTask();
    }



    @Override
    public void release()
    {
        // Resets the saved add count to 0 and stops listening for network changes. Tasks and
        // running downloads are not touched.
        ConfMgr.setIntValue("download", "mvdownload_add_count", 0, false);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    /**
     * Pauses the task rather than removing it, then gives the freed slot to the next waiting task.
     */
    @Override
    public boolean cancelTask(DownloadTask task)
    {
        pauseTask(task);
        startNextTask();
        return true;
    }

    /**
     * 开始下一个下载任务
     */
    final void startNextTask()
    {
        LogMgr.debug("MVDownloadMgrImpl", "开始下一个下载任务");
        // Only one download may run at a time. While runningCount is 1, this returns at once, and
        // the slot frees up when the running download finishes or is stopped.
        if (runningCount >= 1)
        {
            return;
        }
        // 一个任务失败后，其后等待中的任务都转为暂停
        boolean shouldFail = false;
        for (int i = 0; i < taskList.size(); i++)
        {
            DownloadTask task = (DownloadTask) taskList.get(i);
            if (task.state != DownloadState.Waiting)
            {
                continue;
            }
            else
            {
                // After the first space-check failure, that task is marked Failed and each later
                // Waiting task becomes Paused. For example, with waiting tasks A, B and C, if A
                // fails the check, A becomes Failed and B and C become Paused. Non-waiting tasks
                // are skipped.
                if (shouldFail)
                {
                    task.state = DownloadState.Paused;
                    updateTaskState(task);
                }
                else
                {
                    if (ModMgr.getSpaceMgr().checkSpace(task.quality) == 1)
                    {
                        startTask(task);
                        runningCount++;
                        break;
                    }
                    else
                    {
                        if (!hasError)
                        {
                            hasError = true;
                        }
                        shouldFail = true;
                        task.state = DownloadState.Failed;
                        updateTaskState(task);
                    }
                }
            }
        }
    }

    private void startTask(DownloadTask task) {
        if (task != null && MainService.getInstance() != null) {
            // The service returns the id that download callbacks report back as nid. Setting
            // currentTask afterwards is what lets those callbacks match.
            task.taskId = MainService.getInstance().startDownload(task.music, DownType.DOWNMV, task.quality,
                downloadDelegate, new Handler());
            currentTask = task;
            currentTask.state = DownloadState.Downloading;
            updateTaskState(currentTask);
        }
    }

    /**
     * 更新任务状态，并更新界面
     */
    private void updateTaskState(final DownloadTask task)
    {
        // Observers and the notification manager are always told. The broadcast goes out only for
        // grade type 100 and a non-empty callback action.
        if (task.gradeType == 100)//gradeType为100时才发广播通知
        {
            reportTaskState(task);
        }
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVDOWNLOAD, new  Caller()
        {

            @Override
            public void call()
            {
                ((IMVDownloadMgrObserver) ob).IDownloadObserver_OnStateChanged(task);
            }
        });
        if (task.state != DownloadState.Failed)
        {
            ModMgr.getDownloadNotifyMgr().updateState(task);
        }
        else
        {
            ModMgr.getDownloadNotifyMgr().notifyFailed(task);
        }
    }

    /**
     * Failed tasks keep their state, and only the running task is stopped. Always returns true.
     */
    public boolean pauseAll()
    {
        for (int i = 0; i < taskList.size(); i++)
        {
            DownloadTask task = (DownloadTask) taskList.get(i);
            pauseTask(task);
        }
        return true;
    }

    @Override
    public boolean hasMv(Music v1, String format)
    {
        // When a downloaded entry matches both rid and format, it removes the entry from the list,
        // deletes its file and row, notifies listeners and returns true. Otherwise it changes
        // nothing and returns false.
        int index = cachedMusicList.indexOfRid(v1.rid);
        if (index != -1)
        {
            Music v2 = cachedMusicList.get(index);
            if (format.equals(v2.format))
            {
                ((MusicListInner) cachedMusicList).removeAt(index);
                deleteMvFile(v2);
                dbHelper.deleteMusic(v1.rid, format);
                notifyListChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * 是否已下载该格式的MV
     */
    @Override
    public boolean isDownloading(Music musicID, String gradeType)
    {
        // Returns true only for a downloaded entry whose derived format equals gradeType and whose
        // file still exists. The queue of pending downloads is not consulted.
        if (TextUtils.isEmpty(gradeType))
            return false;
        int index = cachedMusicList.indexOfRid(musicID.rid);
        if (index != -1)
        {
            Music music = (Music) cachedMusicList.get(index);
            if (music.rid == musicID.rid && gradeType.equals(getFormat(music))
                    && KwFileUtils.isExist(music.filePath))
                return true;

        }


        return false;
    }

    @Override
    public Uri getMvUri(Music v1, String format)
    {
        if (v1 == null)
            return null;
        Uri uri = null;
        // Uses the format string exactly as given, so it must match the "MP4" or "MP4L" part of
        // the saved file name.
        File file = new File(DirUtils.getDirectory(21) + v1.rid + "_" + format
                + ".mp4");
        if (file.exists())
            uri = Uri.fromFile(file);
        return uri;
    }

    @Override
    public MusicList getCachedMusicList()
    {
        return cachedMusicList;
    }

    private boolean isMvFileExist(Music v1)
    {
        if (v1 == null)
            return false;

        return KwFileUtils.isExist(v1.filePath);
    }

    /**
     * 向共建发送下载状态
     */
    private void reportTaskState(DownloadTask task)
    {
        String action = task.callbackAction;
        if (TextUtils.isEmpty(action))
            return;

        String message = "";
        int state = STATE_NONE;
        // Waiting and Downloading report the same state with no message. Preparing adds a start
        // message. Any other state keeps STATE_NONE.
        switch (task.state) {
            case Waiting:
            case Downloading:
                state = STATE_DOWNLOADING;
                break;
            case Preparing:
                state = STATE_DOWNLOADING;
                message = "下载开始";
                break;
            case Paused:
                state = STATE_PAUSED;
                break;
            case Failed:
                state = STATE_FAILED;
                message = "下载失败";
                break;
            case Finished:
                state = STATE_FINISHED;
                message = "下载完成";
                break;
            default:
                break;
        }

        LogMgr.debug("MVDown", "send to " + action + " -->state:" + state + ":" + message);
        sendDownloadBroadcast(action,task.music.rid,state,message);
    }

    final void notifyProgress(DownloadTask task) {
        final DownloadTask currentTask = task;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVDOWNLOAD, new  Caller() {
            @Override
            public void call() {
                ((IMVDownloadMgrObserver) ob)
                        .IDownloadObserver_OnProgressChanged(currentTask);
            }
        });
        ModMgr.getDownloadNotifyMgr().updateProgress(currentTask);
    }

    /**
     * Every saved downloading entry comes back as a Paused task, so nothing restarts on its own
     * after init.
     */
    private void loadDownloadTasks() {
        if (downloadMusicList == null)
            return;

        for (Music music : downloadMusicList) {
            DownloadTask task = newTask(music, music.downQuality, DownloadState.Paused);
            if (task != null)
                taskList.add(task);
        }
    }

    final void notifyListChanged() {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVDOWNLOAD, new  Caller() {
            @Override
            public void call() {
                ((IMVDownloadMgrObserver) ob).IDownloadObserver_OnListChanged(0);
            }
        });
    }

    private void removeCacheFile(Music music) {
        if (music == null) {
            return;
        }
        String fileName = getFilePath(music);
        DownCacheMgr.deleteFileAsync(fileName);
    }

    /**
     * Fully removes the task rather than requeueing it. It stops the task if running, drops it
     * from both lists, deletes its partial file and row, then starts the next task. currentTask is
     * cleared as well when its id matches, even when stopCaching did not clear it.
     */
    @Override
    public boolean retryTask(DownloadTask task)
    {
        if (task == null)
            return false;

        LogMgr.debug("MVDownloadMgrImpl", "下载：deleteTask");
        int nid = task.taskId;
        stopCaching(task,false);
        taskList.remove(task);
        int index = downloadMusicList.indexOfRid(task.music.rid);
        if (index > -1) {
            ((MusicListInner) downloadMusicList).removeAt(index);
            removeCacheFile(task.music);
        }
        if (currentTask != null && currentTask.taskId == nid) {
            currentTask = null;
        }
        dbHelper.deleteMusic(task.music.rid, task.music.format);
        startNextTask();
        notifyListChanged();
        return true;
    }


    @Override
    public List getTaskList()
    {
        // Returns the live list itself, so callers see later queue changes and their own changes
        // affect the queue.
        return this.taskList;
    }
}
