/*
 * Runnable job that loads lyrics for one song and reports each stage through LyricsSendNotice. run
 * sends BEGIN and fails at once for a null song; otherwise getLyrics sends an expired cache entry
 * with text to lyricsOutTime and anything else to lyricsCache. Both paths retry the network fetch
 * and parse the text, using the verbatim parser for LRCX and the line parser otherwise. They post
 * SUCCESS with the full and width-clipped lyrics, or a FAILED or NONE outcome taken from a shared
 * status code. The inherited cancled flag is checked after each slow step and ends the job early.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwFileUtils;

public class LyricsRunner extends LyricsBaseRunner {
    /**
     * Automatic lookup: the local cache and music-folder fallbacks are both in play.
     */
    public LyricsRunner(Music song) {
        this.song = song;
        this.isManually = false;
        this.manuallySong = null;
    }

    /**
     * With isManually true, getLyrics skips the local cache and lyricsCache skips the music
     * directory, leaving only the network.
     */
    public LyricsRunner(Music song, boolean isManually, Music manuallySong) {
        this.song = song;
        this.isManually = isManually;
        this.manuallySong = manuallySong;
    }

    /**
     * Starts from the cached result when there is one; if it is null, the network is tried up to
     * two times, stopping early once 15 seconds have passed since entry. readFromNet writes a
     * status code into status[0], and a timeout overwrites it with 2. Example: the first fetch
     * returns null after 16 s, so the loop ends after one try with status 2, and FAILED is sent
     * unless a music-folder file parses.
     */
    private void lyricsCache(LyricsDefine.LyricsInfo lyricsInfo) {
        int timeoutStatus;
        long currentTimeMillis = System.currentTimeMillis();
        int[] status = {0};
        boolean timedOut = false;
        int retries = 2;
        while (lyricsInfo == null && retries != 0 && !timedOut) {
            lyricsInfo = LyricsStream.readFromNet(this.song, this.isManually, this.manuallySong, status);
            retries--;
            if (System.currentTimeMillis() - currentTimeMillis > 15000L) {
                timeoutStatus = 2;
                timedOut = true;
            } else {
                timeoutStatus = 0;
            }
            if (this.cancled) {
                return;
            }
            if (timeoutStatus != 0) {
                status[0] = timeoutStatus;
            }
        }
        // For automatic lookups, the song's music directory is the last source tried after the
        // network.
        if (!this.isManually && lyricsInfo == null) {
            lyricsInfo = LyricsStream.readFromMusicDir(this.song);
        }
        if (this.cancled) {
            return;
        }
        if (lyricsInfo != null) {
            ILyricsParser parser = lyricsInfo.lyricsType.isLRCX() ? new VerbatimLyricsParserImpl() : new LyricsParserImpl();
            ILyrics parseLyrics = parser.parseLyrics(lyricsInfo.lyricsData);
            if (this.cancled) {
                return;
            }
            if (parseLyrics != null) {
                LyricsSendNotice.sendSyncNotice_LyricFinished(this.song, LyricsDefine.DownloadStatus.SUCCESS, parseLyrics, parseLyrics.getClipLyrics(getLyricsViewWidth()), this.isManually);
                return;
            }
            // Lyrics that fail to parse have their source file deleted before the failure notice
            // is sent.
            KwFileUtils.deleteFile(lyricsInfo.file);
        }
        // Status 0, 1 and 2 all send FAILED and 3 sends NONE; any other code ends the job with no
        // final notice.
        if (status[0] == 0) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(this.song, LyricsDefine.DownloadStatus.FAILED, this.isManually);
        } else if (status[0] == 1 || status[0] == 2) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(this.song, LyricsDefine.DownloadStatus.FAILED, this.isManually);
        } else if (status[0] == 3) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(this.song, LyricsDefine.DownloadStatus.NONE, this.isManually);
        }
    }

    /**
     * Expired cache text is parsed and shown right away; if it fails to parse, lyricsCache(null)
     * runs the full network-then-folder path instead. After a successful display, the network is
     * queried again under the same two-try, 15-second limit, and the loop ends as soon as a
     * non-null result arrives.
     */
    private void lyricsOutTime(LyricsDefine.LyricsInfo lyricsInfo) {
        LyricsDefine.LyricsInfo fetchedInfo;
        int timeoutStatus;
        if (lyricsInfo != null) {
            ILyricsParser parser = lyricsInfo.lyricsType.isLRCX() ? new VerbatimLyricsParserImpl() : new LyricsParserImpl();
            ILyrics parseLyrics = parser.parseLyrics(lyricsInfo.lyricsData);
            if (this.cancled) {
                return;
            }
            if (parseLyrics != null) {
                LyricsSendNotice.sendSyncNotice_LyricFinished(this.song, LyricsDefine.DownloadStatus.SUCCESS, parseLyrics, parseLyrics.getClipLyrics(getLyricsViewWidth()), this.isManually);
            } else {
                lyricsCache(null);
                return;
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        int[] status = {0};
        boolean timedOut = false;
        int retries = 2;
        LyricsDefine.LyricsInfo netInfo = null;
        while (netInfo == null && retries != 0 && !timedOut) {
            LyricsDefine.LyricsInfo readFromNet = LyricsStream.readFromNet(this.song, this.isManually, this.manuallySong, status);
            int remaining = retries - 1;
            if (System.currentTimeMillis() - currentTimeMillis > 15000L) {
                fetchedInfo = readFromNet;
                timeoutStatus = 2;
                timedOut = true;
            } else {
                timeoutStatus = 0;
                fetchedInfo = readFromNet;
            }
            if (this.cancled) {
                return;
            }
            if (timeoutStatus != 0) {
                status[0] = timeoutStatus;
            }
            retries = remaining;
            netInfo = fetchedInfo;
        }
    }

    protected void getLyrics() {
        // Manual lookups never read the local cache.
        LyricsDefine.LyricsInfo readFromLocalCache = this.isManually ? null : LyricsStream.readFromLocalCache(this.song);
        if (this.cancled) {
            return;
        }
        // Only an entry that has text and is marked expired takes the refresh path; a null entry
        // or one without text goes to lyricsCache.
        boolean isOutTime = readFromLocalCache != null && readFromLocalCache.lyricsData != null && readFromLocalCache.isOutTime;
        if (isOutTime) {
            lyricsOutTime(readFromLocalCache);
        } else {
            lyricsCache(readFromLocalCache);
        }
    }

    /**
     * Also writes the width into the shared DEFAULT_LYRICS_VIEW_WIDTH. Example: a screen width of
     * 1080 gives 1080*3/8 = 405, and an unknown width of 0 falls back to 400.
     */
    protected int getLyricsViewWidth() {
        LyricsDefine.DEFAULT_LYRICS_VIEW_WIDTH = DeviceUtils.screenWidth == 0 ? 400 : (DeviceUtils.screenWidth * 3) / 8;
        return LyricsDefine.DEFAULT_LYRICS_VIEW_WIDTH;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.cancled) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(this.song, LyricsDefine.DownloadStatus.BEGIN, this.isManually);
        }
        // True only when the job is not cancelled and the song is null.
        if (!(this.cancled || this.song != null)) {
            LyricsSendNotice.sendSyncNotice_LyricFinished(this.song, LyricsDefine.DownloadStatus.FAILED, this.isManually);
            return;
        }
        if (!this.cancled) {
            getLyrics();
        }
    }
}
