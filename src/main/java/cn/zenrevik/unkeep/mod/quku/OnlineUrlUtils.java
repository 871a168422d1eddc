/*
 * Maps an OnlineExtra's OnlineType to a request URL, leaving the actual string assembly to
 * UrlManagerUtils. buildUrl covers library, search, holiday, pan-content, similar-song, recommend
 * and VIP types, and buildVinylUrl covers the vinyl types. A type a method does not list gives
 * null. The helpers disagree on paging: several turn the page index into an item offset (page *
 * pageSize), while others pass the raw page index.
 */
package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

public class OnlineUrlUtils {
    /**
     * Returns null for any type not handled in the switch, so callers must expect a null URL.
     */
    public static String buildUrl(OnlineExtra extra, int page, int pageSize) {
        String url = null;
        switch (extra.getType()) {
            case RECOMMEND:
            case LIBRARY_ARTIST_ALBUM_LIST://专辑列表
            case LIBRARY_ARTIST_MUSIC_LIST://歌曲列表
            case LIBRARY_SUBLIST:
            case LIBRARY_AUTO_TAG:
            case PERSONAL_RECOMMEND:
            case MUSIC_LIBRARY:
            case FREE_LOSSLESS_LIST:
                // All of these types share one builder; LIBRARY_TEMPLATE_AREA below uses it too.
                url = buildLibraryUrl(extra, page, pageSize);
                break;
            case HOLIDAY_LIST:
                url = buildHolidayUrl(extra);
                break;
            case SEARCH_ALL:
            case SEARCH_ALBUM:
            case SEARCH_ARTIST:
            case SEARCH_PLAYLIST:
            case SEARCH_MV:
                url = buildSearchUrl(extra, page, pageSize);
                break;
            case PANCONTENT:
                url = UrlManagerUtils.getPanContentUrl();
                break;
            case PANCONTENT_SUBLIST:
                url = buildPanSublistUrl(extra, page, pageSize);
                break;
            case LIBRARY_TEMPLATE_AREA:
                url = buildLibraryUrl(extra, page, pageSize);
                break;
            case SIMILAR_SONG://相似歌曲
                // Passes the type's own API path plus the extra's id, duration and size; no paging
                // is applied.
                url = UrlManagerUtils.getSimilarSongUrl(extra.getType().getApiPath(), extra.getOnlineId(), extra.getDuration(), extra.getSize());
                break;
            case RECOMMEND_SECTION://推荐的section
                url = UrlManagerUtils.getRecommendSectionUrl();
                break;
            case LIBRARY_HOT_SONGLIST://音乐馆热门歌单
                // Passes an item offset, e.g. page 2 with pageSize 30 gives offset 60.
                // VIP_SONGLIST below passes the raw page index instead.
                url = UrlManagerUtils.getHotSongListUrl(page * pageSize, pageSize, extra.getTrackCount());
                break;
            case VIP_SONGLIST://vip用户歌单
                url = UrlManagerUtils.getVipSongListUrl(page, pageSize);
                break;
			case VIP_ALBUM:
				url =UrlManagerUtils.getVipAlbumUrl(extra,page,pageSize);
            default:
                break;
        }
        return url;
    }

    /**
     * Returns null whenever CpuTypeUtils.isSupported(4) is false, before the type is even looked
     * at. The page number is passed through unchanged.
     */
    public static String buildVinylUrl(OnlineExtra extra, String query, int pageNo, int pageSize) {
        if (!CpuTypeUtils.isSupported(4)) {
            return null;
        }

        String url = null;

        switch (extra.getType()) {
            case VINYL_TPPE:
                url = UrlManagerUtils.getVinylTypeUrl();
                break;
            case VINYL_ALBUM_STYLE:
                url = UrlManagerUtils.getVinylAlbumStyleUrl(extra.getOnlineId(), pageNo, pageSize);
                break;
            case VINYL_ALBUM_DETAIL:
                url = UrlManagerUtils.getVinylAlbumDetailUrl(extra.getOnlineId());
                break;
            case VINYL_SEARCH_HOTWORD:
            case VINYL_SEARCH_ALBUM:
            case VINYL_SEARCH_SINGER:
            case VINYL_SEARCH_MUSIC:
            case VINYL_ARTIST_LIST:
            case VINYL_ARTIST_MUSIC_LIST:
                // These types share one builder, which receives the extra so it can tell them
                // apart, together with the query text.
                url = UrlManagerUtils.getVinylSearchUrl(extra, query, pageNo, pageSize);
                break;
            case VINYL_ALBUM_EDIT_COLLECT:
                // The query and the extra's label are passed; no paging applies.
                url = UrlManagerUtils.getVinylEditCollectUrl(query, extra.getLabel());
                break;
            case VINYL_ALBUM_COLLECTED_LIST:
                url = UrlManagerUtils.getVinylCollectedAlbumListUrl();
                break;
            case VINYL_ALBUM_FROM_KW_LIST:
                url = UrlManagerUtils.getVinylOfficialAlbumListUrl();
                break;
            default:
                break;
        }

        return url;
    }

    public static String buildHolidayUrl(OnlineExtra extra) {
        return UrlManagerUtils.getHolidayListUrl(extra.getOnlineId());
    }

    public static String buildPanSublistUrl(OnlineExtra extra, int page, int pageSize) {
        // Converts the page to an item offset and also passes the extra's image URL.
        return UrlManagerUtils.getPanContentSublistUrl(extra.getOnlineId(), page * pageSize, pageSize, extra.getImageUrl());
    }

    public static String buildLibraryUrl(OnlineExtra extra, int page, int pageSize) {
        long artistId = extra.getOnlineId();
        String mTitleOrName = extra.getSubtitle();
        String fuid = extra.getKey();
        OnlineType type = extra.getType();
        String name = extra.getArtistName();
        int range = extra.getTrackCount();
        // A page index of exactly 126 forwards the extra's timestamp; every other value passes
        // -1L.
        if (extra.getPageIndex() == 126) {
            return UrlManagerUtils.getLibraryUrl(type, artistId, page * pageSize, pageSize, mTitleOrName, fuid, name, range,extra.getTimestamp());
        }
        return UrlManagerUtils.getLibraryUrl(type, artistId, page * pageSize, pageSize, mTitleOrName, fuid, name, range,-1L);
    }

    public static String buildSearchUrl(OnlineExtra extra, int page, int pageSize) {
        // Passes the extra's subtitle, its type and the raw page index, not an offset.
        return UrlManagerUtils.getSearchUrl(extra.getSubtitle(), extra.getType(), page, pageSize);
    }
}
