/*
 * Shared string constants for content kinds, including a mixed kind and a search source marker, so
 * callers compare against fixed values rather than literals.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class FeedType {
    public final static String TYPE_RECOMMEND = "recommend"; //推荐
    public final static String TYPE_NEWS = "news";           //热点
    public final static String TYPE_MUSIC = "music";         //歌曲
    public final static String TYPE_RADIO = "radio";
    /**
     * Equals the type value that BookSecondTabRequestBean always sends.
     */
    public final static String TYPE_BOOK = "book";           //有声书籍
    public final static String TYPE_BROADCAST = "broadcast"; // 广播
    public final static String TYPE_DETAIL = "detail";

    public final static String MIXED = "mixed";


    public final static String TYPE_SEARCH = "search";//搜索来源
}
