/*
 * Runs a one-at-a-time song download queue and keeps the unfinished, finished and local song lists
 * in step with it. A request enters through addItem, playMusic or playMusicWithState. These check
 * the unfinished list for a task to resume or upgrade, then the finished list for a usable copy,
 * and otherwise charge through MusicCharge and queue a new Waiting DownloadTask. startNextTask
 * hands the first Waiting task to the downloader only while downloadingCount is below 1. The
 * downloader's onStart, DownloadDelegate_Progress and onFinish callbacks are honoured only for
 * curTask.id. start() must run first: it registers the network listener and loads saved tasks.
 * release() undoes the registration.
 */
package cn.zenrevik.mod.download;

import android.text.TextUtils;

import app.event.EmptyPlayerListener;
import app.vip.report.VipStateListener;
import app.playback2.PlaybackController;
import cn.zenrevik.mod.download.bean.DownloadTask;
import app.seldatia.SeldaTiaHolder;
import app.log.LogFilter;
import app.log.LogManager;
import app.log.LogUtil;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.http3.HttpUtil;
import app.base.task.MusicListener;
import app.config2.PreferenceStore;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.charge.CostDeducter;
import cn.zenrevik.unkeep.vip.charge.MusicCharge;

import java.util.ArrayList;
import java.util.List;

public class DownloadMgrImpl extends DownloadDelegate implements PlaybackController {
    /**
     * In-memory queue shared by all methods. Its order matters, because startNextTask starts the
     * first Waiting entry it meets while iterating. Entries restored by loadTasks begin Paused.
     */
    private final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * Both list references are fetched lazily from SeldaTiaHolder by several methods. Either may
     * still be null until a lookup returns a list.
     */
    private MusicList unfinishedList;
    private MusicList finishedList;
    /**
     * Number of downloads handed to the downloader. startInnerTask increments it. onFinish and
     * stopInnerTask decrement it. Both start paths refuse to start anything while it is 1 or more.
     */
    private int downloadingCount = 0;
    /**
     * The task currently bound to the downloader. Callbacks carrying any other task id are
     * ignored, and it is set back to null when that download ends or is stopped.
     */
    private DownloadTask curTask = null;
    /**
     * In the shown code this is only ever cleared, by a forced request or by restartTask with
     * ignorePending set.
     */
    private boolean startPending = false;
    /**
     * Set by onStart and read by onFinish to derive downTime. onFinish resets it to 0 once used,
     * so a finish with no preceding start keeps the task's earlier downTime.
     */
    private long startTime = 0;

    /**
     * 对象锁
     */
    private final Object lock = new Object();

    // 监听手机流量和WiFi状态，如果是只通过稍带下载，在手机流量状态下要暂停下载
    private EmptyPlayerListener wifiListener = new EmptyPlayerListener() {
        @Override
        public void updateState(boolean connected, boolean temp) {
            // Pauses only when the wifi-only preference is on and temp is false. The connected
            // argument is not read, so the decision rests on those two values alone.
            if (PreferenceStore.getBoolean("", "audition_use_only_wifi_enable", false)
                    && !temp) {
                // This pauses every task but starts nothing afterwards, so the queue stays idle
                // until a later request or restart moves a task back to Waiting.
                pauseAllTasks();
            }
        }
    };

    @Override
    public final void start() {
        // Paired with removeMessageListener in release(). Without this registration, network
        // changes never pause the queue.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, wifiListener);
        finishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        unfinishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        // loadTasks appends to tasks without clearing it, so a second start() call would add a
        // second task for every unfinished song.
        loadTasks();
    }

    @Override
    public final List<DownloadTask> getItems() {
        // Reloads only while the queue is empty and the unfinished list was never resolved, which
        // covers a call made before start().
        if (tasks.isEmpty() && unfinishedList == null) {
            LogManager.warn("DownloadMgrImpl", "[getAllTasks] loadTasks");
            loadTasks();
        }
        // Returns a shallow copy, so callers can't reorder the queue, but the DownloadTask objects
        // are the same instances the manager mutates.
        return new ArrayList<>(tasks);
    }

    @Override
    public final void addItem(DownloadTask task, boolean start) {
        LogManager.debug("DownloadMgrImpl", "下载：startTask");
        // quality is required because the later paths compare its ordinal and pass it to the
        // downloader.
        if (task == null || task.music == null || task.quality == null) {
            LogManager.error("DownloadMgrImpl", "下载：startTask task null");
            return;
        }
        // The start flag is passed as isForce, which only clears startPending further down.
        playMusic(task.music, task.quality, start);
    }

    @Override
    public final void playMusic(final Music music, final MusicQuality quality, final boolean isForce) {
        if (music == null) {
            LogManager.error("DownloadMgrImpl", "addTask -> song is null");
        } else {
            // The cloud flag comes from the song itself, so this overload keeps the song's current
            // cloud setting.
            playMusicWithState(music, quality, isForce, music.isDownloadCloud());
        }
    }

