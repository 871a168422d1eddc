/*
 * Exposes music to the player as URLs served by one of two native file servers: vinyl and Hi-Res
 * types use the FileServerJNI in common.p2p, and the others use the one in cn.zenrevik.p2p. A
 * local file is registered with its full size, and the URL is returned at once. Network music
 * starts a download task whose callbacks go to downloadDelegate. That delegate registers the
 * partial file with the server once bytes exist, then updates the available length, and passes
 * start, progress and finish on to the player's callback. The fields are shared state between the
 * public calls and the callbacks, and every start method calls cancelDownload() first, so at most
 * one file and one task are live at a time.
 */
package cn.zenrevik.service.kwplayer;

import android.text.TextUtils;
import android.util.Log;

import app.bus.ThreadMessageHandler;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.common.p2p.FileServerJNI;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadDelegate.DataSrc;
import cn.zenrevik.mod.download.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.IPlayFileProxyNotifier;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;
/**
 * 文件代理，提供试听和播放本地或网络音乐的控制
 */
public final class PlayFileProxy {

    /**
     * Steps a download task passes through, from no task to a success or failure callback;
     * cancelDownload() always resets it to NOTSTART.
     */
    public enum DownTaskStep {
        /**
         * CALLBACK_FIAL is set for every finish code other than SUCCESS.
         */
        NOTSTART, STARTDOWN, CALLBACK_DOWNSTART, CALLBACK_PROGRESS, CALLBACK_SUCCESS, CALLBACK_FIAL
    }

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static PlayFileProxy instance = new PlayFileProxy();

    /**
     * Holds the last error text; setLaskError writes it and getLastError reads it and resets it to
     * empty.
     */
    private String playErrorInfo = "";

    public static PlayFileProxy getInstance() {
        return instance;
    }

    public void init() {
        // This overload initialises the file server in cn.zenrevik.p2p only; msgHandler stays unset
        // unless set elsewhere.
        cn.zenrevik.p2p.FileServerJNI.init(0);
    }

    /**
     * 设置消息处理器并初始化文件服务
     * 
     * @param msgHandler
     */
    public void setMessageHandler(ThreadMessageHandler msgHandler) {
        // The handler is stored before init() runs, so it is in place before any download can use
        // it.
        this.msgHandler = msgHandler;
        this.init();
    }

    /**
     * Same as init(msgHandler) but initialises the FileServerJNI in cn.zenrevik.common.p2p, which
     * takes the app assets.
     */
    public void setHiResMessageHandler(ThreadMessageHandler msgHandler) {
        this.msgHandler = msgHandler;
        // This server variant takes the app's AssetManager as well as the port-like first
        // argument.
        FileServerJNI.init(0, App.getInstance().getAssets());
        LogMgr.i("PlayFileProxy", "playctrl play net music and start net");
    }

    /**
     * 下载控制
     */
    int downTaskID;

    /**
     * Returns 0 when no task is active; only values above 0 are treated as a live task.
     */
    public int getDownTaskID() {
        return downTaskID;
    }

    /**
     * Only drops the download task; unlike cancelDownload() it leaves the proxied file, the player
     * callback and the step as they are.
     */
    public void removeTask() {
        // The id is reset to 0 so a second call, or a later cancelDownload(), does not remove the
        // same task again.
        if (downTaskID > 0) {
            DownloadUtils.removeTask(downTaskID);
            downTaskID = 0;
        }
    }

    /**
     * 播放器的回调
     */
    DownloadDelegate playerDelegate;

    /**
     * 播放网络音乐需要的值，缓冲进度
     */
    boolean waitingSetFile;

    /**
     * Key under which the file is registered with a file server: a local path, or the fileName
     * reported by onStart; null means nothing is registered.
     */
    String currentFile;

    String url;

    /**
     * totalLen is the full file length and currentLen the bytes already on disk; setFile passes
     * both so the server knows how much it can serve.
     */
    int totalLen;

    int currentLen;

    int bitrate;

    /**
     * DownType ordinal of the current file; TYPE_VINYL routes deletes and updates to the
     * common.p2p server. onStart and getHiResProxyUrl set it.
     */
    int type;

