/*
 * Routes raw response bytes to the parser that matches the OnlineType. Search types receive the
 * bytes as they are; the other types receive them as a String built with the platform default
 * charset. Any type without its own branch falls back to OnlineParser.parseOnlineList when data is
 * present. Any exception thrown by a parser is printed and swallowed, so callers get null on
 * failure rather than an exception.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.search.SearchParse;

/**
 * 在线解析返回结果解析类
 */
public class ResultParser {

    /**
     * @param type       返回类型
     * @param resultData 返回数据
     * @return 解析后的数据
     */
    public static OnlineRootInfo parseOnlineResult(final OnlineType type,
            final byte[] resultData) {
        // Stays null when no branch matches or a parser throws, so null is the only failure
        // signal.
        OnlineRootInfo resultInfo = null;
        try {
            if ((type == OnlineType.SEARCH_ALL)
                    || (type == OnlineType.SEARCH_ARTIST)
                    || (type == OnlineType.SEARCH_ALBUM)
                    || (type == OnlineType.SEARCH_PLAYLIST)
                    || (type == OnlineType.SEARCH_SONGNAME)
                    || (type == OnlineType.SEARCH_LRCCONTENT)
                    || (type == OnlineType.SEARCH_THEME)
                    || (type == OnlineType.SEARCH_MV)) {// 搜索
                resultInfo = SearchParse.parseSearchResult(resultData, type);
            } else if (type == OnlineType.SIMILAR_SONG) {
                // For the non-search branches, a null resultData makes new String throw
                // NullPointerException, which the catch turns into a null result.
                resultInfo = SimilarSongParser
                        .parseSimilarSongs(new String(resultData));
            } else if (type == OnlineType.MUSIC_LIBRARY_PAY) {// 乐库解析
                resultInfo = OnlinePayParser.parsePayList(new String(resultData));
            } else if (type == OnlineType.VINYL_LIB) {
                resultInfo = OnlineVinylParser.parseAlbumList(new String(resultData));
            }  else if (type == OnlineType.YOUSHENG_LIB) {
                resultInfo = YoushengParser.parseRecommendList(new String(resultData));
            } else if (type == OnlineType.YOUSHENG_SUB_LIST) {
                resultInfo = YoushengParser.parseMusicList(new String(resultData));
            } else if (type == OnlineType.YOUSHENG_BOOK_INFO) {
                resultInfo = YoushengParser.parseDescInfo(new String(resultData));
            } else if (type == OnlineType.VINYL_SUBLIST) {
                resultInfo = OnlineVinylParser.parseVinylDetail(new String(resultData));
            } else if (type == OnlineType.PERSONAL_ZONE_LIST) {
                resultInfo = PersonalZoneSongListParser.parseResponse(new String(resultData));
            } else if (type == OnlineType.RECOMMEND_SONG_LIST) {
                resultInfo = RecommendSongListParser.parseRecommendSongs(new String(resultData));
            } else if (type == OnlineType.LIBRARY_DAILY_RECOMMEND_LIST) {
                resultInfo = DailyRecommendParser.parseDailyRecommend(new String(resultData));
            } else if (resultData != null) {// 列表
                resultInfo = OnlineParser.parseOnlineList(new String(resultData));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

}
