/*
 * Handles songs captured while they play. getTempPath decides from settings, play state, the
 * download directory limit, audio type and VIP status whether the file should be kept as a saved
 * song, and returns either buildSongPath's path or the base cache path. It stores that decision in
 * downloadWhenPlay and isVip, which isDownloaded reads, so getTempPath must run before
 * isDownloaded on the same instance. isDownloaded keeps, moves or copies the file into place. When
 * saving is on, it replaces the song's earlier download, records path, format, size and bitrate,
 * and adds the file to the media store.
 */
package cn.zenrevik.service.downloader.strategies;

import android.util.Log;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.DownCacheMgr.DownloadSongInfo;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
/**
 * 从正在播放的歌曲扒下来
 */

public class PlayMusicStrategy extends MusicStrategyBase {

    /**
     * Starts true but is overwritten on every getTempPath call.
     */
    private boolean downloadWhenPlay = true;
    private boolean isVip;
    int playState;

    /**
     * The earlier record is fetched before deleteSongBitrates runs, and its file is deleted only
     * when it is not the new final path.
     */
    private void cleanupOldFile(final FinalDownloadTask task) {
        // 删除该歌曲之前下载的其他文件
        DownloadSongInfo ds = DownCacheMgr.getDownloadSong(task.song.rid, 0);
        DownCacheMgr.deleteSongBitrates(task.song.rid);
        if (ds != null && !ds.path.equals(task.finalPath)) {
            KwFileUtils.deleteFile(ds.path);
        }
    }

    @Override
    public boolean isDownloaded(final FinalDownloadTask task) {
        boolean moved = true;
        int cached = 0;
        // A cache file that isSongFile and isAutoDown accept stays where it is: finalPath is
        // pointed at it, and cached is set so the pooled media-store insert is skipped. Other
        // cache files are moved, and non-cache files are copied.
        if (DownCacheMgr.isCacheFile(task.tempPath)) {
            if (DownCacheMgr.isSongFile(task.tempPath) && DownCacheMgr.isAutoDown(task.tempPath)) {
                task.finalPath = task.tempPath;
                cached = 1;
            } else {
                moved = DownCacheMgr.moveSongFile(task.tempPath, task.finalPath);
            }
        } else {
            moved = DownCacheMgr.copySongFile(task.tempPath, task.finalPath);
        }
        if (!moved) { // 移动歌曲文件失败
            return false;
        }
        // VIP users only get the saved-song bookkeeping when the song itself allows downloading.
        if (isVip) {
            if (downloadWhenPlay) {
                if (task.song.canDownload()) {
                    cleanupOldFile(task);
                    task.song.filePath = task.finalPath;
                    task.song.fileFormat = KwFileUtils.getFileExtension(task.finalPath);
                    task.song.fileSize = KwFileUtils.getFileSize(task.finalPath);
                    if (task.bitrate > 0) {
                        DownCacheMgr.saveDownloadSongBitrate(task.song.rid, task.bitrate, task.finalPath);
                    }
                    addToMediaStore(task);
                }
            }
        } else {
            if (downloadWhenPlay) {
                cleanupOldFile(task);
                task.song.filePath = task.finalPath;
                task.song.fileFormat = KwFileUtils.getFileExtension(task.finalPath);
                task.song.fileSize = KwFileUtils.getFileSize(task.finalPath);
                if (task.bitrate > 0) {
                    DownCacheMgr.saveDownloadSongBitrate(task.song.rid, task.bitrate, task.finalPath);
                }
                addToMediaStore(task);
            }
        }
        if (downloadWhenPlay && !isVip) {
            task.song.filePath = task.finalPath;
            task.song.fileFormat = DownCacheMgr.getCacheFileExtension(task.finalPath);
            task.song.fileSize = KwFileUtils.getFileSize(task.finalPath);
            if (task.bitrate > 0) {
                DownCacheMgr.saveDownloadSongBitrate(task.song.rid, task.bitrate, task.finalPath);
            }
            // 将歌曲添加到媒体库
            if (cached == 0) {
                KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        addToMediaStore(task);
                    }
                });
            }
        }
        return true;
    }

    @Override
    public String getSavePath(FinalDownloadTask task) {
        return super.getSavePath(task);
    }

    @Override
    public String getTempPath(FinalDownloadTask task) {
        // 根据正在播放的状态进行路径计算
        downloadWhenPlay = ConfMgr.getBooleanValue("", "download_when_play_setting_enable", SettingsDefualtValueUtls.getDownloadWhenPlayDefault());
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // Only a play state of 1 keeps downloadWhenPlay on, as checked just below.
                playState = ModMgr.getPlayControl().getPlayState(task.quality);
            }
        });
        if (playState != 1) {//如果未播放下载状态置位false
            downloadWhenPlay = false;
        }
        if (downloadWhenPlay) {//检查下载目录的大小限制
            // The limit is in megabytes: with 500, the directory 2 size is compared with
            // 524,288,000 bytes. Reaching it turns the setting off persistently, shows a toast and
            // stops saving for this task.
            int isLimitDown = KwSettingMgr.getInstance().getIntValue("isLimitDownload", 0);
            if (isLimitDown > 0) {
                if (KwFileUtils.getDirSize(DirUtils.getDirectory(2), true) >= 1024L * 1024 * isLimitDown) {
                    ConfMgr.setBooleanValue("", "download_when_play_setting_enable", false, true);
                    ToastUtil.showDefault("您的内存卡下载目录限制为" + isLimitDown + "M，系统自动关闭边听边存功能，请清理下载目录后手动开启");
                    downloadWhenPlay = false;
                }
            }
        }
        isVip = MusicChargeUtils.isVipUser();
        Log.e("kwtest", "downloadwhen = " + downloadWhenPlay);
        // Audio type 1 is never saved while playing, whatever the setting or the limit check
        // decided.
        if (task.song.getAudioType() == 1) {
            downloadWhenPlay = false;
        }
        if (isVip) {//判断vip状态
            // If task or song is null, canDownload is not consulted and the song counts as
            // downloadable.
            boolean isTask = true;
            if (task != null && task.song != null) {
                isTask = task.song.canDownload();
            }
            if (downloadWhenPlay && isTask) {
                return buildSongPath(task); // 不保存为临时文件
            } else {
                return super.getTempPath(task);
            }
        }
        if (downloadWhenPlay)
            return buildSongPath(task); // 不保存为临时文件
        return super.getTempPath(task);
    }
}
