/*
 * Builds endpoint URL strings by joining a scheme, a host name from KuwoHost.getHost and a fixed
 * path literal. Every URL getter ends up in buildUrl, most of them through getHostBase, which
 * picks https or http from AppConfig.isHttpsEnabled at the moment of the call. A change to that
 * setting therefore shows up in the next URL built, with no cached value to reset. The nested
 * classes only group getters by feature and hold no state, and each call starts from a new
 * StringBuilder, so appending to one returned builder never leaks into another. Paths ending in
 * "?", "&", "=" or "/" expect the caller to append query pairs or a path segment directly; paths
 * without such an ending need the caller to add its own separator.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

public class KuwoUrls {

    /**
     * Endpoints on the SIMPLEAPI host. The class is public but its getters are package-private, so
     * only code in this package can call them. Most paths here have no trailing "?", so a caller
     * adding query parameters must supply the "?" itself. The dress-up and skin-info entries are
     * the exception and already end in "?". Several paths match MainApiUrls or PlaylistSyncUrls
     * entries that use the WBD host instead, and each getter holds its own literal.
     */
    public static class SimpleApiUrls {
        static String getPopUpInfoUrl() {
            return getSimpleApiBase().append("/api/bd/config/pop_up/info").toString();
        }

        static String getPopUpReportUrl() {
            return getSimpleApiBase().append("/api/bd/config/pop_up/report").toString();
        }

        static String getSearchArtistUrl() {
            return getSimpleApiBase().append("/api/bd/artist/search_artist").toString();
        }

        static String getSearchMusicUrl() {
            // No "?" is appended here, unlike MainApiUrls.getSearchMusicUrl, which has the same
            // path on the WBD host and ends with "?".
            return getSimpleApiBase().append("/api/bd/music/search_music").toString();
        }

        static String getSearchPlaylistUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/search_by_key").toString();
        }

        static String getSettingsUrl() {
            return getSimpleApiBase().append("/api/bd/config/settings").toString();
        }

        static String getSkinInfoUrl() {
            // Ends with "?", unlike most paths in this class, so query pairs are appended directly
            // after it with no extra separator.
            return getSimpleApiBase().append("/api/bd/config/dress-up/skin-info?").toString();
        }

        static String getDressUpListUrl() {
            return getSimpleApiBase().append("/api/bd/config/dress-up/list?").toString();
        }

        static String getPlaylistRefreshUrl() {
            // Shares its path with PlaylistSyncUrls.getPlaylistRefreshUrl, which uses the WBD host
            // and a trailing "?"; editing one literal leaves the other unchanged.
            return getSimpleApiBase().append("/api/bd/playlist/music/refresh").toString();
        }

        static String getMusicSyncUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/music/musicSync").toString();
        }

        static String getDressUpReportUrl() {
            return getSimpleApiBase().append("/api/bd/config/dress-up/report?").toString();
        }

        static String getDressUpUseUrl() {
            return getSimpleApiBase().append("/api/bd/config/dress-up/use?").toString();
        }

        static String getUserPlaylistUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/getUserPlaylist").toString();
        }

        /**
         * Builds the same string as getBangDetailUrl and getBangInfoRefUrl.
         */
        static String getBangInfoUrl() {
            return getSimpleApiBase().append("/api/bd/bang/bang_info").toString();
        }

        static String getAllBangListUrl() {
            return getSimpleApiBase().append("/api/bd/bang/allBangList").toString();
        }

        static String getPlaylistGeneralUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/general").toString();
        }

        static String getArtistMusicUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_music").toString();
        }

        static String getArtistPicByIdUrl() {
            return getSimpleApiBase().append("/api/bd/artist/getArtistPicById").toString();
        }

        static String getArtistClassifyUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_classify").toString();
        }

        /**
         * Produces exactly the string of getBangInfoUrl. Each method holds its own literal, so
         * changing the path here does not change either of the other two.
         */
        static String getBangDetailUrl() {
            return getSimpleApiBase().append("/api/bd/bang/bang_info").toString();
        }

        static String getPlaylistBatchDelUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/playListBatchDel").toString();
        }

        static String getBangListUrl() {
            return getSimpleApiBase().append("/api/bd/bang/bang_list").toString();
        }

        static String getBangInfoRefUrl() {
            return getSimpleApiBase().append("/api/bd/bang/bang_info").toString();
        }

        static String getChangedMusicListUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/music/getChangedMusicListByPid").toString();
        }

        static String getArtistTypeUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_type").toString();
        }

        static String getCacheClearUrl() {
            return getSimpleApiBase().append("/api/bd/config/cache_clear").toString();
        }

        static String getCollectNumUrl() {
            return getSimpleApiBase().append("/api/bd/user/collectNum").toString();
        }

        static String getLikePlaylistUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/like_playlist").toString();
        }

        static String getCollectStatusUrl() {
            return getSimpleApiBase().append("/api/bd/user/collectStatus").toString();
        }

        static String getArtistByRidUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artiestByRid").toString();
        }

        static String getMusicByPidUrl() {
            // Same path as MainApiUrls.getMusicByPidUrl, but on SIMPLEAPI and without the trailing
            // "?".
            return getSimpleApiBase().append("/api/bd/playlist/getMusicByPid").toString();
        }

        static String getRecommendMusicListUrl() {
            return getSimpleApiBase().append("/api/bd/recommend/musiclist").toString();
        }

        static String getRecommendMusicUrl() {
            return getSimpleApiBase().append("/api/bd/recommend/music").toString();
        }

        static String getSearchByKeywordUrl() {
            return getSimpleApiBase().append("/api/bd/music/searchByKeyword").toString();
        }

        static String getHotKeywordUrl() {
            return getSimpleApiBase().append("/api/bd/music/hot_keyword").toString();
        }

        static String getAccompanyConfigUrl() {
            // The top-level getAccompanyConfigUrl has the same path on the WBD host with a
            // trailing "?"; the caller's choice of getter decides which host is contacted.
            return getSimpleApiBase().append("/api/bd/accompany/config").toString();
        }

        static String getArtistInfoUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_info").toString();
        }

        static String getPlaylistByPidUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/get_playlist_by_pid").toString();
        }

        static String getPlaylistUpdateUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/update").toString();
        }

        static String getLyricUrl() {
            return getSimpleApiBase().append("/api/bd/music/get_lyric").toString();
        }
    }

    /**
     * Holds a single endpoint on the KUWO_AD host. The getter is public, so it can be reached from
     * outside this package.
     */
    public static class AdUrls {
        public static String getKaipingInfoUrl() {
            // Ends in "?", so the caller appends its query pairs straight after it.
            return getHostBase(KuwoHost.Host.KUWO_AD).append("/EcomResourceServer/car/kaiping/info?").toString();
        }
    }

    /**
     * Backs SimpleApiUrls and the top-level free-mode and startup-config getters. It returns a new
     * builder on each call, so callers may append freely.
     */
    private static StringBuilder getSimpleApiBase() {
        return getHostBase(KuwoHost.Host.SIMPLEAPI);
    }

    /**
     * Public, and returns the builder rather than a string, so code outside this class can append
     * its own H5 page path. Each call gives a new builder whose scheme reflects the https setting
     * at that moment.
     */
    public static StringBuilder getH5Base() {
        return getHostBase(KuwoHost.Host.H5);
    }

    /**
     * Builder for the WAPI host, used by the "/openapi/v1/car" endpoints throughout this class.
     */
    private static StringBuilder getWapiBase() {
        return getHostBase(KuwoHost.Host.WAPI);
    }

    /**
     * Builder for the WBD host, the most common base in this class. FmRadioUrls.getRadioBase
     * resolves to the same host without going through this method.
     */
    private static StringBuilder getWbdBase() {
        return getHostBase(KuwoHost.Host.WBD);
    }

    /**
     * Returns only the scheme and the TENCENT_AD host, with no path, so the whole path and any
     * query come from the caller.
     */
    public static class BelreTorUrls {
        public static String getBelreTorUrl() {
            return getHostBase(KuwoHost.Host.TENCENT_AD).toString();
        }
    }

    /**
     * Endpoints for VIP status and icons. The results of two of these getters depend on runtime
     * flags rather than on a fixed path.
     */
    static class VipUrls {
        static String getShoppingUrl() {
            return getWbdBase().append("/api/bd/user/shopping?").toString();
        }

        static String getVipInfoUrl() {
            // In test mode this returns getVipIconUrl's result in place of the vipinfo endpoint,
            // so both getters then yield the icon URL. Outside test mode the VIP host gets
            // "/vehicle/vipinfo?".
            if (AppConfig.isTestMode())
                return getVipIconUrl();

            StringBuilder buffer = getHostBase(KuwoHost.Host.VIP);
            buffer.append("/vehicle/vipinfo?");
            return buffer.toString();
        }

        static String getVipIconUrl() {
            // The host is VIP_INFO_NEW in both branches. Only the path depends on the debug-server
            // flag, which is read again on each call.
            StringBuilder buffer = getHostBase(KuwoHost.Host.VIP_INFO_NEW);
            // A debug server gets the extra "/vip_adv" prefix, giving
            // "<scheme><host>/vip_adv/vehicle/icon?". Any other server gives
            // "<scheme><host>/vehicle/icon?".
            if (App.getInstance().isDebugServer()) {
                buffer.append("/vip_adv/vehicle/icon?");
            } else {
                buffer.append("/vehicle/icon?");
            }
            return buffer.toString();
        }
    }

    /**
     * Main content endpoints, mostly on the WBD host, with others on WAPI, VIP1, GXH2 and
     * MUSIC_PAY. Every path in this class ends with "?", so callers append encoded query pairs
     * without a separator.
     */
    static class MainApiUrls {

        static String getDailyNewSongsUrl() {
            return getWbdBase().append("/api/bd/recommend/dailyNewSongs?").toString();
        }

        static String getZoneUrl() {
            return getWbdBase().append("/api/bd/zoneAndModule/zone?").toString();
        }

        static String getInternalZoneUrl() {
            return getWbdBase().append("/api/internal/bd/zone?").toString();
        }

        static String getBangInfoUrl() {
            return getWbdBase().append("/api/bd/bang/getBangInfo?").toString();
        }

        static String getLink7VipUrl() {
            // Always uses the "/vip_adv" prefix on the VIP1 host, unlike VipUrls.getVipIconUrl,
            // which adds it only on a debug server.
            StringBuilder buffer = getHostBase(KuwoHost.Host.VIP1);
            buffer.append("/vip_adv/vehicle/link7vip?");
            return buffer.toString();
        }

        static String getArtistInfoUrl() {
            return getWbdBase().append("/api/bd/artist/artist_info?").toString();
        }

        static String getPlaylistByPidUrl() {
            return getWbdBase().append("/api/bd/playlist/get_playlist_by_pid?").toString();
        }

        static String getLyricUrl() {
            return getWbdBase().append("/api/bd/music/get_lyric?").toString();
        }

        static String getMusicLyricUrl() {
            return getWbdBase().append("/api/bd/music/lyric?").toString();
        }

        static String getQueryAllMusicUrl() {
            return getWbdBase().append("/api/bd/music/query_music_all?").toString();
        }

        static String getRadioListUrl() {
            return getWbdBase().append("/api/bd/radio/list?").toString();
        }

        static String getRadioMusicUrl() {
            return getWbdBase().append("/api/bd/radio/music?").toString();
        }

        static String getNewRadioUrl() {
            // One of the few entries here on neither WBD nor WAPI. The scheme still follows the
            // https setting through getHostBase.
            return getHostBase(KuwoHost.Host.GXH2).append("/newradio.nr?").toString();
        }

        static String getPlaylistRecommendUrl() {
            return getWbdBase().append("/api/bd/playlist/recommend?").toString();
        }

        static String getDigestAlbumUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/digest/album?").toString();
        }

        static String getAlbumMusicUrl() {
            return getWbdBase().append("/api/bd/album/music?").toString();
        }

        static String getMusicPayUrl() {
            // Gives the same string as the top-level getMusicPayUrl; both read the MUSIC_PAY host
            // at call time.
            return getHostBase(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
        }

        static String getSearchAlbumUrl() {
            return getWbdBase().append("/api/bd/album/search_album?").toString();
        }

        static String getAllBangListUrl() {
            return getWbdBase().append("/api/bd/bang/allBangList?").toString();
        }

        static String getSearchArtistUrl() {
            return getWbdBase().append("/api/bd/artist/search_artist?").toString();
        }

        static String getArtistAlbumUrl() {
            return getWbdBase().append("/api/bd/artist/artist_album?").toString();
        }

        static String getSearchDirectUrl() {
            return getWbdBase().append("/api/bd/recommend/searchDirect?").toString();
        }

        static String getArtistMusicUrl() {
            return getWbdBase().append("/api/bd/artist/artist_music?").toString();
        }

        static String getAccurateSearchMusicUrl() {
            return getWbdBase().append("/api/bd/music/search_music_accurate?").toString();
        }

        static String getArtistClassifyUrl() {
            return getWbdBase().append("/api/bd/artist/artist_classify?").toString();
        }

        static String getSearchMusicUrl() {
            return getWbdBase().append("/api/bd/music/search_music?").toString();
        }

        static String getBangDetailUrl() {
            // Same string as getBangInfoUrl's path in SimpleApiUrls, but on WBD and with a
            // trailing "?".
            return getWbdBase().append("/api/bd/bang/bang_info?").toString();
        }

        static String getRadioSearchUrl() {
            return getWbdBase().append("/api/bd/radio/search?").toString();
        }

        static String getBangListUrl() {
            return getWbdBase().append("/api/bd/bang/bang_list?").toString();
        }

        static String getSearchByKeyUrl() {
            return getWbdBase().append("/api/bd/playlist/search_by_key?").toString();
        }

        static String getBangInfoRefUrl() {
            // Produces the same string as getBangDetailUrl in this class. The two are separate
            // literals and must be edited together to stay equal.
            return getWbdBase().append("/api/bd/bang/bang_info?").toString();
        }

        static String getSearchByKeywordUrl() {
            return getWbdBase().append("/api/bd/music/searchByKeyword?").toString();
        }

        static String getCarPayBarUrl() {
            return getWbdBase().append("/api/bd/vip/perception/config/carPayBarNew?").toString();
        }

        static String getSimilarMusicUrl() {
            return getWbdBase().append("/api/bd/music/similar_music?").toString();
        }

        static String getCarRecUrl() {
            return getWbdBase().append("/api/bd/recommend/carRec?").toString();
        }

        static String getPlaylistByTagIdUrl() {
            return getWbdBase().append("/api/bd/playlist/get_playlist_by_tagId?").toString();
        }

        static String getCarSongListUrl() {
            return getHostBase(KuwoHost.Host.VIP1).append("/vip_adv/v2/vipzone/carSongList?").toString();
        }

        static String getSoundSceneListUrl() {
            return getWapiBase().append("/openapi/v1/car/soundScene/sceneList?").toString();
        }

        static String getClassifyTagUrl() {
            return getWbdBase().append("/api/bd/playlist/classify_tag?").toString();
        }

        static String getSubscribeArtistUrl() {
            return getWbdBase().append("/api/bd/artist/subscribeArtist?").toString();
        }

        static String getPlaysUrl() {
            return getWbdBase().append("/api/internal/bd/getPlays?").toString();
        }

        static String getDecryptKeyUrl() {
            return getWbdBase().append("/api/bd/caocao/decryptKey?").toString();
        }

        static String getSingerTypeListUrl() {
            return getWapiBase().append("/openapi/v1/car/singerType/list?").toString();
        }

        static String getTryTokenUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/tryToken?").toString();
        }

        static String getCloudListUrl() {
            return getWbdBase().append("/api/bd/cloud/list?").toString();
        }

        static String getVinylInfoUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/vinyl/info?").toString();
        }

        static String getCloudUrl() {
            return getWbdBase().append("/api/bd/cloud/url?").toString();
        }

        static String getVipIconUrl() {
            return getWbdBase().append("/api/bd/vip/perception/config/vipIcon?").toString();
        }

        static String getAlbumLikeUrl() {
            return getWbdBase().append("/api/bd/album/like?").toString();
        }

        static String getUserVipInfoUrl() {
            return getWbdBase().append("/api/bd/user/getUserVipInfo?").toString();
        }

        static String getLikePlaylistUrl() {
            return getWbdBase().append("/api/bd/playlist/like_playlist?").toString();
        }

        static String getVipZoneUrl() {
            return getWbdBase().append("/api/bd/recommend/vip_zone?").toString();
        }

        static String getCollectStatusUrl() {
            return getWbdBase().append("/api/bd/user/collectStatus?").toString();
        }

        static String getVipZoneCategoryListUrl() {
            return getWbdBase().append("/api/bd/recommend/vipzone_category_list?").toString();
        }

        static String getGxhMcUrl() {
            return getWbdBase().append("/api/bd/recommend/gxh_mc?").toString();
        }

        static String getWallpaperRcmMusicUrl() {
            return getWbdBase().append("/api/bd/wallpaper/rcmMusic?").toString();
        }

        static String getGxhHotUrl() {
            return getWbdBase().append("/api/bd/recommend/gxh_hot?").toString();
        }

        static String getWallpaperAuthorizeUrl() {
            return getWbdBase().append("/api/bd/wallpaper/authorize?").toString();
        }

        static String getDailyMusicUrl() {
            return getWbdBase().append("/api/bd/playlist/dailyMusic?").toString();
        }

        static String getWallpaperTextUrl() {
            return getWbdBase().append("/api/bd/wallpaper/text?").toString();
        }

        static String getGxhReviewUrl() {
            return getWbdBase().append("/api/bd/recommend/gxh_review?").toString();
        }

        static String getWallpaperStartTryUrl() {
            return getWbdBase().append("/api/bd/wallpaper/startTry?").toString();
        }

        static String getAlbumArtistsUrl() {
            return getWbdBase().append("/api/bd/artist/album/artists?").toString();
        }

        static String getModelContentUrl() {
            return getWapiBase().append("/openapi/v1/car/modelContent/queryZoneInfoByTagId?").toString();
        }

        static String getArtistByRidUrl() {
            // The path literal is sent exactly as written, and SimpleApiUrls.getArtistByRidUrl
            // carries the same segment on the SIMPLEAPI host.
            return getWbdBase().append("/api/bd/artist/artiestByRid?").toString();
        }

        static String getModuleUrl() {
            return getWbdBase().append("/api/bd/zoneAndModule/module?").toString();
        }

        static String getMusicByPidDetailUrl() {
            return getWbdBase().append("/api/bd/playlist/getMusicByPidDetail?").toString();
        }

        static String getMusicByPidListUrl() {
            return getWbdBase().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        static String getMusicByPidUrl() {
            // Returns the same string as getMusicByPidListUrl, from an independent literal.
            return getWbdBase().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        static String getGarviLinUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/hires/zone?").toString();
        }

        static String getSceneListUrl() {
            return getWapiBase().append("/openapi/v1/car/scene/list?").toString();
        }

        static String getPlaylistInfoListUrl() {
            return getWapiBase().append("/openapi/v1/car/playlistInfo/list?").toString();
        }

        static String getKeywordSearchUrl() {
            // Identical in output to getSearchByKeywordUrl above.
            return getWbdBase().append("/api/bd/music/searchByKeyword?").toString();
        }

        static String getHotKeywordUrl() {
            return getWbdBase().append("/api/bd/music/hot_keyword?").toString();
        }

        static String getAccompanyInfoUrl() {
            return getWbdBase().append("/api/bd/accompany/info?").toString();
        }

        static String getDiversionConfigUrl() {
            // Calls getHostBase(WBD) directly rather than getWbdBase. The builder contents are
            // identical, so the result matches the other WBD getters.
            return getHostBase(KuwoHost.Host.WBD).append("/api/bd/login/diversion/config?").toString();
        }

        static String getPlayPageInfoUrl() {
            return getWbdBase().append("/api/bd/music/musicPlayPageInfo?").toString();
        }

        static String getDigestAlbumDetailUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/digest/album/detail?").toString();
        }

        static String getAlbumInfoUrl() {
            return getWbdBase().append("/api/bd/album/album_info?").toString();
        }

        static String getSceneUrl() {
            return getWbdBase().append("/api/bd/scene?").toString();
        }
    }

    /**
     * Video and MV endpoints, each on the WBD host with a trailing "?".
     */
    static class VideoUrls {

        static String getMvListUrl() {
            return getWbdBase().append("/api/bd/video/mvListByMid?").toString();
        }

        static String getVideoInfoUrl() {
            return getWbdBase().append("/api/bd/video/info?").toString();
        }

        static String getVideoLikeUrl() {
            return getWbdBase().append("/api/bd/video/like?").toString();
        }

        static String getVideoFeedUrl() {
            return getWbdBase().append("/api/bd/video/feed?").toString();
        }

        static String getVideoSearchUrl() {
            return getWbdBase().append("/api/bd/video/search?").toString();
        }

        static String getMvUrl() {
            return getWbdBase().append("/api/bd/video/mvUrl?").toString();
        }
    }

    /**
     * Endpoints mostly on the API2496 host through getApi2496Base, plus two vinyl entries on the
     * WAPI host.
     */
    static class FrontUrls {

        static String getAlbumByArtistUrl() {
            return getApi2496Base().append("/front/album/albumbyartist?").toString();
        }

        static String getSearchArtistFrontUrl() {
            return getApi2496Base().append("/front/search/artist?").toString();
        }

        static String getSearchAlbumFrontUrl() {
            return getApi2496Base().append("/front/search/searchAlbum?").toString();
        }

        static String getSearchArtistV2Url() {
            return getApi2496Base().append("/front/search/searchArtist?").toString();
        }

        static String getHotWordUrl() {
            return getApi2496Base().append("/front/search//front/search/hotword?").toString();
        }

        static String getSearchMusicFrontUrl() {
            return getApi2496Base().append("/front/search/searchmusic?").toString();
        }

        static String getRadioNewStyleUrl() {
            return getApi2496Base().append("/front/radio/newStyle?").toString();
        }

        static String getAlbumStyleUrl() {
            return getApi2496Base().append("/front/album/albumstyle?").toString();
        }

        static String getAlbumInfoFrontUrl() {
            return getApi2496Base().append("/front/album/albuminfo?").toString();
        }

        static String getVinylListUrl() {
            // One of two getters in this class that use WAPI instead of the API2496 base.
            return getWapiBase().append("/openapi/v1/car/vinyl/list?").toString();
        }

        static String getVinylCollectionUrl() {
            return getWapiBase().append("/openapi/v1/car/vinyl/collection?").toString();
        }

        /**
         * Package-visible builder for the API2496 host. Like the other base helpers, it returns a
         * new builder on each call.
         */
        static StringBuilder getApi2496Base() {
            return getHostBase(KuwoHost.Host.API2496);
        }
    }

    /**
     * Audiobook-related endpoints; one is on WAPI and the other on WBD.
     */
    static class AudiobookUrls {

        static String getIxrovikDataListUrl() {
            return getWapiBase().append("/openapi/v1/ixrovik/change/dataList?").toString();
        }

        public static String getBookAlbumSearchUrl() {
            return getWbdBase().append("/api/bd/book/album/search?").toString();
        }
    }

    /**
     * Startup, payment-switch and feedback configuration endpoints spread over the WBD, VIP1 and
     * WAPI hosts. Every path here ends with "?".
     */
    static class MiscConfigUrls {
        static String getFeedbackQrCodeUrl() {
            return getHostBase(KuwoHost.Host.WBD).append("/api/bd/feedback/qrcode?").toString();
        }

        static String getDownloadGuideUrl() {
            // Built in separate steps, but the result has the same shape as the one-line getters:
            // the WBD base, then the path.
            StringBuilder buffer = getHostBase(KuwoHost.Host.WBD);
            buffer.append("/api/bd/download/guide?");
            return buffer.toString();
        }

        static String getSysInfoUrl() {
            // Uses the VIP1 host with a "/vip/v2" path, not the "/vip_adv" prefix seen in the
            // other VIP1 getters.
            StringBuilder buffer = getHostBase(KuwoHost.Host.VIP1);
            buffer.append("/vip/v2/sysinfo?");
            return buffer.toString();
        }

        static String getAppIdUrl() {
            return getWbdBase().append("/api/internal/bd/appId?").toString();
        }

        static String getLimitedExemptionUrl() {
            return getHostBase(KuwoHost.Host.WBD).append("/api/bd/startup/config/limitedExemption?").toString();
        }

        static String getStrongLoginConfigUrl() {
            return getWbdBase().append("/api/bd/strong/login/config?").toString();
        }

        static String getStrongActivationUrl() {
            return getWbdBase().append("/api/bd/strong/login/activation?").toString();
        }

        static String getPayBarSwitchUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/payBar?").toString();
        }

        static String getGxhCardConfigUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/gxhcardconfig?").toString();
        }

        static String getTrySwitchUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/try?").toString();
        }

        static String getFreeLimitUrl() {
            return getHostBase(KuwoHost.Host.WBD).append("/api/bd/freeLimit/info?").toString();
        }

        static String getPaySwitchUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch?").toString();
        }

        static String getSettingUrl() {
            return getHostBase(KuwoHost.Host.WBD).append("/api/bd/config/setting?").toString();
        }

        static String getVoiceTipSwitchUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/voiceTip?").toString();
        }
    }

    /**
     * A single endpoint on the CLOUD_OLD host.
     */
    static class LegacyCloudUrls {
        static String getLegacyPlaylistUrl() {
            return getHostBase(KuwoHost.Host.CLOUD_OLD).append("/pl.svc?").toString();
        }
    }

    /**
     * Four of these five paths match playlist-sync getters in SimpleApiUrls, but these use the WBD
     * host and end with "?". Which set applies is decided by the caller, not by this class.
     */
    static class PlaylistSyncUrls {
        static String getPlaylistGeneralUrl() {
            return getWbdBase().append("/api/bd/playlist/general?").toString();
        }

        static String getChangedMusicListUrl() {
            return getWbdBase().append("/api/bd/playlist/music/getChangedMusicListByPid?").toString();
        }

        static String getPlaylistRefreshUrl() {
            return getWbdBase().append("/api/bd/playlist/music/refresh?").toString();
        }

        static String getMusicSyncUrl() {
            return getWbdBase().append("/api/bd/playlist/music/musicSync?").toString();
        }

        static String getPauseUrl() {
            return getWbdBase().append("/api/bd/music/pause?").toString();
        }
    }

    /**
     * Report and pull endpoints for continuation data, both on WAPI.
     */
    static class LazyContinuationUrls {
        static String getContinuationReportUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/continuation/report?").toString();
        }

        static String getContinuationPullUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/continuation/pull?").toString();
        }
    }

    /**
     * Child-mode ranking, album and classification endpoints, all on WAPI with a trailing "?".
     */
    static class ChildModelUrls {
        static String getRankDataUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getRankData?").toString();
        }

        static String getRankTitleUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getRankTitle?").toString();
        }

        static String getChildModelAlbumListUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getAlbumList?").toString();
        }

        static String getChildModelIndexUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/index?").toString();
        }

        static String getAllClassifyUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getAllClassify?").toString();
        }
    }

    /**
     * Radio and news endpoints, all built on getRadioBase.
     */
    static class FmRadioUrls {
        static String getLocationNewsListUrl() {
            // Returns the same string as getLocationNewsUrl.
            return getRadioBase().append("/api/bd/book/news/locationNews?").toString();
        }

        static String getRadioInfosUrl() {
            return getRadioBase().append("/api/bd/radio/infos?").toString();
        }

        static String getRadioInfoUrl() {
            return getRadioBase().append("/api/bd/radio/info?").toString();
        }

        static String getPlaylistUpdateUrl() {
            return getRadioBase().append("/api/bd/playlist/update?").toString();
        }

        static String getFmRadioDateListUrl() {
            // Ends with "/" rather than "?", so the caller appends a path segment, and any query
            // after it. getFmRadioInfoUrl has the same shape.
            return getRadioBase().append("/api/fmradio/radio_date_list/").toString();
        }

        static String getFmRadioInfoUrl() {
            return getRadioBase().append("/api/fmradio/radio_info/").toString();
        }

        static String getFmCollectAltUrl() {
            // Output is identical to getFmCollectUrl.
            return getRadioBase().append("/api/fmradio/collect?").toString();
        }

        static String getFmCollectUrl() {
            return getRadioBase().append("/api/fmradio/collect?").toString();
        }

        static String getNewsCategoryUrl() {
            return getRadioBase().append("/api/bd/book/news/category?").toString();
        }

        static String getCategoryNewsUrl() {
            return getRadioBase().append("/api/bd/book/news/categoryNews?").toString();
        }

        static String getLocationNewsUrl() {
            return getRadioBase().append("/api/bd/book/news/locationNews?").toString();
        }

        static String getNewsLocationUrl() {
            return getRadioBase().append("/api/bd/book/news/location?").toString();
        }

        static String getMusicQueryUrl() {
            return getRadioBase().append("/api/bd/playlist/music/query?").toString();
        }

        static String getFmCollectStatusUrl() {
            return getRadioBase().append("/api/fmradio/collect_status?").toString();
        }

        /**
         * Resolves to the WBD host, the same host getWbdBase uses. Pointing every radio and news
         * endpoint at another host therefore only requires a change to this method.
         */
        private static StringBuilder getRadioBase() {
            return getHostBase(KuwoHost.Host.WBD);
        }
    }

    /**
     * Login, QR-code and token endpoints. Most are built on getLoginBase, whose host depends on
     * the https setting.
     */
    public static class LoginUrls {
        static String getQrCodeUnionUrl() {
            // Ends with "/", so the caller appends the next path segment directly; getQrCheckUrl
            // works the same way.
            return getLoginBase().append("/qrlogin/qrcode/union/").toString();
        }

        static String getVuserUrl() {
            return getLoginBase().append("/US_NEW/kuwo/vuser?").toString();
        }

        static String getQrCheckUrl() {
            return getLoginBase().append("/qrlogin/check/").toString();
        }

        static String getQrTokenUrl() {
            return getLoginBase().append("/qrlogin/token?").toString();
        }

        static String getValidateLoginUrl() {
            // Carries a fixed type pair and ends with "&", so the caller appends the remaining
            // pairs with no separator. The host is VALIDATE_LOGIN, not the login base.
            return getHostBase(KuwoHost.Host.VALIDATE_LOGIN).append("/u.s?type=new_validate_ext&").toString();
        }

        static String getDecryptTokenUrl() {
            return getWbdBase().append("/api/internal/bd/decrypt_token?").toString();
        }

        static String getPlayListDetailBatchUrl() {
            return getWbdBase().append("/api/bd/playlist/getPlayListDetailBatch?").toString();
        }

        static String getAccountBindUrl() {
            // Has no trailing "?", so any query string must bring its own separator.
            return getWbdBase().append("/api/bd/account/bind").toString();
        }

        static String getAutoLoginUrl() {
            // Ends with "q=", so the caller appends the value of q directly. The kw-login, SMS,
            // send-SMS and logout getters end with the same "f=ar&q=" pair.
            return getLoginBase().append("/US_NEW/kuwo/login/auto_login?f=ar&q=").toString();
        }

        static String getKwLoginUrl() {
            return getLoginBase().append("/US_NEW/kuwo/login_kw?f=ar&q=").toString();
        }

        static String getCheckLoginUrl() {
            return getLoginBase().append("/US_NEW/servicesNumber/checkLogin?").toString();
        }

        static String getSmsLoginUrl() {
            return getLoginBase().append("/US_NEW/kuwo/login_sms?f=ar&q=").toString();
        }

        static String getSendSmsUrl() {
            return getLoginBase().append("/US_NEW/kuwo/send_sms?f=ar&q=").toString();
        }

        static String getTicketUrl() {
            return getLoginBase().append("/US_NEW/servicesNumber/getTicket?").toString();
        }

        static String getLogoutUrl() {
            return getLoginBase().append("/US_NEW/kuwo/login/logout?f=ar&q=").toString();
        }

        public static StringBuilder getLoginBase() {
            if (isHttpsEnabled()) {
                return getHostBase(KuwoHost.Host.LOGIN);

            } else {
                return getHostBase(KuwoHost.Host.AR_LOGIN);
            }
        }
    }

    /**
     * Upgrade-popup display, activation and configuration endpoints on the WBD host.
     */
    static class UpgradePopupUrls {
        static String getUpgradePopUpUrl() {
            return getWbdBase().append("/api/bd/popup/upgradePopup/pop_up?").toString();
        }

        static String getActivateUrl() {
            return getWbdBase().append("/api/bd/popup/upgradePopup/activate?").toString();
        }

        static String getUpgradePopupConfigUrl() {
            return getWbdBase().append("/api/bd/popup/upgradePopup/config?").toString();
        }
    }

    static String getMusicPayApiUrl() {
        // Calls getHostBase(SIMPLEAPI) directly, which builds the same base as getSimpleApiBase.
        return getHostBase(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/musicpay?").toString();
    }

    static String getBatchDelLikeUrl() {
        return getWbdBase().append("/api/bd/album/batchDelLike?").toString();
    }

    static String getVehicleMergeUrl() {
        // Uses the same debug-server switch as VipUrls.getVipIconUrl: "/vip_adv/vehicle/merge?" on
        // a debug server and "/vehicle/merge?" otherwise, on the BIND_VIRTUAL_ID host.
        StringBuilder buffer = getHostBase(KuwoHost.Host.BIND_VIRTUAL_ID);
        if (App.getInstance().isDebugServer()) {
            buffer.append("/vip_adv/vehicle/merge?");
        } else {
            buffer.append("/vehicle/merge?");
        }
        return buffer.toString();
    }

    /** Scheme and host of the virtual-account binding server, without a path. */
    static String getBindVirtualIdBase() {
        // Uses the same host as getVehicleMergeUrl, and its scheme follows the https setting like
        // the other getHostBase callers.
        return getHostBase(KuwoHost.Host.BIND_VIRTUAL_ID).toString();
    }

    static String getQrCodeUrl() {
        return getSimpleApiBase().append("/api/bd/freeMode/qr/getQRCode?").toString();
    }

    static String getRecommendPlaylistUrl() {
        return getWbdBase().append("/api/bd/recommend/playlist?").toString();
    }

    static String getRecommendMusicUrl() {
        return getWbdBase().append("/api/bd/recommend/music?").toString();
    }

    static String getPlaylistBatchDelUrl() {
        return getWbdBase().append("/api/bd/playlist/playListBatchDel?").toString();
    }

    static String getCashTabPopUrl() {
        // A static H5 page with no query part, so a caller adding parameters must start with "?".
        return getHostBase(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/cashTabPop.html").toString();
    }

    static String getCarPayFaqUrl() {
        return buildUrl(KuwoHost.Host.VIP, 1).append("/Car_Pay/faq.html").toString();
    }

    public static String getCarProtocolUrl() {
        // Public, and ends with "?"; it shares its page folder with getPersonalInfoListUrl.
        return getHostBase(KuwoHost.Host.H5).append("/m/9c0092e0/kwcar_protocol_temp.html?").toString();
    }

    static String getTryUrl() {
        return getHostBase(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/getTryUrl?").toString();
    }

    static String getVipForCarPlayUrl() {
        return getHostBase(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/index.html?").toString();
    }

    static String getProxyInfoUrl() {
        return getSimpleApiBase().append("/api/bd/freeMode/proxy/info?").toString();
    }

    static String getProxyTextUrl() {
        return getSimpleApiBase().append("/api/bd/freeMode/proxy/operate/text?").toString();
    }

    static String getPayPopupUrl() {
        // Carries a fixed source pair, so any further parameters must be joined with "&", not "?".
        return getHostBase(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/payPopup.html?source=svip").toString();
    }

    static String getTagListUrl() {
        // A single endpoint on the ST host.
        return getHostBase(KuwoHost.Host.ST).append("/mobicase/taglist.jsp?").toString();
    }

    /**
     * Endpoints for liked songs and albums on the WBD host.
     */
    static class MusicLikeUrls {
        static String getAlbum501Url() {
            return getWbdBase().append("/api/bd/album/501?").toString();
        }

        static String getAlbum501MusicUrl() {
            return getWbdBase().append("/api/bd/album/501/music?").toString();
        }

        static String getMusicLikeUrl() {
            return getWbdBase().append("/api/bd/music/like?").toString();
        }

        static String getMusicIsLikeUrl() {
            return getWbdBase().append("/api/bd/music/islike?").toString();
        }

        static String getMusicLikeListUrl() {
            return getWbdBase().append("/api/bd/music/likelist?").toString();
        }
    }

    static String getAccompanyConfigUrl() {
        return getWbdBase().append("/api/bd/accompany/config?").toString();
    }

    static String getArtistPicUrl() {
        // Same path as SimpleApiUrls.getArtistPicByIdUrl, but on WBD and with a trailing "?".
        return getWbdBase().append("/api/bd/artist/getArtistPicById?").toString();
    }

    static String getGuessLikeUrl() {
        return getHostBase(KuwoHost.Host.WBD).append("/api/bd/radio/guess/like?").toString();
    }

    static String getLogUrl() {
        // Logging endpoint on the LOG host.
        return getHostBase(KuwoHost.Host.LOG).append("/music.yl?").toString();
    }

    static String getLowPriceUrl() {
        return getHostBase(KuwoHost.Host.VIP1).append("/commercia/carservice/activity/getLowPrice?").toString();
    }

    static String getAnymatchMvUrl() {
        // getAnymatchMvUrl, getMobiUrl, getNmobiUrl and getSublistUrl all append "/mobi.s?" and
        // differ only in the host looked up.
        return getHostBase(KuwoHost.Host.ANYMATCH_MV).append("/mobi.s?").toString();
    }

    static String getMobiUrl() {
        return getHostBase(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    static String getMobiSecureUrl() {
        return buildUrl(KuwoHost.Host.MOBI, 2).append("/mobi.s?").toString();
    }

    static String getCarPreUrl() {
        return getHostBase(KuwoHost.Host.MUSIC_CAR_PRE).append("/api/tmecar/car_pre?").toString();
    }

    static String getMusicPayUrl() {
        return getHostBase(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
    }

    static String getNmobiUrl() {
        return getHostBase(KuwoHost.Host.NMOBI).append("/mobi.s?").toString();
    }

    static String getPicUrl() {
        return getHostBase(KuwoHost.Host.PIC).append("/pic.web?").toString();
    }

    public static String getAudioBookUrl() {
        return getHostBase(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/getAudioBookUrl?").toString();
    }

    static String getAnymatchUrl() {
        // On the SIMPLEAPI host, unlike getAnymatchPlayUrl, which uses the ANYMATCH host.
        return getHostBase(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/anymatch?").toString();
    }

    static String getMgxhUrl() {
        return getHostBase(KuwoHost.Host.MGXHTJ).append("/mgxh.s?").toString();
    }

    static String getSearchUrl() {
        return getHostBase(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    static String getQueryMusicUrl() {
        return getWbdBase().append("/api/bd/music/query_music?").toString();
    }

    static String getRecommendUrl() {
        return getHostBase(KuwoHost.Host.RCM).append("/rec.s?").toString();
    }

    static String getAnymatchPlayUrl() {
        return getHostBase(KuwoHost.Host.ANYMATCH).append("/api/tmecar/play?").toString();
    }

    static String getArtistFeedsUrl() {
        return getHostBase(KuwoHost.Host.ARTIST_FEEDS).append("/qz.s?").toString();
    }

    public static String getAudioBookPayUrl() {
        // Has no trailing "?", unlike getTsChargeUrl on the same host and path, so the caller adds
        // its own separator.
        return getHostBase(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p").toString();
    }

    static String getBaseDataUrl() {
        return getHostBase(KuwoHost.Host.BASE_DATA).append("/basedata.s?").toString();
    }

    static String getStartupConfigInfoUrl() {
        // Startup config info comes from WBD, while getStartupConfigAllUrl below uses SIMPLEAPI.
        return getWbdBase().append("/api/bd/startup/config/info?").toString();
    }

    static String getStartupConfigAllUrl() {
        return getSimpleApiBase().append("/api/bd/startup/config/all?").toString();
    }

    static String getSublistUrl() {
        return getHostBase(KuwoHost.Host.NMSUBLIST).append("/mobi.s?").toString();
    }

    static String getRegisterUrl() {
        // Registration endpoint on the MREG host.
        return getHostBase(KuwoHost.Host.MREG).append("/regsvr.auth?").toString();
    }

    /**
     * The key selects the scheme through isSecureMode. The host string from KuwoHost.getHost is
     * appended as returned, with no slash added, so each path literal in this class starts with
     * "/". A null host would be written as the text "null" by StringBuilder.append. A new builder
     * is made on each call, so the caller may append to the result without affecting other URLs.
     */
    private static StringBuilder buildUrl(KuwoHost.Host host, int key) {
        StringBuilder buffer = new StringBuilder();
        String hostStr = KuwoHost.getHost(host);
        if (isSecureMode(key)) {
            buffer.append("https://");

        } else {
            buffer.append("http://");
        }

        buffer.append(hostStr);
        return buffer;
    }

    /**
     * Reads AppConfig on each call with no caching, so every URL built after the setting changes
     * uses the new scheme.
     */
    static boolean isHttpsEnabled() {
        return AppConfig.isHttpsEnabled() ;
    }

    // 3 follows the https setting, 2 always uses https, anything else uses http
    static boolean isSecureMode(int type) {
        // Traced: getHostBase passes 3 and gets the current https setting; getMobiSecureUrl passes
        // 2 and gets true; getCarPayFaqUrl passes 1 and gets false.
        if (3 == type) {
            return isHttpsEnabled();
        }

        return 2 == type;
    }

    private static StringBuilder getHostBase(KuwoHost.Host host) {
        // Key 3 ties the scheme to the https setting. Only getCarPayFaqUrl and getMobiSecureUrl
        // bypass this and call buildUrl with a fixed key.
        return buildUrl(host, 3);
    }

    /** The audiobook charge query on the pay host; the signature pairs follow directly. */
    public static String getTsChargeUrl() {
        // Differs from getAudioBookPayUrl only by the trailing "?".
        return getHostBase(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p?").toString();
    }

    public static String getPersonalInfoListUrl() {
        // Public, on the H5 host, and ends with "?" so the caller can append query pairs directly.
        return getHostBase(KuwoHost.Host.H5).append("/m/9c0092e0/kwcar_personal_info_list.html?").toString();
    }

}
