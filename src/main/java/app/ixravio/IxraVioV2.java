/*
 * Static facade over a MusicCloudService. A static initializer registers a ComponentRegistry
 * listener that, on each state change, takes the service bound to that state or falls back to a
 * new ApiImplV2. Every method forwards its arguments to the current service and returns that
 * service's CancelableRequest. Many methods check AppConfig.isTestMode() on every call and choose
 * between two service methods, so flipping the mode changes routing immediately. Most methods log
 * their inputs first, and searchMusic can answer locally without any service call when
 * UrlRouter.open accepts its singer argument.
 */
package app.ixravio;

import android.content.Context;

import app.api.ApiImplV2;
import app.api.ComponentRegistry;
import app.api.ComponentRegistry.StateListener;
import app.api.MusicCloudService;
import app.api.PagedResult;
import app.bean.AccompanyQuota;
import app.bean.BannerItem;
import app.bean.KeyPair;
import app.bean.MusicListWrapper;
import app.bean.ResultHolder;
import app.cgi.BaseRequest;
import app.cgi.ItemGroup;
import app.cgi.LabeledCountRequest;
import app.cgi.NamedCountItem;
import app.cgi.PlaylistItem;
import app.cgi.SongInfoItem;
import app.http2.BaseHttpRequest;
import app.log.LogManager;
import app.model2.AlbumDetail;
import app.model2.AlbumPayInfo;
import app.model2.HostUrls;
import app.model2.ArtistBean2;
import app.model2.NameIdPair;
import app.model2.PaySwitchInfo;
import app.model2.PaySwitchPayBarInfo;
import app.model2.PaySwitchTryPlayInfo;
import app.model2.PlayQueue;
import app.model2.PlaySession;
import app.model2.ResourceInfo;
import app.model2.TryTokenResult;
import app.phone.CancelableRequest;
import app.qrlogin.QrCodeResult;
import app.urlroute.UrlRouter;
import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import java.util.Arrays;
import java.util.List;

public class IxraVioV2 {

    /**
     * Only the listener below assigns this field, so it holds null until that listener has run
     * once, and a call made earlier throws NullPointerException. Each method reads it at call
     * time, so calls made after a state change go to the new service.
     */
    private static MusicCloudService contentApiV2;

    static {
        ComponentRegistry.registerListener(new StateListener() {
            @Override
            public void onStateChanged(int state) {
                // When no service is bound to the new state, a fresh ApiImplV2 is created on each
                // such change rather than reused, so after any state change the field is non-null.
                final MusicCloudService service = ComponentRegistry.getService(state, MusicCloudService.class);
                if (service == null) {
                    contentApiV2 = new ApiImplV2();
                } else {
                    contentApiV2 = service;
                }
                LogManager.debug("IxraVioV2", "ContentTypeMgr -> IxraVioV2-contentAPI:" + contentApiV2);
            }
        });
    }

    /**
     * content is forwarded unchanged to fetchQrCode, and the callback receives a QrCodeResult.
     */
    public static CancelableRequest fetchFeedbackQrCode(String content, Callback<QrCodeResult> callback) {
        LogManager.info("IxraVioV2", "fetchFeedbackQrCode");
        return contentApiV2.fetchQrCode(content, callback);
    }

    /**
     * The parameter named kwList is the callback itself; it is passed straight to fetchHiResZones.
     */
    public static CancelableRequest fetchHiResZones(Callback<List<GarviLin>> kwList) {
        LogManager.info("IxraVioV2", "fetchGarviLin");
        return contentApiV2.fetchHiResZones(kwList);
    }

    /**
     * Delegates to fetchSongListsAll; no paging arguments are sent.
     */
    public static CancelableRequest fetchHomeClassifyList(Callback<KwList<SongListInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchHomeClassifyList");
        return contentApiV2.fetchSongListsAll(callback);
    }

