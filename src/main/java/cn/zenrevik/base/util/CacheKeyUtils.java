/*
 * Builds string cache keys for network requests, then reads and writes cached response bytes under
 * those keys in one cache store. getCacheKey and getRequestKey branch on the concrete request
 * class through a chain of instanceof checks. Each branch calls a private builder that joins a
 * path-like prefix with the request's paging and query values, and sometimes with login, device or
 * channel values. getRequestKeyByType and getVinylRequestKey choose per online type between a key
 * the caller passes in and a built one. readCache treats a null or empty key as a miss and
 * putCache ignores it, so a builder that returns null or "" turns caching off for that request.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.log.LogManager;
import app.userinfo.UserInfoHelper;
import app.user.UserServiceHolder;
import app.prefs.MultiProcessPrefs;
import app.task.PathManager;
import app.brivotia.QukuItem;
import app.cgi.ActionItem;
import app.cgi.AlbumArtistItem;
import app.cgi.AlbumItem;
import app.cgi.AlbumListRequest;
import app.cgi.AlbumSearchRequest;
import app.cgi.AllSearchRequest;
import app.cgi.ArtistList;
import app.cgi.ArtistListRequest2;
import app.cgi.ArtistSearchRequest;
import app.cgi.ArtistSongListItem;
import app.cgi.BasicRequest;
import app.cgi.BaseRequest;
import app.cgi.BillboardListItem;
import app.cgi.BillboardListRequest2;
import app.cgi.BillboardListRequest3;
import app.cgi.BillboardRequest;
import app.cgi.BlankItem;
import app.cgi.ChildrenSongList;
import app.cgi.ClassifyRecommendItem;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyNewRequest;
import app.cgi.DailyRecommendRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.DurationItem;
import app.cgi.EmptyRequest2;
import app.cgi.ExpireTimeItem;
import app.cgi.FiveOneAlbumRequest;
import app.cgi.HolidaySongList;
import app.cgi.ItemIdRequest;
import app.cgi.LyricItem;
import app.cgi.ModelStub;
import app.cgi.NameRequest;
import app.cgi.NewSongListItem;
import app.cgi.PlainBaseRequest;
import app.cgi.PlainItem;
import app.cgi.PlaylistSearchRequest;
import app.cgi.PurchaseInfoItem;
import app.cgi.RadioChannelItem;
import app.cgi.RadioItem;
import app.cgi.RadioMusicCountItem;
import app.cgi.RadioProgramItem;
import app.cgi.RadioSearchRequest;
import app.cgi.RangeItem;
import app.cgi.RecommendItem;
import app.cgi.SearchKeywordItem;
import cgi.SearchMusicAccurateRequest;
import app.cgi.SongIdRequest;
import app.cgi.SongIdsRequest;
import app.cgi.SongListItem;
import app.cgi.SongListTypeRequest;
import app.cgi.StubItem;
import app.cgi.TagSongList;
import app.cgi.TitleItem;
import app.cgi.TrackIdsRequest;
import app.cgi.VipSongListRequest;
import app.cgi.ZoneAudioRadioSongList;
import app.cgi.ZoneMusicRadioSongList;
import app.cgi.ZoneRecommendSongListRequest;
import app.cloudlist2.ChangedListCall;
import app.cloudlist2.ChangedListRequest;
import selratec.SylaLiaParams;
import selratec.CgiRequestParams;
import selratec.FmAllCategoryParams;
import selratec.FmAllLocationParams;
import selratec.FmByCategoryParams;
import selratec.FmByLocationParams;
import selratec.NameParams;
import selratec.RangeParams;
import selratec.TagParams;
import selratec.UserIdParams;
import selratec.VideoSearchParams;
import cn.zenrevik.application.App;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceAlbumParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceMusicParam;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import app.evronia.Q36Provider;
import app.cache.CacheManager;
import app.cache.CacheType;

public class CacheKeyUtils {
    /**
     * Every read and write goes to the single cache named by this type, so keys only need to be
     * unique among the builders in this class.
     */
    private static final CacheType cacheType = CacheType.QUKU;

    /**
     * Keys the daily review list by page number and install channel, so each channel caches its
     * own pages; the page size is not part of the key.
     */
    private static String getDailyReviewMusicKey(DailyReviewRequest dailyReviewRequest) {
        String key = "gxh_review/pn=" + dailyReviewRequest.getPn() + "&channel=" + DeviceUtils2.installChannel;
        LogManager.info("CacheKeyUtils", "getDailyReviewMusicKey:" + key);
        return key;
    }

    /**
     * Fixed key with no parameters, so all requests for the full location list share one cache
     * entry.
     */
    private static String getFetchAllLocationUrl() {
        StringBuffer buffer = new StringBuffer("news_location/");
        LogManager.info("CacheKeyUtils", "getFetchAllLocationUrl:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * Builds the query part of a zone key. The channel tag and version name are each wrapped in
     * literal double quotes, so id 5, pn 0, rn 30 yields
     * "...&id=5&start=0&count=30&channel=\"tag\"&ver=\"name\"". Because the version name is in the
     * key, entries written by another app version are not hit.
     */
    private static String buildZoneParams(int zoneId, int pn, int rn) {
        String channelId = "\"" + AppConfig.getChannelTag() + "\"";
        String version = "\"" + AppConfig.getVersionName() + "\"";
        String url = "from=kwCar&q=&id=" + zoneId + "&start=" + pn + "&count=" + rn + "&channel=" + channelId + "&ver=" + version;
        LogManager.info("CacheKeyUtils", "buildZoneParams: 专区:" + url);
        return url;
    }

    /**
     * One cache entry per location id; no paging values are included.
     */
    private static String getFetchFmByLocationUrl(FmByLocationParams fmByLocationParams) {
        StringBuffer buffer = new StringBuffer("news_locationNews/locationId=" + fmByLocationParams.getLocationId());
        LogManager.info("CacheKeyUtils", "getFetchFmByLocationUrl:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * All four values go into the key, so changing any of them gives a separate entry: pn 1, rn
     * 20, list key "abc", filter type 0 gives "getMusicByPid/pn=1&rn=20&pid=abc&filterType=0".
     */
    private static String getFetchMusicBySongListIdKey(SongListItem songListItem) {
        String key = "getMusicByPid/pn=" + songListItem.getPn() + "&rn=" + songListItem.getRn() + "&pid=" + songListItem.getListKey() + "&filterType=" + songListItem.getFilterType();
        LogManager.info("CacheKeyUtils", "getFetchMusicBySongListIdKey:" + key);
        return key;
    }

    /**
     * Keyed by page number only. getDailyNewMusicKey uses the same prefix but always appends
     * "&channel=", so the two never produce the same string.
     */
    private static String getFetchNewMusicKey(NewSongListItem newSongListItem) {
        String key = "dailyNewSongs/pn=" + newSongListItem.getPn();
        LogManager.info("CacheKeyUtils", "getFetchNewMusicKey:" + key);
        return key;
    }

    /**
     * Gives null when caching is off or the key is null or empty (TextUtils.isEmpty treats null as
     * empty), so a caller can pass the result of getCacheKey straight in, even when that result is
     * null.
     */
    public static byte[] readCache(String key) {
        if (!isCacheEnabled() || TextUtils.isEmpty(key)) {
            return null;
        }
        // Expired entries are removed and treated as a miss.
        if (!CacheManager.getInstance().contains(cacheType.getCacheName(), key)) {
            CacheManager.getInstance().removeEntry(cacheType.getCacheName(), key);
            return null;
        }
        // Reached only when CacheManager reports the key present in this cache.
        return CacheManager.getInstance().getBytes(cacheType.getCacheName(), key);
    }

    /**
     * The key depends only on the device's unique id, so each device has one entry. The string
     * matches the one built in getBaseParamKey, so open-API calls and app requests read and write
     * the same entry.
     */
    private static String getFiveOneVoiceAlbumKey(FiveOneAlbumRequest stub) {
        String key = "501voice/album/devId=" + DeviceUtils2.getUniqueId();
        LogManager.info("CacheKeyUtils", "getFiveOneVoiceAlbumKey:" + key);
        return key;
    }

    /**
     * Same device-scoped prefix as the album key, with the album id added so each album's music
     * list is cached separately; it also matches the open-API key for FiveOneVoiceMusicParam.
     */
    private static String getFiveOneVoiceMusicKey(AlbumListRequest request) {
        String key = "501voice/music/devId=" + DeviceUtils2.getUniqueId() + "&albumId=" + request.getAlbumId();
        LogManager.info("CacheKeyUtils", "getFiveOneVoiceMusicKey:" + key);
        return key;
    }

    /**
     * One cache entry per category id.
     */
    private static String getFmByCategoryUrl(FmByCategoryParams fmByCategoryParams) {
        StringBuffer buffer = new StringBuffer("news_categoryNews/categoryId=" + fmByCategoryParams.getCategoryId());
        LogManager.info("CacheKeyUtils", "getFmByCategoryUrl:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * Fixed key, like the full location list: every all-categories request shares one entry.
     */
    private static String getFmCategoryUrl() {
        StringBuffer buffer = new StringBuffer("news_category/");
        LogManager.info("CacheKeyUtils", "getFmCategoryUrl:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * HolidaySongList requests in getRequestKey also go through getSceneListKey, so a QukuItem id
     * equal to a holiday value gives the same key and both read and write the same entry.
     */
    public static String getHolidayListKey(QukuItem qukuItem) {
        return getSceneListKey(qukuItem.getId());
    }

    /**
     * Combines login uid and sid, scene id, device id, app version, a fixed corp value and the
     * channel tag. When the login changes, lookups move to a different key, so one login's scene
     * list is not read back for another.
     */
    private static String getSceneListKey(long id) {
        StringBuilder buffer = new StringBuilder("scene_list/");
        UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
        buffer.append("loginUid=" + userInfo.getUid());
        buffer.append("&loginSid=" + userInfo.getSid());
        buffer.append("&sceneId=" + id);
        buffer.append("&user=" + DeviceUtils2.getUniqueId());
        buffer.append("&prod=" + DeviceUtils2.appVersion);
        buffer.append("&corp=" + "examplecorp");
        buffer.append("&source=" + AppConfig.getChannelTag());
        LogManager.info("holiday", "holiday data = " + buffer);
        return buffer.toString();
    }

    /**
     * Uses the login parameters without the install channel, so this entry is shared across
     * channels. The key does not depend on the request's own fields.
     */
    private static String getHomeClassifyListKey(ClassifyRecommendItem classifyRecommendItem) {
        String key = "playlistInfo_list/" + getLoginParams(false);
        LogManager.info("CacheKeyUtils", "getHomeClassifyListKey:" + key);
        return key;
    }

    /**
     * One cache entry per keyword; the keyword goes in exactly as the request returns it.
     */
    private static String getHotKeyAssociationKey(SearchKeywordItem searchKeywordItem) {
        String key = "searchByKeyword/k=" + searchKeywordItem.getKeyword();
        LogManager.info("CacheKeyUtils", "getHotKeyAssociationKey:" + key);
        return key;
    }

    /**
     * Rows per page come before the page number here, the reverse of most builders; the order only
     * has to stay stable for keys to match.
     */
    private static String getHotKeyKey(StubItem keywordItem) {
        String key = "hot_keyword/rn=" + keywordItem.getRn() + "&pn=" + keywordItem.getPn();
        LogManager.info("CacheKeyUtils", "getHotKeyKey:" + key);
        return key;
    }

    /**
     * Joins the song ids with commas and no trailing comma: {5, 9} gives "album_info/&ids=5,9". An
     * empty array gives just "album_info/". Order matters, so {9, 5} is a different key.
     */
    private static String getMoreAlbumInfoKey(SongIdsRequest songIdsRequest) {
        StringBuilder stringBuilder = new StringBuilder("album_info/");
        StringBuilder sb = new StringBuilder();
        if (songIdsRequest.getSongIds().length > 0) {
            long[] songIds = songIdsRequest.getSongIds();
            for (int i = 0; i < songIds.length; i++) {
                // Every id but the last is followed by a comma; the last one closes the list.
                if (i < songIds.length - 1) {
                    sb.append(songIds[i]);
                    sb.append(",");
                } else {
                    sb.append(songIds[i]);
                }
            }
            stringBuilder.append("&ids=");
            stringBuilder.append(sb.toString());
        }
        String key = stringBuilder.toString();
        LogManager.info("CacheKeyUtils", "getMoreAlbumInfoKey:" + key);
        return key;
    }

    /**
     * The artist name is placed under "id=", so one entry per name.
     */
    private static String getMoreArtistInfoKey(NameRequest nameRequest) {
        String key = "artist_info/id=" + nameRequest.getName();
        LogManager.info("CacheKeyUtils", "getMoreArtistInfoKey:" + key);
        return key;
    }

    /**
     * One entry per playlist id, with no paging.
     */
    private static String getMoreSongListInfoKey(ItemIdRequest itemIdRequest) {
        String key = "get_playlist_by_pid/pid=" + itemIdRequest.getItemId();
        LogManager.info("CacheKeyUtils", "getMoreSongListInfoKey:" + key);
        return key;
    }

    /**
     * One lyric entry per song id.
     */
    private static String getMusicLyricKey(LyricItem lyricItem) {
        String key = "get_lyric/id=" + lyricItem.getSongId();
        LogManager.info("CacheKeyUtils", "getMusicLyricKey:" + key);
        return key;
    }

    /**
     * Same joining as getMoreAlbumInfoKey, but "ids=" has no leading "&": {3} gives
     * "query_music_all/ids=3", and an empty array gives "query_music_all/".
     */
    private static String getMusicQualityKey(TrackIdsRequest trackIdsRequest) {
        StringBuilder stringBuilder = new StringBuilder("query_music_all/");
        StringBuilder stringBuilder2 = new StringBuilder();
        if (trackIdsRequest.getTrackIds().length > 0) {
            long[] ids = trackIdsRequest.getTrackIds();
            for (int i = 0; i < ids.length; i++) {
                if (i < ids.length - 1) {
                    stringBuilder2.append(ids[i]);
                    stringBuilder2.append(",");
                } else {
                    stringBuilder2.append(ids[i]);
                }
            }
            stringBuilder.append("ids=");
            stringBuilder.append(stringBuilder2);
        }
        String key = stringBuilder.toString();
        LogManager.info("CacheKeyUtils", "getMusicQualityKey:" + key);
        return key;
    }

    /**
     * The uid is added only when a user exists and the login state is 1. In every other state the
     * key is "music_pause/", one entry shared by all non-logged-in sessions.
     */
    private static String getPauseMusicKey(EmptyRequest2 emptyRequest2) {
        StringBuilder stringBuilder = new StringBuilder("music_pause/");
        UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getLoginState() == 1) {
            stringBuilder.append("uid=");
            stringBuilder.append(userInfo.getUid());
        }
        String key = stringBuilder.toString();
        LogManager.info("CacheKeyUtils", "getPauseMusicKey:" + key);
        return key;
    }

    /**
     * The purchase type's name separates entries for different types of purchase, together with
     * the paging values.
     */
    private static String getPurchasedListKey(PurchaseInfoItem purchaseInfoItem) {
        String key = "shopping/pType=" + purchaseInfoItem.getPurchasedType().getName() + "&rn=" + purchaseInfoItem.getRn() + "&pn=" + purchaseInfoItem.getPn();
        LogManager.info("CacheKeyUtils", "getPurchasedListKey:" + key);
        return key;
    }

    /**
     * Only paging goes into the key, so every radio program request with the same pn and rn shares
     * an entry.
     */
    private static String getRadioListKey(RadioProgramItem radioProgramItem) {
        String key = "radio_list/pn=" + radioProgramItem.getPn() + "&rn=" + radioProgramItem.getRn();
        LogManager.info("CacheKeyUtils", "getRadioListKey:" + key);
        return key;
    }

    /**
     * Adds the request's count value under "id=" to the paging values.
     */
    private static String getRadioMusicListKey(RadioMusicCountItem radioMusicCountItem) {
        String key = "radio_music/pn=" + radioMusicCountItem.getPn() + "&rn=" + radioMusicCountItem.getRn() + "&id=" + radioMusicCountItem.getRadioCount();
        LogManager.info("CacheKeyUtils", "getRadioMusicListKey:" + key);
        return key;
    }

    /**
     * The trailing "&v=2" is a fixed part of the key. Changing it makes all earlier entries
     * unreachable.
     */
    private static String getRecommendAndHotSongListKey(SongListTypeRequest songListTypeRequest) {
        String key = "recommend/rn=" + songListTypeRequest.getRn() + "&pn=" + songListTypeRequest.getPn() + "&sort=" + songListTypeRequest.getListType() + "&v=2";
        LogManager.info("CacheKeyUtils", "getRecommendAndHotSongListKey:" + key);
        return key;
    }

    /**
     * Fixed key: every BasicRequest maps to the same "scene/" entry, whatever its fields.
     */
    private static String getSceneKey(BasicRequest basicRequest) {
        String key = "scene/";
        LogManager.info("CacheKeyUtils", "getSceneKey:" + key);
        return key;
    }

    /**
     * Write path that honours the cache flag; when caching is off nothing is stored. Both age
     * values are passed through unchanged.
     */
    public static void cacheData(String url, byte[] value, int maxAgeSeconds, int dataMaxAgeSeconds) {
        if (!isCacheEnabled()) {
            return;
        }
        putCache(url, value, maxAgeSeconds, dataMaxAgeSeconds);
    }

    /**
     * Paging plus keyword; each page of each keyword is a separate entry.
     */
    private static String getSearchAlbumByKey(AlbumSearchRequest albumSearchRequest) {
        String key = "search_album/pn=" + albumSearchRequest.getPn() + "&rn=" + albumSearchRequest.getRn() + "&key=" + albumSearchRequest.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchAlbumByKey:" + key);
        return key;
    }

    /**
     * Unlike cacheData, this writes without checking isCacheEnabled. It skips an empty or null url
     * and a null value, so a null key from a builder never reaches CacheManager. The two age
     * values are handed to putBytes as they are; their meaning is CacheManager's.
     */
    public static void putCache(String url, byte[] value, int maxAgeSeconds, int dataMaxAgeSeconds) {
        LogManager.debug("CacheKeyUtils","cacheData, "+url);
        if (TextUtils.isEmpty(url) || value == null) {
            return;
        }
        CacheManager.getInstance().putBytes(cacheType.getCacheName(), maxAgeSeconds, dataMaxAgeSeconds, url, value);
    }

    /**
     * Same shape as the album search key, under its own prefix.
     */
    private static String getSearchArtistByKey(ArtistSearchRequest artistSearchRequest) {
        String key = "search_artist/pn=" + artistSearchRequest.getPn() + "&rn=" + artistSearchRequest.getRn() + "&key=" + artistSearchRequest.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchArtistByKey:" + key);
        return key;
    }

    /**
     * Returns the given key for the listed online types, a zone key for VIP_ALBUM, a scene list
     * key for HOLIDAY_LIST, and null for any other type. pn and rn are used only in the VIP_ALBUM
     * case.
     */
    public static String getRequestKeyByType(String key, QukuItem qukuItem, int pn, int rn) {
        // qukuItem and its online type must be non-null; a switch on a null enum throws
        // NullPointerException.
        switch (qukuItem.getOnlineType()) {
            case HOLIDAY_LIST:
                return getHolidayListKey(qukuItem);
            case VIP_ALBUM:
                return getVipAlbumKey(qukuItem, pn, rn);
            case PERSONAL_RECOMMEND:
            case RECOMMEND:
            case MUSIC_LIBRARY:
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case LIBRARY_SUBLIST:
            case LIBRARY_AUTO_TAG:
            case FREE_LOSSLESS_LIST:
            case SIMILAR_SONG:
            case RECOMMEND_SECTION:
            case LIBRARY_HOT_SONGLIST:
            case VIP_SONGLIST:
            case PANCONTENT:
            case SEARCH_ALL:
            case SEARCH_ARTIST:
            case SEARCH_ALBUM:
            case SEARCH_MV:
            case SEARCH_PLAYLIST:
            case LIBRARY_TEMPLATE_AREA:
            case PANCONTENT_SUBLIST:
                return key;
            default:
                return null;
        }
    }

    /**
     * Adds album, song name and artist to the paging values, so each combination of the three is
     * cached separately.
     */
    private static String getSearchMusicAccurateKey(SearchMusicAccurateRequest searchMusicAccurateRequest) {
        String key = "search_music_accurate/pn=" + searchMusicAccurateRequest.getPn() + "&rn=" + searchMusicAccurateRequest.getRn() + "&album=" + searchMusicAccurateRequest.getAlbum() + "&songName=" + searchMusicAccurateRequest.getSongName() + "&artist=" + searchMusicAccurateRequest.getArtist();
        LogManager.info("CacheKeyUtils", "getSearchMusicAccurateKey:" + key);
        return key;
    }

    /**
     * The feature switch is checked first. When it is off, every type gets null, so no vinyl
     * request is read from or written to the cache. The key depends on the given key or, for one
     * type, on the built vinyl URL; extra, pageSize and pageNum do not enter it.
     */
    public static String getVinylRequestKey(String key, QukuItem qukuItem, String extra, int pageSize, int pageNum) {
        if (!FeatureUtils.isEnabled(4)) {
            return null;
        }
        switch (qukuItem.getOnlineType()) {
            case VINYL_TPPE:
            case VINYL_ALBUM_STYLE:
            case VINYL_ALBUM_DETAIL:
            case VINYL_ARTIST_LIST:
            case VINYL_SEARCH_ALBUM:
            case VINYL_SEARCH_SINGER:
            case VINYL_SEARCH_HOTWORD:
            case VINYL_SEARCH_MUSIC:
            case VINYL_ARTIST_MUSIC_LIST:
                return key;
            case VINYL_ALBUM_FROM_KW_LIST:
                // Ignores the passed key and builds a URL from login, device and channel values.
                return getVinylAlbumRequestUrl();
            default:
                return null;
        }
    }

    /**
     * Paging, keyword and two more request fields go into the key; any change in them gives a new
     * entry.
     */
    private static String getSearchMusicKey(AllSearchRequest allSearchRequest) {
        String key = "search_music/pn=" + allSearchRequest.getPn() + "&rn=" + allSearchRequest.getRn() + "&key=" + allSearchRequest.getKeyword() + "&songName=" + allSearchRequest.getArtist() + "&artist=" + allSearchRequest.getAlbum();
        LogManager.info("CacheKeyUtils", "getSearchMusicKey:" + key);
        return key;
    }

    /**
     * Adds player name, install file name and app uid, so installations that differ in any of
     * these do not share entries for the same song id.
     */
    private static String getAlbumIdByMusicIdKey(long songId) {
        String key = "albumIdByMusicId/type=get_jm_info_m&id=" + songId + "&prod=" + DeviceUtils2.playerName + "&source=" + DeviceUtils2.installFileName + "&uid=" + DeviceUtils2.getAppUid();
        LogManager.info("CacheKeyUtils", "getAlbumIdByMusicId:" + key);
        return key;
    }

    /**
     * Paging plus keyword under the radio search prefix.
     */
    private static String getSearchRadioByKeyKey(RadioSearchRequest radioSearchRequest) {
        String key = "search_radio/pn=" + radioSearchRequest.getPn() + "&rn=" + radioSearchRequest.getRn() + "&key=" + radioSearchRequest.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchRadioByKeyKey:" + key);
        return key;
    }

    /**
     * One entry per album id and page.
     */
    private static String getAlbumMusicKey(AlbumItem albumItem) {
        String key = "album_music/pn=" + albumItem.getPn() + "&rn=" + albumItem.getRn() + "&id=" + albumItem.getAlbumId();
        LogManager.info("CacheKeyUtils", "getAlbumMusicKey:" + key);
        return key;
    }

    /**
     * Playlist search: paging plus keyword.
     */
    private static String getSearchSongListByKey(PlaylistSearchRequest playlistSearchRequest) {
        String key = "search_by_key/pn=" + playlistSearchRequest.getPn() + "&rn=" + playlistSearchRequest.getRn() + "&key=" + playlistSearchRequest.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchSongListByKey:" + key);
        return key;
    }

    /**
     * Only paging goes into the key; the full billboard list has no other parameters here.
     */
    private static String getAllBandListKey(BillboardListItem billboardListItem) {
        String key = "allBangList/pn=" + billboardListItem.getPn() + "&rn=" + billboardListItem.getRn();
        LogManager.info("CacheKeyUtils", "getAllBandListKey:" + key);
        return key;
    }

    /**
     * One entry per title text.
     */
    private static String getSearchTipsKey(TitleItem titleItem) {
        String key = "search_tip/k=" + titleItem.getTitle();
        LogManager.info("CacheKeyUtils", "getSearchTipsKey:" + key);
        return key;
    }

    /**
     * Category and prefix come first, then paging, so each filter combination caches its own
     * pages.
     */
    private static String getArtistClassifyKey(ArtistListRequest2 artistListRequest2) {
        String key = "artist_classify/category=" + artistListRequest2.getCategory() + "&prefix=" + artistListRequest2.getPrefix() + "&pn=" + artistListRequest2.getPn() + "&rn=" + artistListRequest2.getRn();
        LogManager.info("CacheKeyUtils", "getAritsKey:" + key);
        return key;
    }

    /**
     * Built like the other keys but not logged. It includes the "all" flag, so the same search
     * with a different flag is a separate entry.
     */
    private static String getVideoSearchKey(VideoSearchParams videoSearchParams) {
        String key = "video_search/key=" + videoSearchParams.getKeyword() + "&pn=" + videoSearchParams.getPageIndex() + "&rn=" + videoSearchParams.getPageSize() + "&all=" + videoSearchParams.getAll();
        return key;
    }

    /**
     * Paging plus two name fields from the item.
     */
    private static String getArtistAlbumKey(AlbumArtistItem albumArtistItem) {
        String key = "artist_album/pn=" + albumArtistItem.getPn() + "&rn=" + albumArtistItem.getRn() + "&id=" + albumArtistItem.getArtistName() + "&sort=" + albumArtistItem.getAlbumName();
        LogManager.info("CacheKeyUtils", "getArtistAlbumKey:" + key);
        return key;
    }

    /**
     * Only the row count and one item value make up the key; there is no page number.
     */
    private static String getSimilarSongKey(DurationItem durationItem) {
        String key = "similar_music/rn=" + durationItem.getRn() + "&id=" + durationItem.getDuration();
        LogManager.info("CacheKeyUtils", "getSimilarSongKey:" + key);
        return key;
    }

    /**
     * Artist id, name and sort order are all included, so the same artist sorted differently is
     * cached separately.
     */
    private static String getArtistMusicKey(ArtistSongListItem artistSongListItem) {
        String key = "artist_music/pn=" + artistSongListItem.getPn() + "&rn=" + artistSongListItem.getRn() + "&id=" + artistSongListItem.getArtistId() + "&artist=" + artistSongListItem.getArtistName() + "&sort=" + artistSongListItem.getSort();
        LogManager.info("CacheKeyUtils", "getArtistMusicKey:" + key);
        return key;
    }

    /**
     * Tag value plus paging.
     */
    private static String getSongListByTagKey(TagSongList tagSongList) {
        String key = "get_playlist_by_tagId/tagId=" + tagSongList.getTagValue() + "&pn=" + tagSongList.getPn() + "&rn=" + tagSongList.getRn();
        LogManager.info("CacheKeyUtils", "getSongListByTagKey:" + key);
        return key;
    }

    /**
     * Billboard id plus paging.
     */
    private static String getBandListInfoKey(BillboardRequest billboardRequest) {
        String key = "bang_list_info/id=" + billboardRequest.getBillboardId() + "&pn=" + billboardRequest.getPn() + "&rn=" + billboardRequest.getRn();
        LogManager.info("CacheKeyUtils", "getBandListInfoKey:" + key);
        return key;
    }

    /**
     * Login parameters with the install channel decide the key, so each login and channel has its
     * own entry.
     */
    private static String getSoundSceneListKey(PlainItem basicItem) {
        UserServiceHolder.getInstance().getUserInfo();
        String key = "sceneList/" + getLoginParams(true);
        LogManager.info("CacheKeyUtils", "getSoundSceneListKey:" + key);
        return key;
    }

    /**
     * Same comma joining as getMoreAlbumInfoKey, with the same "&ids=" form: {1, 2} gives
     * "bang_list/&ids=1,2".
     */
    private static String getBillbroadListKey(BillboardListRequest2 billboardListRequest2) {
        StringBuilder stringBuilder = new StringBuilder("bang_list/");
        StringBuilder sb = new StringBuilder();
        if (billboardListRequest2.getBillboardIds().length > 0) {
            long[] jArr = billboardListRequest2.getBillboardIds();
            for (int i = 0; i < jArr.length; i++) {
                if (i < jArr.length - 1) {
                    sb.append(jArr[i]);
                    sb.append(",");
                } else {
                    sb.append(jArr[i]);
                }
            }
            stringBuilder.append("&ids=");
            stringBuilder.append(sb.toString());
        }
        String key = stringBuilder.toString();
        LogManager.info("CacheKeyUtils", "getBillbroadListKey:" + key);
        return key;
    }

    /**
     * Starts with the startup config URL and adds uid, channel tag and car model. The uid comes
     * from multi-process prefs, not from UserInfo. A null car model becomes "", so the key ends
     * "&carModel=" instead of "&carModel=null".
     */
    private static String getStartUpConfigKey() {
        StringBuilder stringBuilder = new StringBuilder(KuwoUrls.getStartupConfigInfoUrl());
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String channelTag = AppConfig.getChannelTag();
        String carModel = App.getInstance().getCarModel();
        String key = stringBuilder.append("uid=").append(uid).append("&channel=").append(channelTag)
                .append("&carModel=").append(carModel == null ? "" : carModel)
                .toString();
        LogManager.info("CacheKeyUtils", "getStartUpConfigKey:" + key);
        return key;
    }

    /**
     * The request's offset goes under "id=", followed by paging.
     */
    private static String getBillbroadMusicKey(BillboardListRequest3 billboardListRequest3) {
        String key = "bang_music/&id=" + billboardListRequest3.getOffset() + "&pn=" + billboardListRequest3.getPn() + "&rn=" + billboardListRequest3.getRn();
        LogManager.info("CacheKeyUtils", "getBillbroadMusicKey:" + key);
        return key;
    }

    /**
     * Includes the session id and operation name, so different operations on the same target, or a
     * new session, never reuse an entry.
     */
    private static String getSubscribeArtistKey(ActionItem actionItem) {
        UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
        String key = "artist_subscribeArtist/id=" + actionItem.getTarget() + "&sid=" + userInfo.getSid() + "&op=" + actionItem.getOpName();
        LogManager.info("CacheKeyUtils", "getSubscribeArtistKey:" + key);
        return key;
    }

    /**
     * The first instanceof check that matches wins. If one of these classes extends another,
     * moving its check below the parent's would change its key. A request that matches nothing
     * gets null, which readCache treats as a miss and putCache ignores.
     */
    public static String getRequestKey(BaseRequest baseRequest) {
        if (baseRequest instanceof StubItem) {
            return getHotKeyKey((StubItem) baseRequest);
        }
        if (baseRequest instanceof DurationItem) {
            return getSimilarSongKey((DurationItem) baseRequest);
        }
        if (baseRequest instanceof SongListTypeRequest) {
            return getRecommendAndHotSongListKey((SongListTypeRequest) baseRequest);
        }
        if (baseRequest instanceof BlankItem) {
            return getCategoriesMusicKey((BlankItem) baseRequest);
        }
        if (baseRequest instanceof ArtistListRequest2) {
            return getArtistClassifyKey((ArtistListRequest2) baseRequest);
        }
        if (baseRequest instanceof BillboardListRequest3) {
            return getBillbroadMusicKey((BillboardListRequest3) baseRequest);
        }
        if (baseRequest instanceof BillboardListRequest2) {
            return getBillbroadListKey((BillboardListRequest2) baseRequest);
        }
        if (baseRequest instanceof RadioProgramItem) {
            return getRadioListKey((RadioProgramItem) baseRequest);
        }
        if (baseRequest instanceof RadioMusicCountItem) {
            return getRadioMusicListKey((RadioMusicCountItem) baseRequest);
        }
        if (baseRequest instanceof AlbumArtistItem) {
            return getArtistAlbumKey((AlbumArtistItem) baseRequest);
        }
        if (baseRequest instanceof AlbumItem) {
            return getAlbumMusicKey((AlbumItem) baseRequest);
        }
        if (baseRequest instanceof ArtistSongListItem) {
            return getArtistMusicKey((ArtistSongListItem) baseRequest);
        }
        if (baseRequest instanceof PlaylistSearchRequest) {
            return getSearchSongListByKey((PlaylistSearchRequest) baseRequest);
        }
        if (baseRequest instanceof SongListItem) {
            return getFetchMusicBySongListIdKey((SongListItem) baseRequest);
        }
        if (baseRequest instanceof AllSearchRequest) {
            return getSearchMusicKey((AllSearchRequest) baseRequest);
        }
        if (baseRequest instanceof SearchMusicAccurateRequest) {
            return getSearchMusicAccurateKey((SearchMusicAccurateRequest) baseRequest);
        }
        if (baseRequest instanceof AlbumSearchRequest) {
            return getSearchAlbumByKey((AlbumSearchRequest) baseRequest);
        }
        if (baseRequest instanceof ArtistSearchRequest) {
            return getSearchArtistByKey((ArtistSearchRequest) baseRequest);
        }
        if (baseRequest instanceof RadioSearchRequest) {
            return getSearchRadioByKeyKey((RadioSearchRequest) baseRequest);
        }
        if (baseRequest instanceof LyricItem) {
            return getMusicLyricKey((LyricItem) baseRequest);
        }
        if (baseRequest instanceof EmptyRequest2) {
            return getPauseMusicKey((EmptyRequest2) baseRequest);
        }
        if (baseRequest instanceof DailyRecommendRequest) {
            return getDailyMusicKey((DailyRecommendRequest) baseRequest);
        }
        if (baseRequest instanceof PlainBaseRequest) {
            return getVipZoneCategoryKey((PlainBaseRequest) baseRequest);
        }
        if (baseRequest instanceof VipSongListRequest) {
            return getVipSongListKey((VipSongListRequest) baseRequest);
        }
        if (baseRequest instanceof TitleItem) {
            return getSearchTipsKey((TitleItem) baseRequest);
        }
        if (baseRequest instanceof ItemIdRequest) {
            return getMoreSongListInfoKey((ItemIdRequest) baseRequest);
        }
        if (baseRequest instanceof NameRequest) {
            return getMoreArtistInfoKey((NameRequest) baseRequest);
        }
        if (baseRequest instanceof TrackIdsRequest) {
            return getMusicQualityKey((TrackIdsRequest) baseRequest);
        }
        // The cache directory path stands in as the appId. When the path is empty the result is
        // null, so this request is not cached.
        if (baseRequest instanceof ChildrenSongList) {
            String appId = PathManager.getCacheDir();
            if (TextUtils.isEmpty(appId)) {
                return null;
            }
            return getChildrenSongListKey(appId, baseRequest.getPn(), baseRequest.getRn());
        } else if (baseRequest instanceof BasicRequest) {
            return getSceneKey((BasicRequest) baseRequest);
        } else {
            if (baseRequest instanceof HolidaySongList) {
                return getSceneListKey(((HolidaySongList) baseRequest).getHolidayValue());
            }
            if (baseRequest instanceof ExpireTimeItem) {
                return getMusicInfoKey(((ExpireTimeItem) baseRequest).getRid());
            }
            if (baseRequest instanceof SongIdRequest) {
                return getAlbumIdByMusicIdKey(((SongIdRequest) baseRequest).getSongId());
            }
            if (baseRequest instanceof NewSongListItem) {
                return getFetchNewMusicKey((NewSongListItem) baseRequest);
            }
            if (baseRequest instanceof TagSongList) {
                return getSongListByTagKey((TagSongList) baseRequest);
            }
            if (baseRequest instanceof RecommendItem) {
                return getCarRecInfoKey((RecommendItem) baseRequest);
            }
            if (baseRequest instanceof BillboardListItem) {
                return getAllBandListKey((BillboardListItem) baseRequest);
            }
            if (baseRequest instanceof BillboardRequest) {
                return getBandListInfoKey((BillboardRequest) baseRequest);
            }
            if (baseRequest instanceof RadioChannelItem) {
                // Each radio or zone request type maps to its own fixed zone id inside getZoneKey,
                // so the types never share entries.
                return getZoneKey161((RadioChannelItem) baseRequest);
            }
            if (baseRequest instanceof ZoneMusicRadioSongList) {
                return getZoneKey71((ZoneMusicRadioSongList) baseRequest);
            }
            if (baseRequest instanceof RadioItem) {
                return getZoneKey160((RadioItem) baseRequest);
            }
            if (baseRequest instanceof ZoneAudioRadioSongList) {
                return getZoneKey72((ZoneAudioRadioSongList) baseRequest);
            }
            if (baseRequest instanceof ZoneRecommendSongListRequest) {
                return getZoneKey148((ZoneRecommendSongListRequest) baseRequest);
            }
            if (baseRequest instanceof PurchaseInfoItem) {
                return getPurchasedListKey((PurchaseInfoItem) baseRequest);
            }
            if (baseRequest instanceof SearchKeywordItem) {
                return getHotKeyAssociationKey((SearchKeywordItem) baseRequest);
            }
            if (baseRequest instanceof ClassifyRecommendItem) {
                return getHomeClassifyListKey((ClassifyRecommendItem) baseRequest);
            }
            if (baseRequest instanceof ArtistList) {
                return getClassifyArtistListKey((ArtistList) baseRequest);
            }
            if (baseRequest instanceof ActionItem) {
                return getSubscribeArtistKey((ActionItem) baseRequest);
            }
            if (baseRequest instanceof PlainItem) {
                return getSoundSceneListKey((PlainItem) baseRequest);
            }
            if (baseRequest instanceof DailyNewRequest) {
                return getDailyNewMusicKey((DailyNewRequest) baseRequest);
            }
            if (baseRequest instanceof DailyDiscoveryRequest) {
                return getDailyDiscoveryMusicKey((DailyDiscoveryRequest) baseRequest);
            }
            if (baseRequest instanceof DailyHotRequest) {
                return getDailyHotMusicKey((DailyHotRequest) baseRequest);
            }
            if (baseRequest instanceof DailyReviewRequest) {
                return getDailyReviewMusicKey((DailyReviewRequest) baseRequest);
            }
            if (baseRequest instanceof SongIdsRequest) {
                return getMoreAlbumInfoKey((SongIdsRequest) baseRequest);
            }
            if (baseRequest instanceof RangeItem) {
                return getZoneInfoByTagIdKey((RangeItem) baseRequest);
            }
            if (baseRequest instanceof FiveOneAlbumRequest) {
                return getFiveOneVoiceAlbumKey((FiveOneAlbumRequest) baseRequest);
            }
            // The two 5.1 request types give the same strings as getBaseParamKey does for the
            // open-API params.
            if (baseRequest instanceof AlbumListRequest) {
                return getFiveOneVoiceMusicKey((AlbumListRequest) baseRequest);
            } else if (baseRequest instanceof ModelStub) {
                return getStartUpConfigKey();
            } else {
                // Both cloud list request types build their keys through
                // getChangeMusicListByPidKey, which returns "" when there is no login.
                if (baseRequest instanceof ChangedListRequest) {
                    return getMusicListKeyByCloud((ChangedListRequest) baseRequest);
                }
                if (baseRequest instanceof ChangedListCall) {
                    return getMusicListKeyByDetail((ChangedListCall) baseRequest);
                }
                return null;
            }
        }
    }

    /**
     * A music id of zero or less adds nothing, giving the bare "video_mvListByMid/" shared by all
     * such requests.
     */
    private static String getVideoByMusicIdKey(UserIdParams userIdParams) {
        StringBuilder stringBuilder = new StringBuilder("video_mvListByMid/");
        long mid = userIdParams.getMusicId();
        if (mid > 0) {
            stringBuilder.append("mid=");
            stringBuilder.append(mid);
        }
        LogManager.info("CacheKeyUtils", "getVideoByMusicIdKey:" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * BaseRequest is checked first and handed to getRequestKey; the remaining parameter types are
     * matched here. Null is returned for anything else, which turns caching off for that request.
     */
    public static String getCacheKey(CgiRequestParams cgiRequestParams) {
        if (cgiRequestParams instanceof BaseRequest) {
            return getRequestKey((BaseRequest) cgiRequestParams);
        }
        if (cgiRequestParams instanceof RangeParams) {
            return getVideoFeedKey((RangeParams) cgiRequestParams);
        }
        if (cgiRequestParams instanceof VideoSearchParams) {
            return getVideoSearchKey((VideoSearchParams) cgiRequestParams);
        }
        if (cgiRequestParams instanceof SylaLiaParams) {
            return getVideoMvListKey((SylaLiaParams) cgiRequestParams);
        }
        if (cgiRequestParams instanceof UserIdParams) {
            return getVideoByMusicIdKey((UserIdParams) cgiRequestParams);
        }
        if (cgiRequestParams instanceof FmAllCategoryParams) {
            return getFmCategoryUrl();
        }
        if (cgiRequestParams instanceof FmByCategoryParams) {
            return getFmByCategoryUrl((FmByCategoryParams) cgiRequestParams);
        }
        if (cgiRequestParams instanceof FmAllLocationParams) {
            return getFetchAllLocationUrl();
        }
        if (cgiRequestParams instanceof FmByLocationParams) {
            return getFetchFmByLocationUrl((FmByLocationParams) cgiRequestParams);
        }
        if (cgiRequestParams instanceof TagParams) {
            // Tag and name parameter keys are built by NativeRequestBuilder, not in this class.
            return NativeRequestBuilder.buildCacheKey(cgiRequestParams);
        }
        if (cgiRequestParams instanceof NameParams) {
            return NativeRequestBuilder.buildCacheKey(cgiRequestParams);
        }
        return null;
    }

    /** Cache key of a request of the open API: the same keys as the app's 5.1 requests. */
    public static String getBaseParamKey(BaseParam param) {
        if (param instanceof FiveOneVoiceAlbumParam) {
            return "501voice/album/devId=" + DeviceUtils2.getUniqueId();
        }
        if (param instanceof FiveOneVoiceMusicParam) {
            return "501voice/music/devId=" + DeviceUtils2.getUniqueId() + "&albumId=" + ((FiveOneVoiceMusicParam) param).getAlbumId();
        }
        return null;
    }

    /**
     * Adds "firstId=" with the first id only when that id is positive. For example, firstId 7
     * gives "video_feed/firstId=7". The lastId branch appends "&lastId=" with the last id, and this key is
     * returned without being logged.
     */
    private static String getVideoFeedKey(RangeParams rangeParams) {
        StringBuilder buffer = new StringBuilder("video_feed/");
        long firstId = rangeParams.getFirstId();
        if (firstId > 0) {
            buffer.append("firstId=");
            buffer.append(firstId);
        }
        long lastId = rangeParams.getLastId();
        // The lastId part is checked on its own, so firstId 0 and lastId 9 gives
        // "video_feed/&lastId=9", and firstId 7 and lastId 9 gives
        // "video_feed/firstId=7&lastId=9".
        if (lastId > 0) {
            buffer.append("&lastId=");
            buffer.append(lastId);
        }
        return buffer.toString();
    }

    /**
     * The recommendation index and install channel key each entry.
     */
    private static String getCarRecInfoKey(RecommendItem recommendRequest) {
        String key = "carRec/recId=" + recommendRequest.getIndex() + "&channel=" + DeviceUtils2.installChannel;
        LogManager.info("CacheKeyUtils", "getCarRecInfoKey:" + key);
        return key;
    }

    /**
     * Shares its prefix with getVideoByMusicIdKey, but uses "mvId=" instead of "mid=", so the keys
     * stay apart. The rate is included, so each rate is cached separately.
     */
    private static String getVideoMvListKey(SylaLiaParams sylaLiaParams) {
        return "video_mvListByMid/mvId=" + sylaLiaParams.getMvId() + "&rate=" + sylaLiaParams.getRate();
    }

    /**
     * Public because getVinylRequestKey returns it as the key. Login values here come from
     * UserInfoHelper, not UserServiceHolder, and the q36 value is appended last.
     */
    public static String getVinylAlbumRequestUrl() {
        StringBuilder url = new StringBuilder(KuwoUrls.FrontUrls.getVinylListUrl());
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        url.append("loginUid=" + userInfo.getUid());
        url.append("&loginSid=" + userInfo.getSid());
        url.append("&user=" + DeviceUtils2.getUniqueId());
        url.append("&prod=" + DeviceUtils2.appVersion);
        url.append("&source=" + DeviceUtils2.installChannel);
        url.append("&q36=" + Q36Provider.getQ36());
        LogManager.info("getVinylAlbumRequestURL", "vinyl data = " + url.toString());
        return url.toString();
    }

    /**
     * The request type goes under "zone_id=", followed by paging.
     */
    private static String getVipSongListKey(VipSongListRequest vipSongListRequest) {
        String key = "vip_zone/zone_id=" + vipSongListRequest.getType() + "&pn=" + vipSongListRequest.getPn() + "&rn=" + vipSongListRequest.getRn();
        LogManager.info("CacheKeyUtils", "getVipSongListKey:" + key);
        return key;
    }

    /**
     * The tag id is a fixed string. For example, appId "/c", pn 0 and rn 20 give
     * "childrenSongList/appId=/c&tagId=171&pn=0&rn=20".
     */
    public static String getChildrenSongListKey(String appId, int pn, int rn) {
        return "childrenSongList/appId=" + appId + "&tagId=" + "171" + "&pn=" + pn + "&rn=" + rn;
    }

    /**
     * Fixed key: all requests of this type share one entry.
     */
    private static String getVipZoneCategoryKey(PlainBaseRequest basicItem) {
        String key = "vipzone_category_list/";
        LogManager.info("CacheKeyUtils", "getVipZoneCategoryKey:" + key);
        return key;
    }

    /**
     * Login parameters including the install channel, so the artist type list is cached per login
     * and channel.
     */
    private static String getClassifyArtistListKey(ArtistList artistList) {
        String key = "singerType_list/" + getLoginParams(true);
        LogManager.info("CacheKeyUtils", "getClassifyArtistListKey:" + key);
        return key;
    }

    /**
     * Reads the user info once and writes uid, sid, device id and app version in a fixed order.
     * When the flag is true, "&source=" and the install channel follow. Callers pass false only
     * for the home classify list.
     */
    private static String getLoginParams(boolean isIncludeChannel) {
        StringBuilder stringBuilder = new StringBuilder();
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        stringBuilder.append("loginUid=");
        stringBuilder.append(userInfo.getUid());
        stringBuilder.append("&loginSid=");
        stringBuilder.append(userInfo.getSid());
        stringBuilder.append("&user=");
        stringBuilder.append(DeviceUtils2.getUniqueId());
        stringBuilder.append("&prod=");
        stringBuilder.append(DeviceUtils2.appVersion);
        if (isIncludeChannel) {
            stringBuilder.append("&source=");
            stringBuilder.append(DeviceUtils2.installChannel);
        }
        return stringBuilder.toString();
    }

    /**
     * A null list gives "". It also gives "" when either the stored login uid or sid is empty.
     * readCache misses and putCache skips on "", so these cloud list pages are cached only for a
     * logged-in user with a list.
     */
    private static String getChangeMusicListByPidKey(CloudMusicList cloudMusicList, int pn, int rn) {
        if (cloudMusicList == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder("changeMusicListByPidForSimple/");
        String loginUid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String loginSid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        if (TextUtils.isEmpty(loginUid) || TextUtils.isEmpty(loginSid)) {
            return "";
        } else {
            // The list's pid, signature and version are all in the key, so a new version of the
            // same list is looked up under a new key.
            return stringBuilder.append("pid=").append(cloudMusicList.getPid()).append("&sig=").append(cloudMusicList.getSig()).append("&ver=").append(cloudMusicList.getVersion()).append("&uid=").append(loginUid).append("&pn=").append(pn).append("&rn=").append(rn).toString();
        }
    }

    /**
     * Page number and install channel; the page size is not part of the key.
     */
    private static String getDailyDiscoveryMusicKey(DailyDiscoveryRequest dailyDiscoveryRequest) {
        String key = "gxh_mc/pn=" + dailyDiscoveryRequest.getPn() + "&channel=" + DeviceUtils2.installChannel;
        LogManager.info("CacheKeyUtils", "getDailyDiscoveryMusicKey:" + key);
        return key;
    }

    /**
     * Same shape as the discovery key, under its own prefix.
     */
    private static String getDailyHotMusicKey(DailyHotRequest dailyHotRequest) {
        String key = "gxh_hot/pn=" + dailyHotRequest.getPn() + "&channel=" + DeviceUtils2.installChannel;
        LogManager.info("CacheKeyUtils", "getDailyHotMusicKey:" + key);
        return key;
    }

    /**
     * The range start and end fill the tagId and digest fields, and the device id is added.
     */
    private static String getZoneInfoByTagIdKey(RangeItem rangeItem) {
        String key = "modelContent_queryZoneInfoByTagId/tagId=" + rangeItem.getStart() + "&digest=" + rangeItem.getEnd() + "&devId=" + DeviceUtils2.getUniqueId();
        LogManager.info("CacheKeyUtils", "getZoneInfoByTagIdKey:" + key);
        return key;
    }

    /**
     * Fixed key: every daily recommend request shares one entry.
     */
    private static String getDailyMusicKey(DailyRecommendRequest dailyRecommendRequest) {
        String key = "dailyMusic/";
        LogManager.info("CacheKeyUtils", "getDailyMusicKey:" + key);
        return key;
    }

    /**
     * Joins the "zone/" prefix with buildZoneParams, so every zone key carries the channel tag and
     * version name.
     */
    private static String getZoneKey(int id, int pn, int rn) {
        return "zone/" + buildZoneParams(id, pn, rn);
    }

    /**
     * Page number and channel. This differs from getFetchNewMusicKey, which has no channel part.
     */
    private static String getDailyNewMusicKey(DailyNewRequest dailyNewRequest) {
        String key = "dailyNewSongs/pn=" + dailyNewRequest.getPn() + "&channel=" + DeviceUtils2.installChannel;
        LogManager.info("CacheKeyUtils", "getDailyNewMusicKey:" + key);
        return key;
    }

    /**
     * Fixed zone id for this request type; only the paging values vary.
     */
    private static String getZoneKey71(ZoneMusicRadioSongList zoneMusicRadioSongList) {
        return getZoneKey(71, zoneMusicRadioSongList.getPn(), zoneMusicRadioSongList.getRn());
    }

    private static String getZoneKey148(ZoneRecommendSongListRequest zoneRecommendSongListRequest) {
        return getZoneKey(148, zoneRecommendSongListRequest.getPn(), zoneRecommendSongListRequest.getRn());
    }

    /**
     * Cache use is tied to the cache flag in AppConfig. While it is false, readCache
     * always misses and cacheData writes nothing.
     */
    public static boolean isCacheEnabled() {
        // The decision is delegated entirely to AppConfig; nothing in this class caches or
        // overrides it.
        return AppConfig.isCacheEnabled();
    }

    /**
     * For example, rid 42 gives "music_info/RID=MUSIC_42&rformat=json&encoding=utf8".
     */
    private static String getMusicInfoKey(long musicRid) {
        return "music_info/RID=MUSIC_" + musicRid + "&rformat=json&encoding=utf8";
    }

    /**
     * A constant key with no slash, so every BlankItem request shares one entry.
     */
    private static String getCategoriesMusicKey(BlankItem blankItem) {
        LogManager.info("CacheKeyUtils", "getCategoriesMusicKey:classify_tag");
        return "classify_tag";
    }

    private static String getMusicListKeyByDetail(ChangedListCall changedListCall) {
        // Shares its builder with getMusicListKeyByCloud, so a call and a request with the same
        // list, pn and rn produce the same key.
        return getChangeMusicListByPidKey(changedListCall.getList(), changedListCall.getPn(), changedListCall.getRn());
    }

    public static String getVipAlbumKey(QukuItem qukuItem, int pn, int rn) {
        // The key depends only on pn and rn under one fixed zone id. The qukuItem does not enter
        // it, so all VIP album requests with the same paging share an entry.
        return getZoneKey(138, pn, rn);
    }

    private static String getMusicListKeyByCloud(ChangedListRequest changedListRequest) {
        // Same builder as getMusicListKeyByDetail; it returns "" when not logged in.
        return getChangeMusicListByPidKey(changedListRequest.getList(), changedListRequest.getPn(), changedListRequest.getRn());
    }

    private static String getZoneKey160(RadioItem radioRequest) {
        // Fixed zone id for radio requests.
        return getZoneKey(160, radioRequest.getPn(), radioRequest.getRn());
    }

    private static String getZoneKey72(ZoneAudioRadioSongList zoneAudioRadioSongList) {
        // Fixed zone id for audio radio song lists.
        return getZoneKey(72, zoneAudioRadioSongList.getPn(), zoneAudioRadioSongList.getRn());
    }

    private static String getZoneKey161(RadioChannelItem radioChannelRequest) {
        // Fixed zone id for radio channel requests; it differs from the radio id, so these two
        // stay apart.
        return getZoneKey(161, radioChannelRequest.getPn(), radioChannelRequest.getRn());
    }
}
