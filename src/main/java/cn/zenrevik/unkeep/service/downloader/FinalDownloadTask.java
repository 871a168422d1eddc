/*
 * Holds the state of one part-based download: its ID, type, quality, delegate and song, plus
 * fields for the chosen strategy and its result, running and started flags, target handler, save
 * path, format, total size and bitrate.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.downloader.PartDownloadTask;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.SylaLiaResult;
import cn.zenrevik.unkeep.service.downloader.strategies.IStrategy;

/**
 * Task record the download strategies (IStrategy) work on.
 */
public final class FinalDownloadTask extends PartDownloadTask {
    public int taskID;
    public DownloadProxy.DownType type;
    public MusicQuality quality;
    public AIDLDownloadDelegate delegate;
    // 以下信息不会改变的在addTask的时候就填好
    public Music music;

    public IStrategy downloadStrategy;
    public SylaLiaResult antiResult;
    public boolean running;
    public boolean started;

    public Handler targetHandler;
    public String savePath;
    public String format;

    public int totalSize;
    public int bitrate;
}
