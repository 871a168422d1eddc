package cn.zenrevik.mod.lyric;

import java.util.List;

/**
 * 歌词类接口
 */
public interface Lyrics {

    /**
     * 复制歌词对象，并按指定宽度拆分过长的歌词行
     * 
     * @param maxWidth
     *            每行歌词的最大显示宽度
     * @return 复制后的歌词对象，如果不支持该操作，则返回 null
     */
    Lyrics createSubLyrics(int maxWidth);

    /**
     * 歌曲名
     * 
     * @return 歌曲名
     */
    String getTitle();

    /**
     * 每行歌词的开始时间
     * 
     * @return 每行歌词的开始时间
     */
    List<Integer> getLineTimes();

    /**
     * 每行歌词文本
     * 
     * @return 每行歌词文本
     */
    List<String> getLineTexts();

    /**
     * 获取歌词类型
     * 
     * @return 歌词类型
     */
    LyricsDefine.LyricsType getType();

    /**
     * 更新歌词进度
     * 
     * @param time
     *            当前播放时间
     * @param progressToUpdate
     *            接收进度信息的结构体
     * @return true 进度信息有更新 false 否则
     */
    boolean updateProgress(long time, LyricsDefine.LyricsProgress progressToUpdate);
}
