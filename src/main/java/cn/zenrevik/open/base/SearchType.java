package cn.zenrevik.open.base;

/**
 * @Description 搜索类型参数
 */
public enum SearchType {
    /**
     * 搜索歌曲
     */
    MUSIC,

    /**
     * 搜索歌手
     */
    ARTIST,

    /**
     * 搜索专辑
     */
    ALBUM,

    /**
     * 搜索歌单
     */
    SONGLIST,

    /**
     * 搜索MV
     */
    MV
}
