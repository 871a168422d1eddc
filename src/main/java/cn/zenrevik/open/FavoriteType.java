package cn.zenrevik.open;

/**
 * @Description 收藏类型
 */
public enum FavoriteType {
    /**
     * 歌单
     */
    SongList,

    /**
     * 专辑
     */
    Album,

    /**
     * 歌手
     */
    Artist
}