    DataSrc dataSrc;

    /**
     * 停止
     */
    public void cancelDownload() {
        // 先删除代理文件，再移除下载任务
        if (!TextUtils.isEmpty(currentFile)) {
            // The file is deleted from the same server it was registered with, as chosen by type.
            if (type == DownType.TYPE_VINYL.ordinal()) {
                FileServerJNI.delFile(currentFile);
            } else {
                cn.zenrevik.p2p.FileServerJNI.delFile(currentFile);
            }
            // Clearing the path makes a repeated cancel skip the delete.
            currentFile = null;
        }

        if (downTaskID > 0) {
            DownloadUtils.removeTask(downTaskID);
            downTaskID = 0;
        }

        // With the callback gone, onFinish and progress only log and no longer reach the old
        // player.
        playerDelegate = null;
        curDownloadStep = DownTaskStep.NOTSTART;
    }

    /**
     * 试听
     * 
     * @param music
     * @param type
     *            下载类型
     * @param quality
     *            音质
     */
    public void startTypedDownload(Music music, DownType type, MusicQuality quality, DownloadDelegate callback) {
        // cancelDownload() clears playerDelegate, so the new callback must be stored after this
        // call and not before.
        cancelDownload();
        Log.e("kwtest", "vinyl:" + quality);

        playerDelegate = callback;
        // waitingSetFile stays true until setFile has registered the file, and it picks between
        // registering and updating in the callbacks.
        waitingSetFile = true;
        curDownloadStep = DownTaskStep.STARTDOWN;
        // Callbacks run on msgHandler's handler, so setMessageHandler or setHiResMessageHandler
        // must have been called before this, or a null handler is dereferenced.
        downTaskID = DownloadUtils.getInstance(DownGroup.MUSIC).addTask(music, type, quality, downloadDelegate,
                msgHandler.getHandler());
    }

    // 下载回调所用的消息处理器
    private ThreadMessageHandler msgHandler;

    /**
     * Radio playback downloads as RADIO, everything else as PLAY.
     */
    public void startDownload(Music music, boolean isRadioPlay, MusicQuality quality,
            DownloadDelegate callback) {
        cancelDownload();

        playerDelegate = callback;
        waitingSetFile = true;
        LogMgr.e("sunbaoleiQuality", quality.name());
        curDownloadStep = DownTaskStep.STARTDOWN;
        // The id returned here is compared with every callback's id, so events from an earlier
        // task are ignored.
        downTaskID = DownloadUtils.getInstance(DownGroup.MUSIC).addTask(music,
                isRadioPlay ? DownType.RADIO : DownType.PLAY, quality,
                downloadDelegate, msgHandler.getHandler());
    }

    /**
     * Asks the part download for the segment around the play position.
     */
    public boolean requestNextSegment(float position, float duration) {
        // Returns whatever dispatchTouch reports for this position and duration.
        return DownloadUtils.getInstance(DownGroup.MUSIC).dispatchTouch(position, duration);
    }

    /**
     * 播放本地Hi-Res文件
     *
     * @return 代理url，文件不存在或为空时返回null
     */
    public String getHiResProxyUrl(String path, IPlayFileProxyNotifier notifier) {
        cancelDownload();
        if (!KwFileUtils.isExist(path)) {
            return null;
        }
        // The size is cast to int, and a size of 0 yields null like a missing file.
        int filesize = (int) KwFileUtils.getFileSizeByPath(path);
        if (filesize == 0) {
            return null;
        }
        // Hi-Res files go to the common.p2p server, like vinyl downloads.
        type = DownType.TYPE_VINYL.ordinal();
        // For this server the arguments are key, name, 0, available bytes and total bytes; both
        // sizes are filesize, so the whole file can be served at once.
        FileServerJNI.setFile(path, path, 0, filesize, filesize);
        currentFile = path;
        return FileServerJNI.getUrl(path);
    }

