package download;

import android.os.Handler;

import app.download5.DownloadTask;
import app.talrotia.SylaLiaResult;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

/**
 * One queued download (a song, a play cache, an MV or an audiobook chapter) as the download
 * queue, the download core and the strategies share it: what to fetch, where it goes and who
 * hears of it.
 */
public class DownloadCallback extends DownloadTask {
    public int taskId;
    public DownloadProxy.DownType downType;
    public MusicQuality quality;
    public AIDLDownloadDelegate delegate;
    public Handler handler;
    public Music music;
    /** True for a paid song that is fetched only for the trial part. */
    public boolean tryListen;
    public boolean running;

    /** Audiobook chapters: the book and the chapter; they name the cache files. */
    public long bookId;
    public long chapterId;
    public int strategyType;

    public SylaLiaResult sylaLiaResult;
    public int bitrate;
    public String format;

    public String tempPath;
    public String savePath;
    public String destPath;

    public long getGroupId() {
        return bookId;
    }

    public long getItemId() {
        return chapterId;
    }

    @Override
    public String toString() {
        return "DownloadCallback{taskId=" + taskId + ", downType=" + downType + ", filePath=" + filePath + "}";
    }
}
