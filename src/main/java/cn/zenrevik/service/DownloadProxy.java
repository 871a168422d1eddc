package cn.zenrevik.service;

import android.os.Handler;

import app.bus.ThreadMessageHandler;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import java.util.List;

/**
 * Download entry of the UI side: queues song, MV, video and file downloads on the download cores
 * and answers local-file questions.
 */
public class DownloadProxy {

    /**
     * Download quality. The music qualities share their ordinals with MusicQuality.
     */
    public enum Quality {
        Q_AUTO, Q_LOW, Q_HIGH, Q_PERFECT, Q_LOSSLESS, Q_BCMS,
        Q_MV_LOW, Q_MV_HIGH, Q_MV_SD, Q_MV_HD, Q_MV_BD;

        public static MusicQuality fromBitrate(int bitrate) {
            return MusicQuality.ofBitrate(bitrate);
        }

        public MusicQuality toMusicQuality() {
            if (this == Q_BCMS) {
                return MusicQuality.BCMS;
            }
            return ordinal() <= Q_LOSSLESS.ordinal() ? MusicQuality.values()[ordinal()] : MusicQuality.AUTO;
        }
    }

    /**
     * Download purpose. The download cores serve later constants first.
     */
    public enum DownType {
        FILE, SONG, DOWNMV, VIDEO, RADIO, PREFETCH, TYPE_VINYL, TYPE_2496, TYPE_51VOICE, PLAY;

        /**
         * An index outside the constants gives null.
         */
        public static DownType fromIndex(int index) {
            DownType[] values = values();
            return index >= 0 && index < values.length ? values[index] : null;
        }

        public static DownType fromValue(int value) {
            return fromIndex(value);
        }

        public static DownType fromInt(int value) {
            return fromIndex(value);
        }
    }

    /**
     * Each group has its own download queue.
     */
    public enum DownGroup {
        MUSIC, CHANGTING, AD
    }

    private ThreadMessageHandler downloadThread;

    /**
     * The cores run on one download thread, started on first use.
     */
    private synchronized void ensureStarted() {
        if (downloadThread == null) {
            downloadThread = new ThreadMessageHandler("DownloadProxy");
            DownloadUtils.init(downloadThread);
            DownloadMgr.init(downloadThread);
            DownloadMgr.setDownloadThreadHandler(downloadThread);
        }
    }

    public int startDownload(Music music, DownType type, MusicQuality quality, AIDLDownloadDelegate delegate,
                             Handler handler) {
        ensureStarted();
        return DownloadUtils.getInstance(DownGroup.MUSIC).addTask(music, type, quality, delegate, handler);
    }

    public int startDownload(Music music, DownType type, Quality quality, AIDLDownloadDelegate delegate,
                             Handler handler) {
        return startDownload(music, type, quality == null ? MusicQuality.AUTO : quality.toMusicQuality(), delegate, handler);
    }

    public int addTask(Music music, DownType type, MusicQuality quality, AIDLDownloadDelegate delegate,
                       Handler handler) {
        return startDownload(music, type, quality, delegate, handler);
    }

    /**
     * Downloads a plain file of the given group to savePath.
     */
    public int addTask(DownGroup group, String url, String savePath, AIDLDownloadDelegate delegate, Handler handler) {
        ensureStarted();
        return DownloadMgr.getInstance(group).addTask(url, savePath, DownType.FILE, delegate, handler);
    }

    public void removeTask(int taskId) {
        ensureStarted();
        DownloadUtils.removeTask(taskId);
        DownloadMgr.removeTask(taskId);
    }

    /**
     * The cores keep no per-task cache to drop, so the flag changes nothing.
     */
    public void removeTask(int taskId, boolean deleteCache) {
        removeTask(taskId);
    }

    public void stopDownload(int taskId) {
        removeTask(taskId);
    }

    public boolean syncCheckHasLocalFile(Music music, MusicQuality quality) {
        return DownloadUtils.resolveQuality(music, quality == null ? MusicQuality.AUTO : quality);
    }

    public boolean syncCheckHasLocalFile(Music music, Quality quality) {
        return syncCheckHasLocalFile(music, quality == null ? MusicQuality.AUTO : quality.toMusicQuality());
    }

    public boolean hasLocalFile(Music music, MusicQuality quality) {
        return syncCheckHasLocalFile(music, quality);
    }

    public void deleteCacheFile(Music music) {
        DownloadUtils.clearSongCache(music);
    }

    public void deleteDownloadMusic(Music music) {
        DownloadUtils.clearDownloadedFile(music);
    }

    public void deleteDownloadMusic(List<Music> musics) {
        if (musics == null) {
            return;
        }
        for (Music music : musics) {
            DownloadUtils.clearDownloadedFile(music);
        }
    }
}
