package app.music;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * 音乐源接口
 * 负责提供音乐列表
 */
public interface MusicSource {

    /**
     * 获取指定列表的歌曲
     *
     * @param listId 列表ID
     * @return 音乐列表
     */
    List<Music> getMusicList(int listId);

    /**
     * 获取指定页的歌曲
     *
     * @param page 页码
     * @return 音乐列表
     */
    List<Music> getMusicListForPage(int page);

    /**
     * 获取所有歌曲
     *
     * @return 音乐列表
     */
    List<Music> getAllMusic();

    /**
     * 检查歌曲是否为本地缓存
     *
     * @param music 歌曲
     * @return true-本地缓存, false-在线
     */
    boolean isCached(Music music);
}
