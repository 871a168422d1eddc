/*
 * Sort order for an artist's album list, hottest or newest, with codes from getCode and Chinese
 * labels from getName. The codes 0 and 1 equal the ordinals only because of declaration order, so
 * reordering the constants would split them.
 */
package cn.zenrevik.open.base;

/**
 * @Description 歌手专辑列表排序方式
 */
public enum SortArtistAlbumType {
    /**
     * 最热
     */
    Hot {
        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public String getName() {
            return "最热";
        }
    },

    /**
     * 最新
     */
    New {
        @Override
        public int getCode() {
            return 1;
        }

        @Override
        public String getName() {
            return "最新";
        }
    };

    /**
     * 类型码
     */
    public abstract int getCode();

    /**
     * 获取类型名字
     */
    public abstract String getName();
}
