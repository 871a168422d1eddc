/*
 * Whether song list tracks are filtered; getValue yields 1 for Filter and 0 for NotFilter, the
 * reverse of their ordinals 0 and 1.
 */
package cn.zenrevik.open.base;

/**
 * @Description 获取歌单歌曲的请求动作类型
 *
 */
public enum FetchSongLitMusicType {
    /**
     * 过滤
     */
    Filter {
        @Override
        public int getValue() {
            return 1;
        }
    },

    /**
     * 不过滤
     */
    NotFilter {
        @Override
        public int getValue() {
            return 0;
        }
    };

    /**
     * 获取值
     */
    public abstract int getValue();
}
