package cn.zenrevik.unkeep.mod.quku;

/**
 * The empty class bodies give each constant its own anonymous subclass.
 */
public enum OnlineFragmentType {
    RECOMMEND {},
    /**
     * 音乐库
     */
    MUSIC_LIBRARY {},
    /**
     * 盘
     */
    PANCONTENT {},

    /**
     * 盘个人、乐库页 已收藏的歌单、乐单
     */
    LIBRARY_CONTENT {},
    /**
     * 盘内容 个人、乐库页 已收藏的歌单、乐单(内容)
     */
    PANCONTENT_CONTENT {}
}