    @Override
    public void playMusicWithState(final Music music, final MusicQuality quality, final boolean isForce, final Boolean haveCloudFlag) {
        if (music == null) {
            LogManager.error("DownloadMgrImpl", "downloadStep -> 歌曲为空");
        } else {
            music.setCloudFlag(haveCloudFlag, "addTask");
            // Local songs and songs with subType 1 are rejected with result -3 before any list
            // lookup or charge.
            if (music.isLocal()) {
                LogManager.error("DownloadMgrImpl", "downloadStep -> local music");
                notifyResult(music, -3, " local music");
                return;
            }
            if (music.subType == 1) {
                LogManager.error("DownloadMgrImpl", "downloadStep ->黑胶歌曲不支持下载");
                notifyResult(music, -3, "黑胶歌曲不支持下载");
                return;
            }
            LogManager.info("DownloadMgrImpl", "downloadStep -> start 歌曲 " + music.name + ",rid: " + music.rid + ",sign: " + music.getSign() + ",quality:" + quality);
            if (unfinishedList == null) {
                unfinishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
            }
            //获取下载任务,先查找正在或者排队中的下载任务
            if (unfinishedList != null) {

                // Cloud songs are matched by sign and other songs by rid. The same key choice is
                // used when looking up the task below.
                boolean doesCloudDownload = music.isDownloadCloud();
                int index = -1;
                if (doesCloudDownload) {
                    index = unfinishedList.indexOfSign(music.getSign());
                } else {
                    index = unfinishedList.indexOfRid(music.rid);
                }
                //根据是否是云缓存歌曲，定义标志位
                if (-1 != index && index < unfinishedList.size()) {
                    final Music existing = unfinishedList.getMusic(index);
                    LogManager.info("DownloadMgrImpl", "downloadStep ->  find unFinished music:" + existing.name + ",sign:" + existing.getSign() + ",cloudDownload：" + doesCloudDownload);

                    // Resumes the existing entry when the song is a cloud download, or when the
                    // requested quality's ordinal is not above the stored one. For example, a
                    // request with ordinal 2 against a stored ordinal 3 resumes, while ordinal 4
                    // against 3 takes the upgrade branch. A null stored quality also takes the
                    // upgrade branch.
                    if (doesCloudDownload || (existing.downQuality != null && quality.ordinal() <= existing.downQuality.ordinal())) {
                        LogManager.info("DownloadMgrImpl", "downloadStep -> 开始已存在任务 歌曲 " + existing.name + " " + existing.rid + " " + existing.downQuality + ",cloudDownload:" + doesCloudDownload);
                        DownloadTask task;
                        //下载未完成，加载下载任务s
                        if (doesCloudDownload) {
                            task = getTaskBySign(music.getSign());
                        } else {
                            task = getTaskByRid(music.rid);
                        }

                        if (task != null) {
                            // A task already Downloading is reported as -1 without charging.
                            // Waiting, Preparing, Paused and Failed tasks all go through the
                            // charge below.
                            if (task.state == DownloadState.Downloading) {
                                notifyResult(existing, -1, "歌曲已经在下载了");
                            } else {
                                final DownloadTask taskCopy = task;
                                // The charge result arrives through the listener, so this method
                                // returns before the task is restarted or the error is reported.
                                MusicCharge.chargeForDownload(music, false, -1, new VipStateListener() {
                                    @Override
                                    public void onStart() {
                                        LogManager.info("DownloadMgrImpl", "continue task 歌曲 " + existing.name + " " + existing.rid + " " + existing.downQuality + " continueAddHighQualityTask");
                                        // The state is read when the charge passes, not when the
                                        // request came in. Only Paused or Failed tasks restart; a
                                        // Waiting or Preparing task is left as it is.
                                        DownloadState state = taskCopy.state;
                                        if (state == DownloadState.Paused || state == DownloadState.Failed) {
                                            restartTask(taskCopy, true);
                                        }
                                    }

                                    @Override
                                    public void onError(PlayDelegate.ErrorCode onCheckRefused) {
                                        LogManager.info("DownloadMgrImpl", "downloadStep -> continue task 歌曲 " + existing.name + " " + existing.rid + " onCheckRefused " + onCheckRefused);
                                        notifyFailure(existing, onCheckRefused);
                                    }
                                });
                            }
                        } else {
                            // A list entry with no matching task in the queue is reported as -8.
                            notifyResult(existing, -8, "找不到下载任务");
                            LogManager.info("DownloadMgrImpl", "歌曲 " + music.name + " " + music.rid + " task null ");
                        }
                        return;
                    } else {
                        // The requested quality is written onto the incoming song before charging.
                        // The list entry existing is what replaceTaskMusic later rewrites.
                        music.downQuality = quality;
                        MusicCharge.chargeForDownload(music, false, -1, new VipStateListener() {
                            @Override
                            public void onStart() {
                                LogManager.info("DownloadMgrImpl", "downloadStep -> onCheckPassed 歌曲 " + existing.name + " " + existing.rid + " " + existing.downQuality + " 已存在，但是需要升级音质重新下载");
                                // replaceTaskMusic resets the existing entry to the new quality
                                // and puts its task back in the queue. Success is reported as 0
                                // only after that.
                                replaceTaskMusic(music, quality, existing);
                                notifyResult(music, 0, "已添加");
                            }

                            @Override
                            public void onError(PlayDelegate.ErrorCode onCheckRefused) {
                                LogManager.info("DownloadMgrImpl", "downloadStep -> onCheckRefused 歌曲 " + existing.name + " " + existing.rid + " onCheckRefused " + onCheckRefused);
                                notifyFailure(existing, onCheckRefused);
                            }
                        });
                        return;
                    }
                }
            }

            //已经完成的下载任务
            Music musicFinished = findFinishedMusic(music);
            if (musicFinished != null) {
                // The check asks for any local file of the song by passing MusicQuality.AUTO. The
                // quality requirement is tested separately on the next line.
                boolean isFileExists = MainService.getDownloader().hasLocalFile(musicFinished, MusicQuality.AUTO);
                // The finished copy only counts as done when its file is still on disk and its
                // quality is at least the requested one. Otherwise its downloadSize is reset,
                // and the code falls through to start a fresh download.
                if (isFileExists && musicFinished.downQuality.ordinal() >= quality.ordinal()) {
                    // The finished copy's quality is copied onto the requested song. The result is
                    // -2, reported with the finished entry.
                    music.downQuality = musicFinished.downQuality;
                    LogManager.info("DownloadMgrImpl", "downloadStep -> 歌曲 " + musicFinished.name + " " + musicFinished.rid + " 歌曲已经下载完成 ");
                    notifyResult(musicFinished, -2, "歌曲已经下载完成");
                    return;
                } else {
                    musicFinished.downloadSize = 0;
                }
            }

            // Only a forced request clears startPending. Nothing else in this path reads it.
            if (isForce) {
                startPending = false;
            }
            // The quality is written before charging, so a refused charge still leaves the
            // requested quality on the song object.
            music.downQuality = quality;
            //开启新的下载任务
            MusicCharge.chargeForDownload(music, false, -1, new VipStateListener() {
                @Override
                public void onStart() {
                    LogManager.info("DownloadMgrImpl", "downloadStep -> 歌曲 " + music.name + " " + music.rid + music.downQuality + " 全新下载");
                    // continueAddNewTask returns 0 when the task was queued. It returns -1 when
                    // the list or song is missing, and insertMusic's own negative result when
                    // insertion fails. Every negative value is reported as 112.
                    int addError = continueAddNewTask(music, quality);
                    if (addError >= 0) {
                        notifyResult(music, 0, "已添加");
                    } else {
                        notifyResult(music, 112, "SeldaTiaError");
                    }
                }

                @Override
                public void onError(PlayDelegate.ErrorCode onCheckRefused) {
                    LogManager.info("DownloadMgrImpl", "downloadStep -> 歌曲 " + music.name + " " + music.rid + " onCheckRefused " + onCheckRefused);
                    notifyFailure(music, onCheckRefused);
                }
            });
        }
    }


