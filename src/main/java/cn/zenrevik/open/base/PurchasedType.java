/*
 * Purchased list kinds, single songs or albums. Each constant overrides getName to give a
 * lowercase name, while name() returns the upper-case SONG or ALBUM.
 */
package cn.zenrevik.open.base;

/**
 * @Description 已购买列表类型
 */
public enum PurchasedType {
    /**
     * 单曲
     */
    SONG {
        @Override
        public String getName() {
            return "song";
        }
    },

    /**
     * 专辑
     */
    ALBUM {
        @Override
        public String getName() {
            return "album";
        }
    };

    /**
     * 获取名称
     *
     * @return 类型名
     */
    public abstract String getName();
}