    /**
     * 播放本地文件
     * 
     * @param path
     * @return 代理url，文件不存在或为空时返回null
     */
    public String startLocal(String path) {
        // cancelDownload() runs before the checks, so a missing or empty file still stops whatever
        // was playing.
        cancelDownload();
        if (!KwFileUtils.isExist(path)) {
            return null;
        }

        int filesize = (int) KwFileUtils.getFileSizeByPath(path);
        if (filesize == 0) {
            return null;
        }

        String filename = KwFileUtils.getFullFileNameByPath(path);

        // For this server the total size comes before the available size; both are filesize, with
        // no key and encryption type 0.
        cn.zenrevik.p2p.FileServerJNI.setFile(path, filename, filesize, filesize, null, null, 0);
        currentFile = path;
        return cn.zenrevik.p2p.FileServerJNI.getUrl(path);
    }

    /**
     * 获取代理的url，附带密钥
     * 
     * @param path
     * @param key
     * @return 代理url，文件不存在或为空时返回null
     */
    public String getProxyUrl(String path, String key, IPlayFileProxyNotifier notifier) {
        cancelDownload();

        if (!KwFileUtils.isExist(path)) {
            return null;
        }

        int filesize = (int) KwFileUtils.getFileSizeByPath(path);
        if (filesize == 0) {
            return null;
        }

        String filename = KwFileUtils.getFullFileNameByPath(path);

        // An encrypted local file: the key tells the server how to decrypt it.
        cn.zenrevik.p2p.FileServerJNI.setFile(path, filename, filesize, filesize, null, key,
                cn.zenrevik.p2p.FileServerJNI.KW_ENCRYPT_TYPE_KWM);
        // The path is kept so that the next cancelDownload() deletes this registration.
        currentFile = path;
        return cn.zenrevik.p2p.FileServerJNI.getUrl(path);
    }

    /**
     * 当前所处的下载步骤
     */
    DownTaskStep curDownloadStep = DownTaskStep.NOTSTART;

    public DownTaskStep getDownTaskStep() {
        return curDownloadStep;
    }