    /**
     * Applies pauseTaskInternal to each task, so Waiting tasks also become Paused and Failed ones
     * keep their state. It always returns true.
     */
    public final boolean pauseAllTasks() {
        LogManager.debug("DownloadMgrImpl", "下载：pauseAllTasks");
        for (DownloadTask task : tasks) {
            pauseTaskInternal(task);
        }
        return true;
    }

    @Override
    public final boolean canPlay(final DownloadTask task) {
        LogManager.debug("DownloadMgrImpl", "下载：pauseTask");
        pauseTaskInternal(task);
        startNextTask();
        return true;
    }

    @Override
    public final boolean containsItem(final DownloadTask task) {
        LogManager.debug("DownloadMgrImpl", "下载：deleteTask");

        stopInnerTask(task);
        tasks.remove(task);

        MainService.getDownloader().deleteCacheFile(task.music);
        if (unfinishedList != null) {
            SeldaTiaHolder.getInstance().deleteMusic(unfinishedList.getName(), task.music);
        }

        notifyTaskCountChanged();
        startNextTask();
        return true;
    }

    @Override
    public final void DownloadDelegate_Progress(int taskId, int state, int totalLen, int current, float speed) {
        // Callbacks for other ids are dropped. This includes any late progress from a download
        // that stopInnerTask has already stopped, because that also clears curTask.
        if (curTask != null && curTask.id == taskId) {
            LogManager.info("DownloadMgrImpl", "DownloadDelegate_Progress curTask " + taskId + " totalLen: " + totalLen + " current: " + current);
            curTask.music.downloadSize = current;
            curTask.speed = speed;
            // progress is the fraction current / totalLen. For example, 300 of 1,200 gives 0.25. A
            // zero totalLen leaves the previous progress unchanged instead of dividing by zero.
            if (totalLen != 0) {
                curTask.progress = (float) current / totalLen;
            }
            notifyProgress(curTask);
        }
    }

