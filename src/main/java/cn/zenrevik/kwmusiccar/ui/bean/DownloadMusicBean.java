/*
 * Plain holder that pairs a Music with its DownloadTask and a flag marking whether that download
 * is in progress. It has no logic beyond getters and setters.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.download.bean.DownloadTask;

/**
 * Every field starts as null or false until a setter is called.
 */
public class DownloadMusicBean {
    private Music music;
    private DownloadTask downloadTask;
    private boolean isDownLoading;

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public Music getMusic() {
        return music;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public void setMusic(Music music) {
        this.music = music;
    }
}