    /**
     * keywordSize is sent as the requested count to either backend: fetchStrings in test mode,
     * fetchTagNames otherwise.
     */
    public static CancelableRequest fetchHotKeywords(int keywordSize,
                                                     Callback<List<String>> keywordsCallback) {
        LogManager.info("IxraVioV2", "fetchHotKeywords rn:" + keywordSize);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchStrings(keywordSize, keywordsCallback);
        } else {
            return contentApiV2.fetchTagNames(keywordSize, keywordsCallback);
        }
    }

    /**
     * Example: pn=2, rn=20 in test mode calls fetchMusicList(20, callback) and drops the page
     * number; otherwise it calls fetchMusicRange(2, 20, callback).
     */
    public static CancelableRequest fetchZalvoTorMusicByPage(int pn, int rn,
                                                              Callback<List<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchZalvoTorMusic pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchMusicList(rn, callback);
        } else {
            return contentApiV2.fetchMusicRange(pn, rn, callback);
        }
    }

    /**
     * Like the paged variant but keyed on mId: test mode calls fetchMusicByTime(mId, rn) and
     * ignores pn, while the other branch calls fetchMusicPageList(mId, pn, rn).
     */
    public static CancelableRequest fetchZalvoTorMusicByMid(long mId, int pn, int rn,
                                                             Callback<List<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchZalvoTorMusic mid:" + mId + " pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchMusicByTime(mId, rn, callback);
        } else {
            return contentApiV2.fetchMusicPageList(mId, pn, rn, callback);
        }
    }

    /**
     * Passes the id as given to fetchAlbum; there is no test-mode branch here.
     */
    public static CancelableRequest fetchMoreAlbumInfo(long albumId, Callback<AlbumInfo> callback) {
        LogManager.info("IxraVioV2", "fetchMoreAlbumInfoNew albumId:" + albumId);

        return contentApiV2.fetchAlbum(albumId, callback);
    }

    public static CancelableRequest fetchMusicById(long musicId, Callback<Music> callback) {
        LogManager.info("IxraVioV2", "fetchMusicById id:" + musicId);

        return contentApiV2.fetchMusicById(musicId, callback);
    }

    /**
     * The two backends take different id shapes. Test mode needs a SongListInfo for
     * fetchSongListMusic, so it builds one; the other branch hands the long id directly to
     * fetchLegacyMusic.
     */
    @Deprecated
    public static CancelableRequest fetchMusicBySongListId(long songListId, int pn, int rn,
                                                           FetchSongLitMusicType where,
                                                           Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchMusicBySongListId id:" + songListId + " pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            SongListInfo songListInfo = new SongListInfo();
            // String concatenation turns the long into its decimal text, so 123 becomes "123"; no
            // other field of this new info is set here.
            songListInfo.setItemId("" + songListId);

            return contentApiV2.fetchSongListMusic(songListInfo, pn, rn, where, callback);
        } else {

            return contentApiV2.fetchLegacyMusic(songListId, pn, rn, where, callback);
        }
    }

    /**
     * Delegates to fetchCategories; the callback receives a list of category lists.
     */
    public static CancelableRequest fetchMusicCategories(Callback<List<KwList<CategoryListInfo>>> callback) {
        LogManager.info("IxraVioV2", "fetchMusicCategories");

        return contentApiV2.fetchCategories(callback);
    }

    /**
     * Arrays.toString yields "null" for a null array, so the log line itself does not fail; the
     * array goes to fetchMusicByIds unchanged.
     */
    public static CancelableRequest fetchMusicQuality(long[] musicIds, Callback<List<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchMusicQuality ids:" + Arrays.toString(musicIds));

        return contentApiV2.fetchMusicByIds(musicIds, callback);
    }

    /**
     * Delegates to fetchPaySwitch with only the callback.
     */
    public static CancelableRequest fetchPaySwitchInfo(Callback<PaySwitchInfo> callback) {
        LogManager.info("IxraVioV2", "fetchPaySwitchInfo");

        return contentApiV2.fetchPaySwitch(callback);
    }

    /**
     * targetId is forwarded unchanged, and the callback receives a list of pay-bar entries.
     */
    public static CancelableRequest fetchPaySwitchPayBarInfo(String targetId, Callback<List<PaySwitchPayBarInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchPaySwitchPayBarInfo");

        return contentApiV2.fetchPayBarInfo(targetId, callback);
    }

    /**
     * Delegates to fetchTryPlayInfo with only the callback.
     */
    public static CancelableRequest fetchPaySwitchTryInfo(Callback<PaySwitchTryPlayInfo> callback) {
        LogManager.info("IxraVioV2", "fetchPaySwitchTryInfo");

        return contentApiV2.fetchTryPlayInfo(callback);
    }

    /**
     * Delegates to fetchLatestAlbums; no paging arguments are sent.
     */
    public static CancelableRequest fetchRecommendDigitalAlbum(Callback<List<AlbumInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchRecommendDigitalAlbum");
        return contentApiV2.fetchLatestAlbums(callback);
    }

    /**
     * songListType.getValue() is evaluated for the log, so a null type throws NullPointerException
     * before any request is made.
     */
    public static CancelableRequest fetchRecommendOrHotSongList(FetchSongListType songListType,
                                                                int pn, int rn,
                                                                Callback<KwList<SongListInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchRecommendOrHotSongList FetchSongListType:" + songListType.getValue() +
                " pn:" + pn + " rn:" + rn);
        return contentApiV2.fetchSongListsByType(songListType, pn, rn, callback);
    }

    /**
     * keywords is forwarded unchanged to searchDirect, with no test-mode branch.
     */
    public static CancelableRequest fetchSearchDirect(String keywords, Callback<List<SearchDirectInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchSearchDirect key:" + keywords);
        return contentApiV2.searchDirect(keywords, callback);
    }

    /**
     * The same key, pn and rn go to searchSongLists in test mode and to searchSongListsByKeyword
     * otherwise.
     */
    public static CancelableRequest fetchSongListByKey(String key, int pn, int rn,
                                                       Callback<KwList<SongListInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchSongListByKey key:" + key + " pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            return contentApiV2.searchSongLists(key, pn, rn, callback);
        } else {
            return contentApiV2.searchSongListsByKeyword(key, pn, rn, callback);
        }
    }

    /**
     * The parameter named albumId becomes the first argument of fetchSongListPage; the log labels
     * it id.
     */
    public static CancelableRequest fetchSongListByTag(long albumId, int pn, int rn,
                                                       Callback<KwList<SongListInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchSongListByTag id:" + albumId + " pn:" + pn + " rn:" + rn);
        return contentApiV2.fetchSongListPage(albumId, pn, rn, callback);

    }

    /**
     * Test mode uses fetchSongListById, the other mode fetchSongList, both with the same id.
     */
    public static CancelableRequest fetchSongListMoreInfo(long id, Callback<SongListInfo> callback) {
        LogManager.info("IxraVioV2", "fetchSongListMoreInfo id:" + id);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchSongListById(id, callback);
        } else {
            return contentApiV2.fetchSongList(id, callback);
        }
    }

    /**
     * Delegates to fetchStartUpConfig with only the callback.
     */
    public static CancelableRequest fetchStartUpConfig(Callback<StartUpConfig> callback) {
        LogManager.info("IxraVioV2", "batchDeleteCollectAlbum");
        return contentApiV2.fetchStartUpConfig(callback);
    }

    /**
     * Delegates to fetchAlbums; the callback receives a list of AlbumInfo.
     */
    public static CancelableRequest fetchTSRecDataList(Callback<List<AlbumInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchTSRecDataList");
        return contentApiV2.fetchAlbums(callback);
    }

    /**
     * typeValue and time are forwarded unchanged and in order to fetchTryToken.
     */
    public static CancelableRequest fetchTryToken(String typeValue, long time,
                                                  Callback<TryTokenResult> callback) {
        LogManager.info("IxraVioV2", "fetchTryToken");

        return contentApiV2.fetchTryToken(typeValue, time, callback);
    }

    /**
     * content is written to the log in full and then forwarded to fetchResultHolder.
     */
    public static CancelableRequest fetchUidAndSid(String content,
                                                   Callback<ResultHolder> callback) {
        LogManager.info("IxraVioV2", "fetchUidAndSid：" + content);

        return contentApiV2.fetchResultHolder(content, callback);
    }

    /**
     * The whole PlaySession goes to fetchResource, and the callback receives a ResourceInfo.
     */
    public static CancelableRequest batchTorroLiaPlayList(PlaySession playSession, Callback<ResourceInfo> callback) {
        LogManager.info("IxraVioV2", "batchTorroLiaPlayList");
        return contentApiV2.fetchResource(playSession, callback);
    }

    /**
     * tag is logged as zoneId and forwarded first, followed by pn and rn.
     */
    public static CancelableRequest fetchVipSongList(long tag, int pn, int rn, Callback<KwList<VipSongListInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchVipSongList zoneId:" + tag + " pn:" + pn + "  rn:" + rn);
        return contentApiV2.fetchVipSongLists(tag, pn, rn, callback);
    }

    /**
     * op is not interpreted here; it travels with id to isTrackLiked, and the callback receives a
     * Boolean.
     */
    public static CancelableRequest collectAlbum(String id, int op, Callback<Boolean> callback) {
        LogManager.info("IxraVioV2", "collectAlbum id:" + id + " op:" + op);

        return contentApiV2.isTrackLiked(id, op, callback);
    }

    /**
     * Delegates to fetchHostUrls, whose callback receives HostUrls.
     */
    public static CancelableRequest fetchVoiceTipInfo(Callback<HostUrls> holderCallback) {
        LogManager.info("IxraVioV2", "fetchVoiceTipInfo");

        return contentApiV2.fetchHostUrls(holderCallback);
    }

    /**
     * Same id and op shape as collectAlbum, but routed to isArtistFollowed in test mode and to
     * isSongListCollected otherwise.
     */
    public static CancelableRequest collectSongList(String id, int op, Callback<Boolean> callback) {
        LogManager.info("IxraVioV2", "collectSongList pid:" + id + " op:" + op);

        if (AppConfig.isTestMode()) {
            return contentApiV2.isArtistFollowed(id, op, callback);
        } else {
            return contentApiV2.isSongListCollected(id, op, callback);
        }
    }

    /**
     * Delegates to fetchLabeledCounts with only the callback.
     */
    public static CancelableRequest fetchYoungModeClassify(Callback<List<LabeledCountRequest>> holderCallback) {
        LogManager.info("IxraVioV2", "fetchYoungModeClassify");
        return contentApiV2.fetchLabeledCounts(holderCallback);
    }

    /**
     * rid is passed unchanged to fetchAlbumById.
     */
    public static CancelableRequest fetchAlbumIdByRid(long rid, Callback<AlbumInfo> callback) {
        LogManager.info("IxraVioV2", "fetchAlbumIdByRid rid:" + rid);
        return contentApiV2.fetchAlbumById(rid, callback);
    }

    /**
     * Delegates to fetchItemGroups with only the callback.
     */
    public static CancelableRequest fetchYoungModeIndex(Callback<List<ItemGroup>> holderCallback) {
        LogManager.info("IxraVioV2", "fetchYoungModeIndex");
        return contentApiV2.fetchItemGroups(holderCallback);
    }

    /**
     * The ids array goes to fetchAlbumsByIds unchanged; Arrays.toString is used only for the log.
     */
    public static CancelableRequest fetchAlbumMoreInfo(long[] ids,
                                                  Callback<List<AlbumInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchAlbumMoreInfo ids:" + Arrays.toString(ids));
        return contentApiV2.fetchAlbumsByIds(ids, callback);
    }

    /**
     * The argument order changes here: classId moves to the front, so the service receives
     * (classId, pn, rn).
     */
    public static CancelableRequest fetchYoungModeRankList(int pn, int rn, int classId, Callback<List<PlaylistItem>> callback){
        LogManager.info("IxraVioV2", "fetchYoungModeRankList pn:"+pn+" rn:"+rn+" classifyId:"+classId);
        return contentApiV2.fetchPlaylistItems(classId, pn, rn, callback);
    }

    /**
     * albumInfo.getId() is read for the log, so a null albumInfo throws before delegating; the
     * full AlbumInfo is passed on, not only its id.
     */
    public static CancelableRequest fetchAlbumMusic(AlbumInfo albumInfo, int pn,
                                                    int rn, Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchAlbumMusic albumInfo:" + albumInfo.getId() + " pn:" + pn + " rn:" + rn);

        return contentApiV2.fetchAlbumMusic(albumInfo, pn, rn, callback);
    }

    /**
     * Like fetchYoungModeRankList, id moves ahead of pn and rn when passed to fetchSongInfoItems.
     */
    public static CancelableRequest fetchYoungModeRankListById(int pn, int rn, int id, Callback<List<SongInfoItem>> callback) {
        LogManager.info("IxraVioV2", "fetchYoungModeRankList pn:" + pn + " rn:" + rn + " rankid:" + id);
        return contentApiV2.fetchSongInfoItems(id, pn, rn, callback);
    }

    /**
     * albumInfo is dereferenced for the log, so it must be non-null; the whole object goes to
     * fetchAlbumPayInfo.
     */
    public static CancelableRequest fetchAlbumPayInfo(AlbumInfo albumInfo,
                                                      Callback<AlbumPayInfo> callback) {
        LogManager.info("IxraVioV2", "fetchAlbumPayInfo albumInfo:" + albumInfo.getId());
        return contentApiV2.fetchAlbumPayInfo(albumInfo, callback);
    }

    /**
     * Delegates to fetchNamedCountItems with only the callback.
     */
    public static CancelableRequest fetchYoungModeRankTitles(Callback<List<NamedCountItem>> holderCallback) {
        LogManager.info("IxraVioV2", "fetchYoungModeRanktitle");
        return contentApiV2.fetchNamedCountItems(holderCallback);
    }

    /**
     * The same pn and rn go to fetchBillboardsV2 in test mode and to fetchBillboardsV2Page
     * otherwise.
     */
    public static CancelableRequest fetchAllBandList(int pn, int rn,
                                                     Callback<List<BillboardInfoV2>> callback) {
        LogManager.info("IxraVioV2", "fetchAllBandList pn:" + pn + " rn:" + rn);
        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchBillboardsV2(pn, rn, callback);
        } else {
            return contentApiV2.fetchBillboardsV2Page(pn, rn, callback);
        }
    }

    /**
     * pn and rn are forwarded unchanged to fetchRadioList.
     */
    public static CancelableRequest fetchZoneAudioRadio(int pn, int rn,
                                                        Callback<List<RadioInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchZoneAudioRadio pn:" + pn + " rn:" + rn);
        return contentApiV2.fetchRadioList(pn, rn, callback);
    }

    /**
     * Delegates to fetchAlbumList; no paging arguments are sent.
     */
    public static CancelableRequest fetchAllPayAlbum(Callback<List<AlbumInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchAllPayAlbum");
        return contentApiV2.fetchAlbumList(callback);
    }

    /**
     * pn and rn are forwarded to fetchAlbumPage, and the callback receives AlbumInfo entries.
     */
    public static CancelableRequest fetchZoneAudioRadioMore(int pn, int rn,
                                                            Callback<List<AlbumInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchZoneAudioRadioMore pn:" + pn + " rn:" + rn);
        return contentApiV2.fetchAlbumPage(pn, rn, callback);
    }

    /**
     * type.getName() is evaluated for the log, which also records the current test-mode flag. Test
     * mode returns early through searchArtistsByCategory; otherwise execution falls through to
     * searchArtistsByType with identical arguments.
     */
    public static CancelableRequest fetchArtistByType(ArtistTypeV2 type, String initial, int pn,
                                                      int rn, Callback<KwList<ArtistInfo>> callback) {

        LogManager.info("IxraVioV2", "fetchArtistByType typeV2:" + type.getName() + " prefix:" + initial + "  pn:"
                + pn + " rn:" + rn + " isAutoLite" + AppConfig.isTestMode());

        if (AppConfig.isTestMode()) {
            return contentApiV2.searchArtistsByCategory(type, initial, pn, rn, callback);
        }

        return contentApiV2.searchArtistsByType(type, initial, pn, rn, callback);
    }

    /**
     * pn and rn are forwarded to fetchRadios, and the callback receives RadioInfo entries.
     */
    public static CancelableRequest fetchZoneMusicRadioMore(int pn, int rn, Callback<List<RadioInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchZoneMusicRadioMore pn:" + pn + " rn:" + rn);
        return contentApiV2.fetchRadios(pn, rn, callback);
    }

    /**
     * Test mode uses fetchArtistById, the other mode fetchArtist, both with the same id.
     */
    public static CancelableRequest fetchArtistMoreInfo(long id, Callback<ArtistInfo> callback) {
        LogManager.info("IxraVioV2", "fetchArtistMoreInfo id:" + id);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchArtistById(id, callback);
        } else {
            return contentApiV2.fetchArtist(id, callback);
        }
    }

    /**
     * Both artistInfo and sort are dereferenced for the log. Test mode goes to fetchArtistAlbums,
     * otherwise to fetchArtistMusic, with the same arguments.
     */
    public static CancelableRequest fetchArtistMusic(ArtistInfo artistInfo,
                                                     SortArtistAlbumType sort, int pn, int rn,
                                                     Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchArtistMusic artistInfo:" + artistInfo.getId()
                + " type:" + sort.getName() + " pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchArtistAlbums(artistInfo, sort, pn, rn, callback);
        } else {
            return contentApiV2.fetchArtistMusic(artistInfo, sort, pn, rn, callback);
        }
    }

    /**
     * key, pn and rn go to searchAlbums, with no test-mode branch.
     */
    public static CancelableRequest searchAlbumByKey(String key, int pn, int rn,
                                                     Callback<KwList<AlbumInfo>> callback) {
        LogManager.info("IxraVioV2", "searchAlbumByKey key:" + key + " pn:" + pn + " rn:" + rn);
        return contentApiV2.searchAlbums(key, pn, rn, callback);
    }

    /**
     * album_id is forwarded unchanged to fetchArtistBeans.
     */
    public static CancelableRequest fetchArtistsByAlbumId(long album_id, Callback<List<ArtistBean2>> callback) {
        LogManager.info("IxraVioV2", "fetchArtistsByAlbumId id : " + album_id);
        return contentApiV2.fetchArtistBeans(album_id, callback);
    }

    /**
     * Test mode uses searchArtists, the other mode searchArtistsByName, with the same key and
     * paging.
     */
    public static CancelableRequest searchArtistByKey(String key, int pn, int rn, Callback<KwList<ArtistInfo>> callback) {
        LogManager.info("IxraVioV2", "searchArtistByKey key:" + key + " pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            return contentApiV2.searchArtists(key, pn, rn, callback);
        } else {
            return contentApiV2.searchArtistsByName(key, pn, rn, callback);
        }
    }

    /**
     * An early return takes the place of an else: test mode uses fetchArtistBeanList, otherwise
     * fetchArtistBeansById.
     */
    public static CancelableRequest fetchArtistsByRid(long rid, Callback<List<ArtistBean2>> callback) {
        LogManager.info("IxraVioV2", "fetchArtistsByRid rid : " + rid);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchArtistBeanList(rid, callback);
        }

        return contentApiV2.fetchArtistBeansById(rid, callback);
    }

    /**
     * Test mode uses fetchStringList, otherwise fetchSuggestions; both receive only the key and
     * the callback.
     */
    public static CancelableRequest searchByKey(String key, Callback<List<String>> callback) {
        LogManager.info("IxraVioV2", "searchByKey key:" + key);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchStringList(key, callback);
        }

        return contentApiV2.fetchSuggestions(key, callback);
    }

    /**
     * billboardId goes to fetchAlbumMusicPage in test mode and to fetchPlaylistMusic otherwise,
     * with the same pn and rn.
     */
    public static CancelableRequest fetchBandListInfo(long billboardId, int pn, int rn,
                                                      Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchBandListInfo id:" + billboardId + " pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchAlbumMusicPage(billboardId, pn, rn, callback);
        }

        return contentApiV2.fetchPlaylistMusic(billboardId, pn, rn, callback);
    }

    /**
     * Convenience overload that passes a null Context to searchMusic and forwards everything else
     * unchanged.
     */
    public static CancelableRequest searchMusicByNames(String singer, String songName, String keyword,
                                                  int pn, int rn, Callback<KwList<Music>> callback) {
        return searchMusic(null, singer, songName, keyword, pn, rn, callback);
    }

    /**
     * UrlRouter.open is consulted before any backend call, and only when it returns false does the
     * search reach the service. In that case test mode uses searchSongs and the other mode uses
     * searchMusic.
     */
    public static CancelableRequest searchMusic(Context context, String singer, String songName, String keyword,
                                                int pn, int rn, Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "context: " + context + " searchMusic key:" + singer + " musicName:" + songName + " artist:"
                + keyword + " pn:" + pn + " rn:" + rn);
        // UrlRouter checks the singer argument here, not keyword or songName.
        if (UrlRouter.open(singer, context)) {//拦截预定义指令
            // The null check applies only to this path; the backend branches hand the callback to
            // the service as is. When present, the callback receives a PagedResult with code 3009
            // and a fixed message.
            if(callback != null){
                //命中预定义指令
                callback.onResult(new PagedResult<>(3009,"命中内部预定义指令"));
            }
            // Callers still get a CancelableRequest, built from a new BaseRequest with a null
            // second argument; contentApiV2 is not called on this path.
            return new BaseHttpRequest<>(new BaseRequest(),null);
        }

        if (AppConfig.isTestMode()) {
            return contentApiV2.searchSongs(singer, songName, keyword, pn, rn, callback);
        } else {
            return contentApiV2.searchMusic(singer, songName, keyword, pn, rn, callback);
        }
    }

    /**
     * Test mode uses fetchBillboardsByIds, otherwise fetchBillboards; the ids array is passed
     * unchanged to either one.
     */
    public static CancelableRequest fetchBillboardsByIds(long[] billboardIds,
                                                         Callback<List<BillboardInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchBillbroadList ids:" + Arrays.toString(billboardIds));

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchBillboardsByIds(billboardIds, callback);
        } else {
            return contentApiV2.fetchBillboards(billboardIds, callback);
        }
    }

    /**
     * billboardInfo is dereferenced for the log. Test mode then uses fetchBillboardMusic, the
     * other mode fetchBillboardMusicPage.
     */
    public static CancelableRequest fetchBillboardMusic(BillboardInfo billboardInfo, int pn, int rn,
                                                        Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchBillbroadMusic billboardInfo:" + billboardInfo.getId()
                + "  pn:" + pn + " rn:" + rn);

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchBillboardMusic(billboardInfo, pn, rn, callback);
        } else {
            return contentApiV2.fetchBillboardMusicPage(billboardInfo, pn, rn, callback);
        }
    }

    /**
     * artistInfo.getId() is read for the log, so a null artistInfo throws; op goes uninterpreted
     * to setArtistFollowed.
     */
    public static CancelableRequest subscribeArtist(ArtistInfo artistInfo, int op,
                                                    Callback<Boolean> callback) {
        LogManager.info("IxraVioV2", "subscribeArtist artistInfo:" + artistInfo.getId() + " op:" + op);

        return contentApiV2.setArtistFollowed(artistInfo, op, callback);
    }

    /**
     * Test mode uses fetchArtistCategories, otherwise fetchArtistCategoryPage; neither receives
     * paging arguments.
     */
    public static CancelableRequest fetchClassifyArtistList(Callback<KwList<ArtistCategoryInfo>> callback) {
        LogManager.info("IxraVioV2", "fetchClassifyArtistList");

        if (AppConfig.isTestMode()) {
            return contentApiV2.fetchArtistCategories(callback);
        } else {
            return contentApiV2.fetchArtistCategoryPage(callback);
        }
    }

    /**
     * pn and rn are forwarded to fetchPlayQueue, although the log line omits them.
     */
    public static CancelableRequest fetchCloudList(int pn, int rn, Callback<PlayQueue> callback) {
        LogManager.info("IxraVioV2", "fetchCloudList");
        return contentApiV2.fetchPlayQueue(pn, rn, callback);
    }

    /**
     * type.getName() is evaluated for the log. Test mode routes to setCollectStatus, otherwise to
     * fetchCollectStatus, both with type and rid.
     */
    public static CancelableRequest fetchCollectStatus(CollectStatusType type, long rid,
                                                       Callback<NameIdPair> callback) {
        LogManager.info("IxraVioV2", "fetchCollectStatus Type:" + type.getName() + " sourceId:" + rid);

        if (AppConfig.isTestMode()) {
            return contentApiV2.setCollectStatus(type, rid, callback);
        } else {
            return contentApiV2.fetchCollectStatus(type, rid, callback);
        }
    }

    /**
     * Delegates to fetchAlbumDetail with only the callback.
     */
    public static CancelableRequest fetchTorroLiaPlay(Callback<AlbumDetail> callback) {
        LogManager.info("IxraVioV2", "fetchTorroLiaPlay");
        return contentApiV2.fetchAlbumDetail(callback);
    }

    /**
     * Only pn is sent to fetchMusic; there is no page-size argument.
     */
    public static CancelableRequest fetchDailyDiscoveryMusic(int pn, Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchDailyDiscoveryMusic pn:" + pn);
        return contentApiV2.fetchMusic(pn, callback);
    }

    /**
     * pn is forwarded to fetchNewMusic.
     */
    @Deprecated
    public static CancelableRequest fetchDailyHotMusic(int pn, Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchDailyHotMusic pn:" + pn);
        return contentApiV2.fetchNewMusic(pn, callback);
    }

    /**
     * pn is forwarded to fetchHotMusic.
     */
    @Deprecated
    public static CancelableRequest fetchDailyReviewMusic(int pn, Callback<KwList<Music>> callback) {
        LogManager.info("IxraVioV2", "fetchDailyReviewMusic pn:" + pn);
        return contentApiV2.fetchHotMusic(pn, callback);
    }

    /**
     * This method and the ones after it skip logging and only delegate; here pn goes to
     * fetchString.
     */
    public static CancelableRequest fetchTextByPage(int pn, Callback<String> callback) {
        return contentApiV2.fetchString(pn, callback);
    }

    /**
     * op is forwarded unchanged to fetchKeyPair.
     */
    public static CancelableRequest fetchPageInfo(int op, Callback<KeyPair> callback) {
        return contentApiV2.fetchKeyPair(op, callback);
    }

    /**
     * Delegates to fetchBanner, whose callback receives a single BannerItem.
     */
    public static CancelableRequest fetchInfoList(Callback<BannerItem> callback) {
        return contentApiV2.fetchBanner(callback);
    }

    /**
     * Delegates to fetchMusicListWrappers with only the callback.
     */
    public static CancelableRequest fetchListInfo(Callback<List<MusicListWrapper>> callback) {
        return contentApiV2.fetchMusicListWrappers(callback);
    }

    /**
     * uid, sid and vendor are forwarded in that order to fetchAccompanyQuota.
     */
    public static CancelableRequest fetchDetailByIds(long uid,long sid,String vendor,Callback<AccompanyQuota> callback) {
        return contentApiV2.fetchAccompanyQuota(uid,sid,vendor,callback);
    }
}
