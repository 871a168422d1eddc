/*
 * The contract a lyrics consumer fulfils on top of Playback. It is pushed download outcomes and
 * song changes, turns a status and URL into a path, and reports which lyrics it currently holds
 * and how far the search has progressed.
 */
package cn.zenrevik.mod.lyric;

import app.playback.Playback;
import cn.zenrevik.base.bean.Music;

public interface LyricsListener extends Playback{
    /**
     * 对歌曲歌词进行处理
     * @param downloadStatus
     *            歌词下载状态
     * @param invalidSongMatch
     *            和客户端预期歌曲是否匹配
     */
    public void notifyResult(final LyricsDefine.DownloadStatus downloadStatus, Lyrics lyrics, Lyrics extraLyrics, boolean invalidSongMatch);

    /**
     * 处理url链接的请求结果
     */
    public String resolvePath(LyricsDefine.DownloadStatus status, String url);

    /**
     * 当前的歌曲改变时回调使用
     * 
     * @param newMusic
     */
    void onMusicChanged(Music newMusic);

    /**
     * 获取当前歌词
     */
    Lyrics getLyrics();

    /**
     * 查看当前歌词对应的lyricsID
     */
    String getLyricsId();

    /**
     * 查看当前歌词搜索状态
     * 
     * @return status
     */
    LyricsDefine.LyricsSearchStatus getSearchStatus();

}
