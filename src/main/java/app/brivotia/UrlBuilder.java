/*
 * Maps a QukuItem's OnlineType to a request URL built by NativeRequestBuilder. buildUrl covers the
 * catalogue, search, similar, hot and VIP types, and buildVinylUrl covers the vinyl types. Both
 * return null for a type they do not list. Paging is passed in two ways: some builders take
 * currentPage and the page size unchanged, others take an item offset of currentPage * page.
 */
package app.brivotia;

import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

public class UrlBuilder {
    /**
     * Types not named in the switch leave result null. PANCONTENT and RECOMMEND_SECTION need no
     * item data or paging.
     */
    public static String buildUrl(QukuItem item, int currentPage, int page) {
        String result = null;
        switch (item.getOnlineType()) {
            case PERSONAL_RECOMMEND:
            case RECOMMEND:
            case MUSIC_LIBRARY:
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case LIBRARY_SUBLIST:
            case LIBRARY_AUTO_TAG:
            case FREE_LOSSLESS_LIST:
                result = buildSongListUrl(item, currentPage, page);
                break;
            case HOLIDAY_LIST:
                result = buildHolidayUrl(item);
                break;
            case SEARCH_ALL:
            case SEARCH_ARTIST:
            case SEARCH_ALBUM:
            case SEARCH_MV:
            case SEARCH_PLAYLIST:
                result = buildSearchUrl(item, currentPage, page);
                break;
            case PANCONTENT:
                result = NativeRequestBuilder.getPanContentUrl();
                break;
            case PANCONTENT_SUBLIST:
                result = buildSublistUrl(item, currentPage, page);
                break;
            case LIBRARY_TEMPLATE_AREA:
                result = buildSongListUrl(item, currentPage, page);
                break;
            case SIMILAR_SONG:
                // The similar-songs URL takes the type's API path plus the item id, similar key
                // and similar parameter.
                result = NativeRequestBuilder.getSimilarSongUrl(item.getOnlineType().getApiPath(), item.getId(), item.getSimilarKey(), item.getSimilarParam());
                break;
            case RECOMMEND_SECTION:
                result = NativeRequestBuilder.getRecommendSectionUrl();
                break;
            case LIBRARY_HOT_SONGLIST:
                // Hot song lists take an offset: currentPage 2 with page 30 starts at item 60. The
                // item's status is passed as well.
                result = NativeRequestBuilder.getHotSongListUrl(currentPage * page, page,item.getStatus());
                break;
            case VIP_SONGLIST:
                // VIP lists pass the page number itself, not an offset.
                result = NativeRequestBuilder.getVipSongListUrl(currentPage, page);
                break;
            case VIP_ALBUM:
                result = NativeRequestBuilder.getVipAlbumUrl(item, currentPage, page);
                break;
        }
        return result;
    }

    public static String buildVinylUrl(QukuItem item, String keyword, int currentPage, int page) {
        // Every vinyl URL depends on feature 4 in FeatureUtils; when it is off the method returns
        // null before looking at the type.
        if (!FeatureUtils.isFeatureEnabled(4)) {
            return null;
        }

        String result = null;
        switch (item.getOnlineType()) {
            case VINYL_TPPE:
                result = NativeRequestBuilder.getVinylTypeUrl();
                break;
            case VINYL_ALBUM_STYLE:
                result = NativeRequestBuilder.getVinylAlbumStyleUrl(item.getId(),currentPage,page);
                break;
            case VINYL_ALBUM_DETAIL:
                result = NativeRequestBuilder.getVinylAlbumDetailUrl(item.getId());
                break;

            case VINYL_ARTIST_LIST:
            case VINYL_SEARCH_ALBUM:
            case VINYL_SEARCH_SINGER:
            case VINYL_SEARCH_HOTWORD:
            case VINYL_SEARCH_MUSIC:
            case VINYL_ARTIST_MUSIC_LIST:
                // The artist-list and vinyl search types share one builder that also takes the
                // keyword.
                result = NativeRequestBuilder.getVinylListUrl(item,keyword,currentPage,page);
                break;
            case VINYL_ALBUM_FROM_KW_LIST:
                result = NativeRequestBuilder.getVinylAlbumFromKwListUrl();
                break;
            case VINYL_ALBUM_COLLECTED_LIST:
                result = NativeRequestBuilder.getVinylCollectedAlbumUrl();
                break;
            case VINYL_ALBUM_EDIT_COLLECT:
                // For VINYL_ALBUM_EDIT_COLLECT the keyword and the item's source id are passed
                // instead of an id and paging.
                result = NativeRequestBuilder.getVinylEditCollectUrl(keyword,item.getSourceId());
                break;
        }
        return result;
    }

    public static String buildHolidayUrl(QukuItem request) {
        return NativeRequestBuilder.getHolidayListUrl(request.getId());
    }

    public static String buildSublistUrl(QukuItem item, int currentPage, int page) {
        // Sublists pass the item id, an offset of currentPage * page, the page size and the item's
        // sublist key.
        return NativeRequestBuilder.getPanContentSublistUrl(item.getId(), currentPage * page, page,item.getSublistKey());
    }

    public static String buildSongListUrl(QukuItem item,int currentPage, int page) {
        // Collects the item fields the library URL needs; the item's status goes in as the type
        // argument.
        long itemId = item.getId();
        String itemName = item.getDisplayName();
        String folder = item.getFolder();
        OnlineType onlineType = item.getOnlineType();
        String autoTagKey = item.getAutoTagKey();
        int type = item.getStatus();
        // Only source type 126 (set as the bitrate) passes its source id (set as the duration) on;
        // every other type sends -1.
        if(item.getBitrate()==126) {
            // Example: with bitrate 126 and duration 5 the last argument is 5; with any other
            // bitrate it is -1. The offset is currentPage * page in both cases.
            return NativeRequestBuilder.getLibraryUrl(onlineType, itemId, currentPage * page, page, itemName, folder, autoTagKey, type,item.getDuration());
        }else {
            return NativeRequestBuilder.getLibraryUrl(onlineType, itemId, currentPage * page, page, itemName, folder, autoTagKey, type,-1L);
        }
    }

    public static String buildSearchUrl(QukuItem item,int currentPage, int page) {
        // Search URLs use the display name as the query and pass currentPage unchanged.
        return NativeRequestBuilder.getSearchUrl(item.getDisplayName(),item.getOnlineType(),currentPage,page);
    }
}
