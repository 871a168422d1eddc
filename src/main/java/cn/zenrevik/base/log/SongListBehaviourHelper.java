/*
 * Maps where a song list came from to a numeric source code through a resolver held by a single
 * shared helper. Callers install a SongListResolver with setResolver, and getSourceType then hands
 * its two strings to it. Until a resolver is set, or after it is set to null, getSourceType
 * returns NONE without looking at its arguments. The codes are fixed in each constant's
 * constructor and are sparse, so they differ from ordinal positions.
 */
package cn.zenrevik.base.log;

import app.log.LogManager;

public class SongListBehaviourHelper {

    /**
     * getCode returns the fixed code, e.g. LOCAL_SONG is 1 and HIRES_ZONE is 4, while ordinal()
     * would give 1 and 2.
     */
    public enum SongListSourceType {
        NONE(-1),
        /* 本地歌曲 */
        LOCAL_SONG(1),
        /* 中国HIRES专区 */
        HIRES_ZONE(4),
        /* 榜单 */
        BILLBOARD(6),
        /* 搜索结果歌曲 */
        SEARCH_SONG(9),
        /* 歌手»推荐歌曲 */
        SINGER_DETAIL_PAGE(10),
        /* 最近播放 */
        RECENTLY_PLAYED(16),
        /* 今日30首 */
        THIRTY_SONGS_PER_DAY(22),
        /* 歌手»单曲 */
        LOCAL_SINGER(29),
        /* 搜索歌单 */
        SEARCH_PLAY_LIST(98),
        /* 推荐歌单  */
        RECOMMEND_PLAY_LIST(99),
        /* 我喜爱的音乐 Begin */
        /* （我喜欢歌曲列表 */
        COLLECT_SONG(101),
        /* （我喜欢）听书收藏 */
        COLLECT_IXROVIK(104),
        /* （我喜欢）歌单收藏 */
        COLLECT_PLAY_LIST(107),
        /* （我喜欢）自建歌单 */
        SELF_BUILD_PLAY_LIST(108),
        /* （我喜欢）列表左上角 五个专辑入口*/
        FIVEONE_ALBUM(1018),
        /* 我喜爱的音乐 End */

        //网络推荐歌单
        RECOMMEND_BILLBOARD(2000),
        /* 收藏的黑胶唱片 */
        COLLECT_VINYL(2001),
        /* 收藏的歌手 */
        COLLECT_SINGER(2002),
        /* 收藏的专辑 */
        COLLECT_ALBUM(2003),
        /* 听书推荐 */
        IXROVIK_RECOMMEND(2004),
        /* 听书精选 */
        IXROVIK_CHOICE_MUSIC(2005),
        /* 臻选专区 - 黑胶唱片 */
        ZHENXUAN_VINYL(2006),
        /* 臻选专区 - VIP */
        ZHENXUAN_VIP(2007),
        /* 分类歌单 */
        CLASSFIED_PLAY_LIST(2008),
        /* 数字专辑 */
        DIGITAL_ALBUM(2009),

        /* 本地歌曲 */
        DOWNLOADED_SONG(2010),

        /*本地听书*/
        DOWNLOADED_TIGNSHU(2011),
        /*本地儿童听书*/
        DOWNLOADED_TIGNSHU_KIDS(2012);

        /**
         * Runs once per constant when the enum is first initialized, calling LogManager.debug each
         * time before storing the code.
         */
        SongListSourceType(int code) {
            LogManager.debug("SongListBehaviourHelper", "");
            this.code = code;
        }

        private int code;

        public int getCode() {
            return code;
        }
    }

    /**
     * getSourceType returns the resolver's result unchanged, including a null.
     */
    public interface SongListResolver {
        SongListSourceType resolve(String from, String formExtras);
    }

    /**
     * null until setResolver is called, and replaceable at any time.
     */
    private SongListResolver resolver;
    private static SongListBehaviourHelper instance;

    public static SongListBehaviourHelper getInstance() {
        if (instance == null) {
            instance = new SongListBehaviourHelper();
        }
        return instance;
    }

    /**
     * Example: with no resolver, any from value gives NONE, whose code is -1.
     */
    public SongListSourceType getSourceType(String from, String formExtras) {
        if (resolver == null) {
            return SongListSourceType.NONE;
        }
        return resolver.resolve(from, formExtras);
    }

    private SongListBehaviourHelper() {
    }

    /**
     * Passing null restores the NONE fallback in getSourceType.
     */
    public void setResolver(SongListResolver resolver) {
        this.resolver = resolver;
    }
}
