/*
 * Queues songs for background lyric and cover-image fetching, and runs at most one worker on the
 * network thread pool to drain the queue. The static list is both the queue and the "worker
 * running" flag: addTask starts a worker only when the list is null, and getTask sets it back to
 * null once it finds it empty, so the worker's exit and the next start happen under the same class
 * lock. For each song the worker tries the local lyric cache, then up to two network reads, then
 * fetches the image on the same thread.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;

import java.util.LinkedList;
import java.util.List;

public final class LyricsDownloadRunner implements Runnable {

    /**
     * Shared by every caller and only touched inside static synchronized methods. Null means no
     * worker is running; a non-null list, even an empty one, means a worker is still draining it.
     */
    private static List<Music> downloadList = null;

    /*
     * return true : add successed or not download. return false : add failed.
     */
    public static synchronized boolean addTask(Music music) {
        if (music == null)
            return false;

        // Only the call that finds no list starts a worker, so tasks added while a worker runs
        // just join its queue.
        if (downloadList == null) {
            downloadList = new LinkedList<Music>();
            downloadList.add(music);
            LyricsDownloadRunner runner = new LyricsDownloadRunner();
            KwThreadPool.runThread(KwThreadPool.JobType.NET, runner);
        } else {
            downloadList.add(music);
        }

        return true;
    }

    /*
     * return true : del successed or not download. return false : del failed.
     */
    public static synchronized boolean delTask(Music music) {
        if (music == null)
            return false;

        if (downloadList == null)
            return true;

        // Removes the first element equal to the argument. It still returns true when the song was
        // not queued or is already being processed.
        downloadList.remove(music);

        return true;
    }

    private void getHeadPic(Music music) {
        ImageRunner imgeaRunner = new ImageRunner(music);

        // ImageRunner is run directly, not submitted, so the image fetch blocks this worker until
        // it finishes.
        imgeaRunner.run();
    }

    private void getLyrics(Music music) {
        LyricsDefine.LyricsInfo lyricsInfo = null;
        // 本地读取歌词
        lyricsInfo = LyricsStream.readFromLocalCache(music);

        long startTime = System.currentTimeMillis();
        boolean timeout = false;
        // 网络下载歌词
        int times = 2;
        // Skipped when the local cache had lyrics. The time limit is only checked after an attempt
        // returns, so a single slow read is never cut short: if the first read takes 16 s, no
        // second read is made.
        while (lyricsInfo == null && times-- != 0 && !timeout) {
            lyricsInfo = LyricsStream.readFromNet(music, null);

            long endTime = System.currentTimeMillis();
            if ((endTime - startTime) > 15000) {
                timeout = true;
            }
        }

        return;
    }

    public static synchronized Music getTask() {
        Music music = null;

        if (downloadList == null)
            return null;

        // Nulling the empty list here, under the lock, lets the next addTask start a fresh worker,
        // so a song added just after this point is not stranded.
        if (downloadList.isEmpty()) {
            downloadList = null;
            return null;
        }

        music = downloadList.get(0);
        downloadList.remove(0);

        return music;
    }

    private boolean isDownload() {
        if (!ConfMgr.getBoolValue("nowplay", "lyricbk_show", true))
            return false;

        // Off Wi-Fi, the config flag must be enabled; even then, the isOnlyWifiConnect check below
        // can still refuse.
        if (!NetworkStateUtil.isWifi()) {
            if (!ConfMgr.getBoolValue("", "2g3g_fecth_artist_big_picture_enable", false))
                return false;
        }

        if (NetworkStateUtil.isOnlyWifiConnect())
            return false;

        return true;
    }

    @Override
    public void run() {

        // Loops until getTask returns null, which also marks the queue as having no worker.
        Music music = getTask();
        while (music != null) {
            getLyrics(music);
            getHeadPic(music);
            LogMgr.d("ajh.lrc", "lrc download lrc");

            music = getTask();
        }

        return;
    }

}