    /**
     * Delivers the task to MusicListener subscribers on typeSlot5 through their onAddedToList
     * callback.
     */
    private void notifyProgress(final DownloadTask t) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot5,
                new MessageManager.TypedSubscriber<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onAddedToList(t);
                    }
                });
    }

    /**
     * Maps a charge or download error to a result code and a message for notifyResult. The
     * defaults are -4 and the network message, so NOCOPYRIGHT keeps -4 with its own text, while
     * NEED_VIP, for example, becomes -5.
     */
    private void notifyFailure(Music m, PlayDelegate.ErrorCode error) {
        String errorString = "网络异常";
        int errorCode = -4;
        switch (error) {
            case NOCOPYRIGHT:
                errorString = "没有版权";
                break;
            case NEED_VIP:
                errorString = "需要购买vip";
                errorCode = -5;
                break;
            case NEED_SING_SONG:
                errorString = "需要购买单曲";
                errorCode = -6;
                break;
            case NEED_ALBUM:
                errorString = "需要购买专辑";
                errorCode = -7;
                break;
            case ERROR_INVALID:
                errorString = "音乐资源无效";
                errorCode = -8;
                break;
            case NOT_ENOUGH:
                errorString = "下载点数已用完";
                errorCode = -9;
                break;
            case FETCH_SOURCE_FAILD:
                errorString = "获取音质资源失败";
                errorCode = -10;
                break;
            // CHARGE_TIMEOUT has no break, so it keeps its timeout message and then takes code -11
            // together with the three network cases below.
            case CHARGE_TIMEOUT:
                errorString = "网络超时，请稍后重试";
            case NETWORK_ERROR:
            case NO_NETWORK:
            case NETWORK_ERROR_DOWNERR:
                errorCode = -11;
                break;
            case SUCCESS:
                errorString = "下载成功";
                errorCode = 100;
                break;
            case NETWORK_ERROR_SYLALIA:
                errorString = "获取歌曲链接失败";
                errorCode = 101;
                break;
            case IO_ERROR:
                errorString = "本地读写错误";
                errorCode = 102;
                break;
            case NO_SDCARD:
                errorString = "SD卡异常";
                errorCode = 103;
                break;
            case LIMIT_SPACE_DOWNERR:
                errorString = "超出下载空间限制";
                errorCode = 104;
                break;
            case NO_SPACE:
                errorString = "SD卡存储空间已满";
                errorCode = 105;
                break;
            case ONLYWIFI:
                errorString = "仅WIFI状态可下载";
                errorCode = 106;
                break;
            case OTHERDOWNERR:
                errorString = "其他未知下载错误";
                errorCode = 107;
                break;
            case NO_COPYRIGHT_LOCATION:
                errorString = "所在区域无版权";
                errorCode = 108;
                break;
            case NEED_TS_VIP:
                errorString = "需要购买听书vip";
                errorCode = 109;
                break;
            case NEED_SUPER_VIP:
                errorString = "需要超级会员";
                errorCode = 110;
                break;
            // Any other code keeps -4 but gets the generic retry message.
            default:
                errorString = "出错啦，请稍后重试";
                break;
        }

        notifyResult(m, errorCode, errorString);
    }

    @Override
    public final MusicList getCurrentList() {
        // Lazily resolves and caches the finished list. The result can still be null when the
        // holder returns none.
        if (finishedList == null) {
            finishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        }
        return finishedList;
    }

    /**
     * 下载结束回调
     */
    @Override
    public final void onFinish(int taskId, int errCode, DownloadDelegate.ErrorCode err, String savePath, int artworkResult, ErrorExtraInfo errorInfo) {
        LogManager.info("DownloadMgrImpl",
                "DownloadDelegate_Finish curTask " + taskId + ", err: " + err
                        + ", savePath: " + savePath
                        + (curTask == null ? ", curTask is null" : ", curTask.id: " + curTask.id));
        // Finish events for any id other than the running task are ignored entirely, so the
        // counter and queue are untouched by them.
        if (curTask != null && curTask.id == taskId) {
            boolean finished = false;
            if (err == DownloadDelegate.ErrorCode.SUCCESS) {
                // startTime is only positive after onStart ran for this download, so downTime is
                // measured from the start callback to this one.
                if (startTime > 0) {
                    curTask.downTime = System.currentTimeMillis() - startTime;
                    startTime = 0;
                }
                final long downTime = curTask.downTime;
                // With no measured time, the speed falls back to the whole file size.
                if (downTime <= 0) {
                    curTask.downTime = 0;
                    curTask.speed = (int) curTask.music.fileSize;
                } else {
                    // Speed is computed as (fileSize / downTime) in integer division first, then
                    // multiplied by 1000, so a 5,000,000-byte file over 2,500 ms gives (5,000,000
                    // / 2,500) * 1000 = 2,000,000. A download shorter than fileSize bytes per
                    // millisecond truncates toward zero before scaling.
                    curTask.speed = (int) (curTask.music.fileSize / downTime) * 1000;
                }
                // Marks the song fully downloaded before it is copied into the local and finished
                // lists below, so those copies carry the final size.
                curTask.music.downloadSize = curTask.music.fileSize;
                curTask.progress = 1f;
                curTask.state = DownloadState.Finished;
                ISeldaTia seldaTia = SeldaTiaHolder.getInstance();
                // The song leaves the unfinished list by its literal list name. The local and
                // finished lists are then each updated in place or receive the song at position 0.
                seldaTia.deleteMusic("download.unfinish", curTask.music);

                final MusicList localList = seldaTia.getList(ListType.LIST_LOCAL_ALL.getName());

                //下载完成后更新到本地列表
                int localIndex = localList.indexOfRid(curTask.music.rid);
                boolean hasLocal = MainService.getDownloader().hasLocalFile(curTask.music, MusicQuality.AUTO);
                if (hasLocal) {
                    LogManager.info("DownloadMgrImpl", "DownloadDelegate_Finish syncCheckHasLocalFile: " + hasLocal + "quality: " + curTask.music.downQuality);
                }
                // An existing local entry found by rid is updated field by field and reinserted.
                // Otherwise the downloaded song object itself is inserted at the head.
                if (localIndex != -1 && localIndex < localList.size()) {
                    Music localMusic = localList.getMusic(localIndex);
                    localMusic.downQuality = curTask.music.downQuality;
                    localMusic.downloadSize = curTask.music.downloadSize;
                    localMusic.fileFormat = curTask.music.fileFormat;
                    localMusic.setLocalPath(curTask.music.getLocalPath());
                    localMusic.localFileState = Music.LocalFileState.EXIST;
                    seldaTia.insertMusic(ListType.LIST_LOCAL_ALL.getName(), localMusic);
                } else {
                    seldaTia.insertMusicAt(ListType.LIST_LOCAL_ALL.getName(), curTask.music, 0);
                }
                if (finishedList == null) {
                    finishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
                }
                logDownloadResult(err, errorInfo, curTask);
                int index = finishedList.indexOfRid(curTask.music.rid);
                // The finished list is handled the same way: an existing entry by rid is
                // refreshed, otherwise the song is marked EXIST and inserted first.
                if (index != -1 && index < finishedList.size()) {
                    Music m = finishedList.getMusic(index);
                    m.downQuality = curTask.music.downQuality;
                    m.downloadSize = curTask.music.downloadSize;
                    m.fileFormat = curTask.music.fileFormat;
                    m.setLocalPath(curTask.music.getLocalPath());
                    m.localFileState = Music.LocalFileState.EXIST;
                    seldaTia.insertMusic("download.finish", m);
                } else {
                    curTask.music.localFileState = Music.LocalFileState.EXIST;
                    seldaTia.insertMusicAt("download.finish", curTask.music, 0);
                }

                CostDeducter.getInstance().deductForVip(curTask.music);
                // finished becomes true only if the task was actually in the queue. That flag
                // alone triggers the count notification below.
                if (tasks.remove(curTask)) {
                    finished = true;
                }
            } else {
                logDownloadResult(err, errorInfo, curTask);
                // A failed task stays in the queue as Failed, and a later request for the same
                // song restarts it after charging. pauseAllTasks and canPlay leave its state
                // alone.
                curTask.state = DownloadState.Failed;
                notifyFailure(curTask.music, toPlayErrorCode(err));
            }
            // The slot is freed and curTask cleared before startNextTask, because startInnerTask
            // refuses while the counter is 1 or more and then binds the next task to curTask.
            decreaseDownloadingCount();
            notifyTaskChanged(curTask);
            curTask = null;
            startNextTask();
            if (finished) {
                notifyTaskCountChanged();
            }
        }
    }

    @Override
    public final void onStart(int taskId, int err, String path, String savePath, int downSpeed, int downType, final int allowMobileDownload,
                                      DownloadDelegate.DataSrc type, long totalSize, long timeSpan) {
        // Only the running task's start event is applied. Any other is logged and skipped.
        if (curTask != null && curTask.id == taskId) {
            // totalSize is taken from the downSpeed argument, not from the totalSize parameter.
            // Progress percent and the finish-time speed both read music.fileSize, so they follow
            // whatever the downloader passes in this slot.
            curTask.music.fileSize = downSpeed;
            curTask.state = DownloadState.Downloading;
            // The song's new size and state are written back to the unfinished list so a restored
            // session sees them.
            unfinishedList.updateMusic(curTask.music);
            // Timing starts here, not in startInnerTask, so the measured time excludes the
            // preparing phase.
            startTime = System.currentTimeMillis();

            // The allowMobileDownload value is kept on the task and later reported as the BR field
            // of the download log.
            curTask.downType = allowMobileDownload;

            LogManager.info("DownloadMgrImpl", "DownloadDelegate_Start curTask " + taskId + " " + app.log6.LogManager.musicToString(curTask.music));

            notifyTaskChanged(curTask);
        } else {
            LogManager.error("DownloadMgrImpl", "DownloadDelegate_Start curTask Skip");
        }
    }

    /**
     * Delivers the changed task to MusicListener subscribers on typeSlot5 through their
     * onRemovedFromList callback.
     */
    private void notifyTaskChanged(final DownloadTask t) {

        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot5,
                new MessageManager.TypedSubscriber<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onRemovedFromList(t);
                    }
                });

        if (t.state == DownloadState.Finished || t.state == DownloadState.Failed) {
            if (t.music != null) {
                String album = t.music.name;
                String albumAuth = t.music.artist;
                String cbName = t.music.album;
                long rid = t.music.rid;
                String setQuality = t.music.source;
            }
        }
    }

    private DownloadTask newWaitingTask(Music m, MusicQuality quality) {
        return newTask(m, quality, DownloadState.Waiting);
    }

    /**
     * Builds a task and writes the quality onto the song as well. progress resumes from saved
     * sizes: for example, downloadSize 2,000 of fileSize 8,000 gives 0.25. A zero fileSize keeps
     * progress at 0.
     */
    private DownloadTask newTask(Music m, MusicQuality quality, DownloadState state) {
        DownloadTask t = new DownloadTask();
        t.music = m;
        t.music.downQuality = quality;
        t.state = state;
        t.progress = 0;
        t.quality = quality;
        if (m.fileSize != 0) {
            t.progress = (float) m.downloadSize / m.fileSize;
        }
        return t;
    }

    /**
     * Returns the finished-list entry for the song, matched by sign for cloud songs and by rid
     * otherwise, or null when the list or entry is missing.
     */
    private Music findFinishedMusic(Music song) {
        if (finishedList == null) {
            finishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        }

        if (finishedList == null) {
            return null;
        }

        int index;
        if (song.isDownloadCloud()) {
            index = finishedList.indexOfSign(song.getSign());
        } else {
            index = finishedList.indexOfRid(song.rid);
        }
        if (index != -1 && index < finishedList.size()) {
            return finishedList.getMusic(index);
        }

        return null;
    }

    /**
     * Returns the first queued task with that rid. Sign is not considered, so a cloud song whose
     * rid matches another song's would match that song's task.
     */
    private DownloadTask getTaskByRid(long rid) {
        for (DownloadTask task : tasks) {
            LogManager.info("DownloadMgrImpl", "getTask rid: " + task.music.rid);
            if (task.music.rid == rid) {
                return task;
            }
        }
        return null;
    }

    private DownloadTask getTaskBySign(String sign) {
        // An empty or null sign never matches, so cloud songs without a sign cannot be found here.
        if (TextUtils.isEmpty(sign)) {
            return null;
        }
        for (DownloadTask task : tasks) {
            if (task.music != null && sign.equals(task.music.getSign())) {
                return task;
            }
        }
        return null;
    }


    /**
     * Builds one pipe-separated realtime log line for a finished or failed download. ERROR_CODE is
     * 0 for success and the listed network, storage and wifi-only statuses, and also for every
     * status when shouldUseKpk is false; otherwise it is -1.
     */
    private void logDownloadResult(DownloadDelegate.ErrorCode status, ErrorExtraInfo errorInfo, DownloadTask task) {

        if (task == null || task.music == null) {
            return;
        }

        StringBuilder logBuf = new StringBuilder();
        int errorCode = -1;
        // 以下错误码按成功上报
        if (status == DownloadDelegate.ErrorCode.SUCCESS
                || status == DownloadDelegate.ErrorCode.NO_NET
                || status == DownloadDelegate.ErrorCode.NO_SDCARD
                || status == DownloadDelegate.ErrorCode.NOSPACE
                || status == DownloadDelegate.ErrorCode.ONLYWIFI) {
            errorCode = 0;
        }
        if (!KpkUtil.shouldUseKpk()) {
            errorCode = 0;
        }
        logBuf.append("ERROR_CODE:").append(errorCode)
                .append("|SUBCODE:").append(status != null ? status.ordinal() : 0)
                .append("|NA:").append(task.music.name)
                .append("|AR:").append(task.music.artist)
                .append("|AL:").append(task.music.album)
                .append("|BR:").append(task.downType)
                .append("|RID:").append(task.music.rid)
                .append("|SPEED:").append(task.speed)
                .append("|PSRC:").append(task.music.source)
                .append("|SONGTYPE:").append("1")
                .append("|DOWNTIME:").append(task.downTime)
                .append("|SPEED:").append(task.speed)
                .append("|FISIZE:").append(task.music.downloadSize)
                .append("|QUALITY:").append(task.quality)
                .append("|FMT:").append(task.music.fileFormat)
                .append("|SUB_ID:").append(task.music.subId)
                .append("|SONGTYPE:").append(task.music.isDownloadCloud() ? 200 : 0) //上报字段,当前歌曲是否是在线歌曲
                .append("|PTYPE:").append(task.music.isVip() ? 3 : 1);  //上报字段, 1 为免费
        // audioType 1 takes priority, so a long-audio song is labelled LONGAUDIO whatever its
        // subType is.
        if (1 == task.music.audioType) {
            logBuf.append("|SUBTYPE:LONGAUDIO");
        } else {
            if (task.music.subType == 1) {
                logBuf.append("|SUBTYPE:VINYL");
            } else if (task.music.subType == 3) {
                logBuf.append("|SUBTYPE:501");
            } else {
                logBuf.append("|SUBTYPE:MUSIC");
            }
        }
        //加入搜索日志
        if (task.music.source != null && (task.music.source.contains("搜索") || task.music.source.contains("Search"))) {
            String keyword = SearchConvertLog.getInstance().getSearchKey();
            if (!TextUtils.isEmpty(task.music.searchKeyword)) {
                keyword = task.music.searchKeyword;
            }
            logBuf.append("|keyword:").append(keyword);

            String searchnum = SearchConvertLog.getInstance().getCurrentSearchNum();
            if (!TextUtils.isEmpty(task.music.searchNum)) {
                searchnum = task.music.searchNum;
            }
            logBuf.append("|SNUM:").append(searchnum);

            String searchno = SearchConvertLog.getInstance().getSearchModeLabel();
            if (!TextUtils.isEmpty(task.music.searchNo)) {
                searchno = task.music.searchNo;
            }
            logBuf.append("|SEARCHNO:").append(searchno);

            String searchgroup = task.music.searchGroup;
            if (TextUtils.isEmpty(task.music.searchGroup)) {
                searchgroup = "default";
            }
            logBuf.append("|searchgroup:").append(searchgroup);

            String mode = SearchConvertLog.getInstance().getSearchModeString();
            if (!TextUtils.isEmpty(task.music.searchMode)) {
                mode = task.music.searchMode;
            }
            logBuf.append("|SEARCHMODE:").append(mode);
        }

        if (errorInfo != null) {
            logBuf.append("|ERROR_DESC:").append(errorInfo.getErrorDescribe())
                    .append("|MP_ERRDESC:").append(errorInfo.getNativeMpError())
                    .append("|EXCEPTION_TYPE:").append(errorInfo.getException());
            String httpHost = HttpUtil.getHost2(errorInfo.getUrl());
            logBuf.append("|HTTPHOST:").append(httpHost).append("|HTTPCODE:")
                    .append(errorInfo.getCode()).append("|RESPONSE_CODE:")
                    .append(errorInfo.getResponse_code()).append("|COMPONENT_TYPE:")
                    .append(errorInfo.describeContents()).append("|HOSTIP:")
                    .append(errorInfo.getCdnIP());
            // The server IP falls back to the CDN IP when no server IP is recorded.
            String serverIP = TextUtils.isEmpty(errorInfo.getServerIp()) ? errorInfo.getCdnIP() : errorInfo.getServerIp();
            logBuf.append("|SERVERIP:").append(serverIP); //已知链接,真实ip
            logBuf.append("|HTTPURL:").append(errorInfo.getUrl()); //已知链接
        } else {
            // Without extra error info, HTTP code 0 and response code 200 are written, so every
            // line carries both fields.
            logBuf.append("|HTTPCODE:").append(0).append("|RESPONSE_CODE:")
                    .append(200);
        }
        LogUtil.sendRealtimeLog(LogDef.LogType.DOWN_MUSIC.name(), logBuf.toString(), 0);
    }

    private void logIndividualDownload(DownloadTask task) {
        // Logging defaults to on when the preference is absent. Songs without a positive rid are
        // never logged.
        boolean shouldLog = PreferenceStore.getBoolean("appconfig", "isIndividualLogShow", true);
        if (shouldLog && task.music != null && task.music.rid > 0) {
            long rid = task.music.rid;
            String name = task.music.name;
            String artist = task.music.artist;
            String album = task.music.album;
            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.RD_DOWNLOAD_MUSIC.name(), "RID:" + rid + "|NA:" + name + "|AR:" + artist + "|AL:" + album, 0);
        }
    }

    /**
     * Rebuilds the queue from the saved unfinished list. Every entry comes back Paused, so nothing
     * downloads until a request or restart moves a task to Waiting.
     */
    private void loadTasks() {
        if (unfinishedList == null) {
            unfinishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }

        if (unfinishedList != null) {
            for (Music music : unfinishedList) {
                DownloadTask t = newTask(music, music.downQuality, DownloadState.Paused);
                if (t != null) {
                    LogManager.info("DownloadMgrImpl", "[loadTasks] 加载下载任务列表 add:" + t.music.rid);
                    tasks.add(t);
                }
            }
        }
    }

    /**
     * Failed tasks are left alone. Any other task is stopped if it is the running one, then set to
     * Paused and announced, including tasks that were only Waiting.
     */
    private final void pauseTaskInternal(final DownloadTask task) {
        if (task.state != DownloadState.Failed) {
            stopInnerTask(task);
            task.state = DownloadState.Paused;
            notifyTaskChanged(task);
        }
    }

    /**
     * The task rejoins the queue as Waiting. It starts at once only when no other download holds
     * the slot; otherwise it waits for the next startNextTask.
     */
    private void restartTask(DownloadTask task, boolean ignorePending) {
        LogManager.debug("DownloadMgrImpl",
                "realStartTask 下载：startTask");
        if (ignorePending) {
            startPending = false;
        }
        task.state = DownloadState.Waiting;
        notifyTaskChanged(task);
        startNextTask();
    }

    /**
     * 在库中找到对应的任务,如果存在:
     * 在任务中更新当前音乐，以恢复任务
     * 在未完成列表中更新，把此音乐加进去
     * 调用NextTask
     */
    private void replaceTaskMusic(Music music, MusicQuality quality, Music dupeFound) {
        // When the running task is the same song, its download is stopped and restarted at the new
        // quality on the same task. curTask and downloadingCount therefore stay as they are, and
        // only the id changes.
        if (curTask != null && curTask.music.rid == music.rid) {
            MainService.getDownloader().stopDownload(curTask.id);
            MainService.getDownloader().deleteCacheFile(curTask.music);
            dupeFound.downQuality = quality;
            dupeFound.downloadSize = 0;
            dupeFound.fileFormat = "";
            dupeFound.fileSize = 0;
            curTask.id = MainService.getDownloader().startDownload(dupeFound, DownloadProxy.DownType.SONG, quality, this, null);
        } else {
            // For a song that is not running, only partial data is removed: the cache file is
            // deleted when some bytes were already downloaded.
            if (dupeFound.downloadSize > 0) {
                MainService.getDownloader().deleteCacheFile(dupeFound);
            }
        }
        LogManager.debug("DownloadMgrImpl", "替换时music obj id is: " + dupeFound.hashCode());
        // The entry is reset for both branches, so the upgraded download starts from zero bytes in
        // the new quality.
        dupeFound.downQuality = quality;
        dupeFound.downloadSize = 0;
        dupeFound.fileFormat = "";
        dupeFound.fileSize = 0;
        DownloadTask t = getTaskByRid(dupeFound.rid);
        if (t != null) {
            t.music = dupeFound;
            // A task that is already downloading keeps its state. Any other becomes Waiting so
            // startNextTask can pick it.
            if (t.state != DownloadState.Downloading)
                t.state = DownloadState.Waiting;
            t.progress = 0;
            t.quality = quality;
        }
        if (unfinishedList == null) {
            unfinishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        if (unfinishedList != null) {
            unfinishedList.updateMusic(dupeFound);
        }
        startNextTask();
        // Each upgrade also counts as an added download in the persisted counter.
        addDownloadCount(1);
    }

    /**
     * Delivers a song, result code and message to MusicListener subscribers on typeSlot5 through
     * onMusicAction.
     */
    private void notifyResult(final Music music, final int res, final String msg) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot5,
                new MessageManager.TypedSubscriber<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onMusicAction(music, res, msg);
                    }
                });
    }

    private int continueAddNewTask(Music music, MusicQuality quality) {
        int ret = 0;
        if (music == null) {
            LogManager.error("DownloadMgrImpl", "downloadStep -> continueAddNewTask ERROR song is null");
            ret = -1;
        } else {
            LogManager.info("DownloadMgrImpl", "downloadStep -> continueAddNewTask song : " + music.name + ", " + music.rid);
            if (unfinishedList == null) {
                unfinishedList = SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
            }
            if (unfinishedList != null) {
                // insertMusic returns the song's index in the unfinished list, or a negative value on
                // failure. When the index is valid, the task is rebound to the list's own Music
                // instance, so later list updates and the task share one object.
                ret = SeldaTiaHolder.getInstance().insertMusic(unfinishedList.getName(), music);
                if (ret >= 0) {
                    DownloadTask newTask = newWaitingTask(music, quality);
                    tasks.add(newTask);
                    // When insertMusic returns a usable index, the task is rebound to the list's
                    // own entry and its fileSize is reset to 0. Otherwise it keeps the caller's
                    // song object.
                    if (ret < unfinishedList.size()) {
                        Music m = unfinishedList.getMusic(ret);
                        newTask.music = m;
                        newTask.music.downQuality = quality;
                        newTask.music.fileSize = 0;
                    }
                    LogManager.info("DownloadMgrImpl", "[loadTasks] continueAddNewTask taskId:" + newTask.id + ",name:" + newTask.music.name + ",downloadCloud:" + newTask.music.isDownloadCloud());
                    // The task is already queued as Waiting here, so it starts immediately unless
                    // another download holds the slot.
                    startNextTask();
                    addDownloadCount(1);
                    notifyTaskCountChanged();
                    logIndividualDownload(newTask);
                    ret = 0;
                }
            } else {
                LogManager.error("DownloadMgrImpl", "downloadStep -> continueAddNewTask ERROR unFinishedList is null");
                ret = -1;
            }
        }
        return ret;
    }

    private void startNextTask() {
        // Only one download at a time: any running download makes this a no-op until onFinish or
        // stopInnerTask decrements the counter.
        if (downloadingCount >= 1) {
            LogManager.info("DownloadMgrImpl", "[startNextTask] 已有正在下载的任务，等得");
            return;
        }

        // The first Waiting task in queue order wins. Paused, Failed and Finished tasks are
        // skipped.
        for (DownloadTask task : tasks) {
            if (task.state == DownloadState.Waiting) {
                startInnerTask(task);
                break;
            } else {
                LogManager.debug("DownloadMgrImpl", "[startNextTask] 开始下一个下载任务 state not waiting:" + task.state);
            }
        }
        LogManager.debug("DownloadMgrImpl", "[startNextTask] 开始下一个下载任务");
    }

    private void startInnerTask(DownloadTask task) {
        synchronized (lock) {
            // The counter is checked again under the same lock that guards the increment and
            // decrement.
            if (downloadingCount >= 1) {
                LogManager.info("DownloadMgrImpl", "[startInnerTask] 已有正在下载的任务，等待");
                return;
            }

            LogManager.debug("DownloadMgrImpl", "[startInnerTask] 向缓存模块发消息开始下载,当前歌曲："
                    + task.music.name);

            // curTask and the count are set right after startDownload returns. Progress, start and
            // finish callbacks are matched against curTask.id, and are ignored for any other
            // id.
            task.id = MainService.getDownloader().startDownload(task.music, DownloadProxy.DownType.SONG, task.quality, this, null);
            curTask = task;
            task.state = DownloadState.Preparing;
            notifyTaskChanged(task);
            // The slot is taken only after startDownload has returned, inside the lock, which is
            // why the re-check above is needed.
            downloadingCount++;
            LogManager.info("DownloadMgrImpl", "[startInnerTask] after downloadingCount++：" + downloadingCount);
        }
    }

    private void stopInnerTask(DownloadTask task) {
        // Only the running task is actually stopped, in the Preparing or Downloading state.
        if (curTask != null && task.id == curTask.id
                && (task.state == DownloadState.Downloading || task.state == DownloadState.Preparing)) {
            LogManager.debug("DownloadMgrImpl", "[stopInnerTask] 向缓存模块发消息停止缓存,当前歌曲："
                    + task.music.name);
            MainService.getDownloader().stopDownload(task.id);
            // Releasing the slot here lets the caller's following startNextTask begin another
            // task.
            decreaseDownloadingCount();
            curTask = null;
        }
    }

    /**
     * Accumulates a persisted count of added downloads. release() sets it back to 0.
     */
    private void addDownloadCount(int add) {
        int count = PreferenceStore.getInt("download", "download_add_count", 0);
        count += add;
        PreferenceStore.putInt("download", "download_add_count", count, true);
    }

    private void notifyTaskCountChanged() {
        // The count is read once, before the subscriber is built, so the listener receives the
        // queue size at this moment.
        final int count = getTaskCount();
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot5,
                new MessageManager.TypedSubscriber<MusicListener>() {

                    @Override
                    public void call() {
                        ob.onListSizeChanged(count);
                    }
                });
    }

    /**
     * 减少下载数量
     */
    private void decreaseDownloadingCount() {
        // Shares the lock with startInnerTask, so the counter is changed under one monitor.
        synchronized (lock) {
            downloadingCount--;
            LogManager.info("DownloadMgrImpl", "[decreaseDownloadingCount] after downloadingCount--：" + downloadingCount);
        }
    }

    /**
     * Maps downloader errors to playback error codes for notifyFailure. For example, NET_ERROR
     * becomes NETWORK_ERROR_DOWNERR, which notifyFailure reports as -11. Any unmapped value
     * becomes OTHERDOWNERR, code 107.
     */
    private PlayDelegate.ErrorCode toPlayErrorCode(DownloadDelegate.ErrorCode err) {
        switch (err) {
            case SYLALIA_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_SYLALIA;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case LIMIT_SPACE:
                return PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case OTHERS:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
            case SUCCESS:
                return PlayDelegate.ErrorCode.SUCCESS;
        }
        return PlayDelegate.ErrorCode.OTHERDOWNERR;
    }

    public int getTaskCount() {
        // tasks is final and initialised at declaration, so in practice the queue size is
        // returned.
        if (tasks != null)
            return tasks.size();
        return 0;
    }

    @Override
    public final void release() {
        // Resets the persisted added-download counter and unregisters the network listener. The
        // queue and any running download are left as they are.
        PreferenceStore.putInt("download", "download_add_count", 0, false);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, wifiListener);
    }


}
