/*
 * Song list ordering, newest or hottest; each constant overrides getValue to return the lowercase
 * "new" or "hot" used as the request value.
 */
package cn.zenrevik.open.base;

/**
 * @Description 获取歌单类型
 */
public enum FetchSongListType {
    /**
     * 最新
     */
    New {
        @Override
        public String getValue() {
            return "new";
        }
    },

    /**
     * 热门
     */
    Hot {
        @Override
        public String getValue() {
            return "hot";
        }
    };

    /**
     * 获取对应的值
     *
     * @return 对应的值
     */
    public abstract String getValue();
}
