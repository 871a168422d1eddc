/*
 * Searches the network for candidate lyric entries for one song and reports the outcome through
 * LyricsSendNotice. run first sends BEGIN, then FAILED for a null song; otherwise it makes up to
 * two search attempts, stopping once 15 s have passed. The result is NONE, FAILED or SUCCESS with
 * the list. The inherited cancled flag is checked between steps, and once it is set no further
 * notice is sent.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public final class LyricsListRunner extends LyricsBaseRunner {

    public LyricsListRunner(Music music) {
        this.song = music;
    }

    private void getLyricsList() {
        LyricsDefine.LyricsListInfo listInfo = null;
        List<LyricsDefine.LyricsListItem> lyricsList = null;
        
        long startTime = System.currentTimeMillis();
        boolean timeout = false;
        int times = 2;
        // Retries only while no list has come back. The time limit is checked after each attempt
        // returns, so a slow attempt is never cut short.
        while (lyricsList == null && times-- != 0 && !timeout) {
            listInfo = LyricsStream.readListFromNetExt(song);

            lyricsList = listInfo.list;
            
            long endTime = System.currentTimeMillis();
            if ((endTime - startTime) > 15000) {
                timeout = true;
            }
            
            // Returning here on cancel sends no final notice, so listeners see only the earlier
            // BEGIN.
            if (cancled) {
                return;
            }
        }

        if (lyricsList == null) {
            // Code 2 on the last response is reported as NONE (nothing found); any other failure
            // is reported as FAILED.
            if (listInfo != null && listInfo.code == 2) {
                LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
                        LyricsDefine.DownloadStatus.NONE);
            } else {
                LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
                        LyricsDefine.DownloadStatus.FAILED);
            }
            return;
        } else {
            // An empty list is reported as NONE with a null list, not as SUCCESS.
            if (lyricsList.isEmpty()) {
                LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
                        LyricsDefine.DownloadStatus.NONE, null);
                return;
            }
        }

        LyricsSendNotice.sendSyncNotice_SearchListFinished(song, LyricsDefine.DownloadStatus.SUCCESS, lyricsList);
    }

    @Override
    public void run() {
        if (!cancled) {
            LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
                    LyricsDefine.DownloadStatus.BEGIN);
        }

        // A null song is reported as FAILED right after BEGIN, unless the task was cancelled
        // first.
        if (!cancled && song == null) {
            LyricsSendNotice.sendSyncNotice_SearchListFinished(song,
                    LyricsDefine.DownloadStatus.FAILED);
            return;
        }

        if (!cancled) {
            getLyricsList();
        }
    }

}