    /**
     * A single listener is passed to every addTask; each callback first drops events whose id is
     * not the current downTaskID.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {

        @Override
        public void onStart(int downTaskID, int type, String url, String fileName,
                int fileLen, int downLen, int bitrate, DataSrc dataSrc, long startTime, long endTime) {
            if (PlayFileProxy.this.downTaskID != downTaskID) {
                return;
            }
            // url, lengths, bitrate, source and type are kept because setFile may run later, from
            // a progress or finish event, and needs them.
            curDownloadStep = DownTaskStep.CALLBACK_DOWNSTART;

            currentFile = fileName;

            PlayFileProxy.this.url = url;
            PlayFileProxy.this.totalLen = fileLen;
            PlayFileProxy.this.currentLen = downLen;
            PlayFileProxy.this.bitrate = bitrate;
            PlayFileProxy.this.dataSrc = dataSrc;
            PlayFileProxy.this.type = type;

            if (KwFileUtils.isExist(fileName) && downLen > 0) {// 已经下载过了(可能在下载的过程中)
                // If the file has no bytes yet, registration waits for the first progress event
                // with downLen above 0.
                setFile(type);
            }

        }

        @Override
        public void DownloadDelegate_Progress(int downTaskID, int type, int fileLen, int downLen,
                float kbps) {
            if (PlayFileProxy.this.downTaskID != downTaskID) {
                return;
            }

            // The step is recorded before the checks below, so it changes even for progress that
            // is otherwise ignored.
            curDownloadStep = DownTaskStep.CALLBACK_PROGRESS;

            // Progress that arrives before onStart gave a file name, or with no bytes, is dropped
            // without updating currentLen.
            if (downLen <= 0 || TextUtils.isEmpty(currentFile)) {
                return;
            }

            currentLen = downLen;

            if (waitingSetFile) {
                // 文件尚未交给代理，此时设置
                if (currentFile != null) {
                    // On this first event the player gets DownloadDelegate_Start through setFile,
                    // not a progress call.
                    setFile(type);
                }
            } else {
                if (type == DownType.TYPE_VINYL.ordinal()) {
                    FileServerJNI.updateFile(currentFile, currentLen);
                } else {
                    cn.zenrevik.p2p.FileServerJNI.updateFile(currentFile, downLen);
                }

                if (playerDelegate != null) {
                    // Progress reaches the player only after the file has been registered and
                    // updated.
                    playerDelegate.DownloadDelegate_Progress(downTaskID, type, fileLen, downLen,
                            kbps);
                } else {
                    LogMgr.e("kwtest", "DownloadDelegate_Finish : playerDelegate is null");
                }

            }
        }

        @Override
        public void onFinish(int downTaskID, int type, ErrorCode code, String path,
                int quality, ErrorExtraInfo extraInfo) {
            if (PlayFileProxy.this.downTaskID != downTaskID) {
                return;
            }

            if (code == ErrorCode.SUCCESS) {
                // On success the length is read from the finished file on disk rather than from
                // the last progress event.
                currentLen = (int) KwFileUtils.getFileSizeByPath(path);
                curDownloadStep = DownTaskStep.CALLBACK_SUCCESS;

                if (waitingSetFile) {
                    currentFile = path;
                    // If no bytes had been registered yet, the finished path becomes the key and
                    // the file is registered now with its final length.
                    setFile(type);
                } else {
                    if (!TextUtils.isEmpty(currentFile)) {
                        if (type == DownType.TYPE_VINYL.ordinal()) {
                            FileServerJNI.updateFile(currentFile, currentLen);
                        } else {
                            cn.zenrevik.p2p.FileServerJNI.updateFile(currentFile, currentLen);
                        }
                    }
                }
            } else {
                curDownloadStep = DownTaskStep.CALLBACK_FIAL;
            }

            // The player hears of finish on success and failure alike, unless cancelDownload() has cleared
            // the callback.
            if (playerDelegate != null) {
                // The error code is passed to the player as its enum ordinal.
                playerDelegate.DownloadDelegate_Finish(downTaskID, type, code.ordinal(), path, quality, extraInfo);
            } else {
                LogMgr.e("kwtest", "DownloadDelegate_Finish : playerDelegate is null");
            }
        }

        // put current file to p2p
        private void setFile(int type) {
            // Cleared first so that later progress events update the registration instead of
            // registering it again.
            waitingSetFile = false;

            // The extension comes from DownCacheMgr and defaults to "aac"; it is appended to the
            // full file name without a separator being added here.
            String cacheExt = DownCacheMgr.getCacheFileBaseName(currentFile);
            if (TextUtils.isEmpty(cacheExt))
                cacheExt = "aac";
            String filename = KwFileUtils.getFullFileNameByPath(currentFile) + cacheExt;

            if (type == DownType.TYPE_VINYL.ordinal()) {
                // The argument order differs from the other server: here it is 0, the available
                // bytes, then the total.
                FileServerJNI.setFile(currentFile, filename, 0, currentLen, totalLen);
                // The player is given the server URL instead of the download URL, with task id 0
                // and both times set to 0.
                playerDelegate.DownloadDelegate_Start(0, type, FileServerJNI.getUrl(currentFile),
                        currentFile, totalLen, currentLen, bitrate, dataSrc.ordinal(), 0, 0);
            } else {
                cn.zenrevik.p2p.FileServerJNI.setFile(currentFile, filename, totalLen, currentLen, null,
                        null, 0);

                // Without a player callback the file stays registered, but no URL is handed over.
                if (playerDelegate == null) {
                    LogMgr.e("kwtest", "DownloadDelegate_Finish : playerDelegate is null");
                    return;
                }
                playerDelegate.DownloadDelegate_Start(0, type,
                        cn.zenrevik.p2p.FileServerJNI.getUrl(currentFile), currentFile, totalLen,
                        currentLen, bitrate, dataSrc.ordinal(), 0, 0);
            }
        }
    };

    /**
     * 设置最后的错误信息
     */
    public void setLaskError(String error) {
        playErrorInfo = error;

    }

    /**
     * 获取并清除最后的错误信息
     */
    public String getLastError() {
        // Read and reset together, so a second call with no new error returns an empty string.
        String error = playErrorInfo;
        playErrorInfo = "";
        return error;

    }

}
