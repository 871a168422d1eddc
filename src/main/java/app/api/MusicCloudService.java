/*
 * Declares the remote queries the app issues for albums, artists, billboards, song lists, radios,
 * search, collect and follow status, pay switches, try-play tokens, QR codes and host urls. Every
 * method takes its inputs plus a Callback typed to the result and returns a CancelableRequest, so
 * a caller keeps that handle to drop the request and reads the outcome only in the callback. Paged
 * methods take a page number and a page size together, and several methods share a parameter list
 * and result type with a neighbour under another name.
 */
package app.api;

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
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import app.cgi.ItemGroup;
import app.cgi.PlaylistItem;
import app.cgi.SongInfoItem;
import app.cgi.NamedCountItem;
import app.cgi.LabeledCountRequest;

import app.ixravio.Callback;
import app.phone.CancelableRequest;
import app.qrlogin.QrCodeResult;

import java.util.List;

import app.bean.AccompanyQuota;
import app.bean.BannerItem;
import app.bean.KeyPair;
import app.bean.MusicListWrapper;
import app.bean.ResultHolder;

import app.model2.AlbumDetail;
import app.model2.AlbumPayInfo;
import app.model2.ArtistBean2;
import app.model2.HostUrls;
import app.model2.NameIdPair;
import app.model2.PaySwitchInfo;
import app.model2.PaySwitchPayBarInfo;
import app.model2.PaySwitchTryPlayInfo;
import app.model2.PlayQueue;
import app.model2.PlaySession;
import app.model2.ResourceInfo;
import app.model2.TryTokenResult;

public interface MusicCloudService {
    /**
     * Needs the user id, the music id and a token string together; the quota arrives in the
     * callback as AccompanyQuota.
     */
    CancelableRequest fetchAccompanyQuota(long userId, long musicId, String token, Callback<AccompanyQuota> callback);

    /**
     * fetchAlbum and fetchAlbumById have identical signatures, so the interface itself gives no
     * way to tell them apart.
     */
    CancelableRequest fetchAlbum(long albumId, Callback<AlbumInfo> callback);

    CancelableRequest fetchAlbumById(long albumId, Callback<AlbumInfo> callback);

    /**
     * Takes no album id, so which album is described is decided by the implementation rather than
     * the caller.
     */
    CancelableRequest fetchAlbumDetail(Callback<AlbumDetail> callback);

    CancelableRequest fetchAlbumList(Callback<List<AlbumInfo>> callback);

    /**
     * Pages over a whole AlbumInfo; fetchAlbumMusicPage has the same paging parameters but takes a
     * bare album id.
     */
    CancelableRequest fetchAlbumMusic(AlbumInfo albumInfo, int page, int pageSize, Callback<KwList<Music>> callback);

    CancelableRequest fetchAlbumMusicPage(long albumId, int page, int pageSize, Callback<KwList<Music>> callback);

    CancelableRequest fetchAlbumPage(int page, int pageSize, Callback<List<AlbumInfo>> callback);

    CancelableRequest fetchAlbumPayInfo(AlbumInfo albumInfo, Callback<AlbumPayInfo> callback);

    CancelableRequest fetchAlbums(Callback<List<AlbumInfo>> callback);

    /**
     * Several albums in one request: an id array goes in and a List comes back, where most other
     * album calls return a single AlbumInfo or a KwList.
     */
    CancelableRequest fetchAlbumsByIds(long[] albumIds, Callback<List<AlbumInfo>> callback);

    CancelableRequest fetchArtist(long artistId, Callback<ArtistInfo> callback);

    CancelableRequest fetchArtistById(long artistId, Callback<ArtistInfo> callback);

    /**
     * The result type is KwList<Music>; the parameters match fetchArtistMusic, with the sort order
     * given by SortArtistAlbumType.
     */
    CancelableRequest fetchArtistAlbums(ArtistInfo artistInfo, SortArtistAlbumType sortType, int page, int pageSize, Callback<KwList<Music>> callback);

    /**
     * This and the next two methods each take a single long id and return List<ArtistBean2>.
     */
    CancelableRequest fetchArtistBeans(long id, Callback<List<ArtistBean2>> callback);

    CancelableRequest fetchArtistBeanList(long id, Callback<List<ArtistBean2>> callback);

    CancelableRequest fetchArtistBeansById(long id, Callback<List<ArtistBean2>> callback);

    CancelableRequest fetchArtistCategories(Callback<KwList<ArtistCategoryInfo>> callback);

    CancelableRequest fetchArtistCategoryPage(Callback<KwList<ArtistCategoryInfo>> callback);

    CancelableRequest fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType sortType, int page, int pageSize, Callback<KwList<Music>> callback);

    CancelableRequest fetchBanner(Callback<BannerItem> callback);

    CancelableRequest fetchBillboardMusic(BillboardInfo billboardInfo, int page, int pageSize, Callback<KwList<Music>> callback);

    CancelableRequest fetchBillboardMusicPage(BillboardInfo billboardInfo, int page, int pageSize, Callback<KwList<Music>> callback);

    /**
     * Both billboard lookups take an id array, while the V2 methods below page through
     * BillboardInfoV2 instead.
     */
    CancelableRequest fetchBillboards(long[] billboardIds, Callback<List<BillboardInfo>> callback);

    CancelableRequest fetchBillboardsByIds(long[] billboardIds, Callback<List<BillboardInfo>> callback);

    CancelableRequest fetchBillboardsV2(int page, int pageSize, Callback<List<BillboardInfoV2>> callback);

    CancelableRequest fetchBillboardsV2Page(int page, int pageSize, Callback<List<BillboardInfoV2>> callback);

    /**
     * Nested result: each entry of the List is itself a KwList<CategoryListInfo>.
     */
    CancelableRequest fetchCategories(Callback<List<KwList<CategoryListInfo>>> callback);

    /**
     * Read side of setCollectStatus, with identical parameters and a NameIdPair result.
     */
    CancelableRequest fetchCollectStatus(CollectStatusType collectStatusType, long id, Callback<NameIdPair> callback);

    CancelableRequest fetchHiResZones(Callback<List<GarviLin>> callback);

    CancelableRequest fetchHostUrls(Callback<HostUrls> callback);

    CancelableRequest fetchHotMusic(int count, Callback<KwList<Music>> callback);

    CancelableRequest fetchItemGroups(Callback<List<ItemGroup>> callback);

    CancelableRequest fetchKeyPair(int type, Callback<KeyPair> callback);

    CancelableRequest fetchLabeledCounts(Callback<List<LabeledCountRequest>> callback);

    CancelableRequest fetchLatestAlbums(Callback<List<AlbumInfo>> callback);

    /**
     * fetchSongListMusic takes the same page, pageSize and FetchSongLitMusicType, with a
     * SongListInfo in place of a bare id.
     */
    @Deprecated
    CancelableRequest fetchLegacyMusic(long id, int page, int pageSize, FetchSongLitMusicType musicType, Callback<KwList<Music>> callback);

    /**
     * fetchMusic, fetchHotMusic and fetchNewMusic each take only a count and return KwList<Music>,
     * so the method name alone picks the list.
     */
    CancelableRequest fetchMusic(int count, Callback<KwList<Music>> callback);

    CancelableRequest fetchMusicById(long musicId, Callback<Music> callback);

    /**
     * Batch lookup: an array of ids goes in and a List<Music> comes back through a single request
     * handle.
     */
    CancelableRequest fetchMusicByIds(long[] musicIds, Callback<List<Music>> callback);

    CancelableRequest fetchMusicByTime(long time, int count, Callback<List<Music>> callback);

    CancelableRequest fetchMusicList(int type, Callback<List<Music>> callback);

    CancelableRequest fetchMusicListWrappers(Callback<List<MusicListWrapper>> callback);

    CancelableRequest fetchMusicPageList(long id, int page, int pageSize, Callback<List<Music>> callback);

    /**
     * The range is given as a start offset plus a count, not as page and pageSize.
     */
    CancelableRequest fetchMusicRange(int start, int count, Callback<List<Music>> callback);

    CancelableRequest fetchNamedCountItems(Callback<List<NamedCountItem>> callback);

    CancelableRequest fetchNewMusic(int count, Callback<KwList<Music>> callback);

    /**
     * Ids here and in the QR code, result holder, try-token and status-check methods are Strings,
     * while catalog lookups use long ids.
     */
    CancelableRequest fetchPayBarInfo(String id, Callback<List<PaySwitchPayBarInfo>> callback);

    CancelableRequest fetchPaySwitch(Callback<PaySwitchInfo> callback);

    CancelableRequest fetchPlayQueue(int page, int pageSize, Callback<PlayQueue> callback);

    CancelableRequest fetchPlaylistItems(int type, int page, int pageSize, Callback<List<PlaylistItem>> callback);

    CancelableRequest fetchPlaylistMusic(long playlistId, int page, int pageSize, Callback<KwList<Music>> callback);

    CancelableRequest fetchQrCode(String id, Callback<QrCodeResult> callback);

    CancelableRequest fetchRadioList(int page, int pageSize, Callback<List<RadioInfo>> callback);

    CancelableRequest fetchRadios(int page, int pageSize, Callback<List<RadioInfo>> callback);

    /**
     * Keyed by a whole PlaySession rather than an id, with the result returned as ResourceInfo.
     */
    CancelableRequest fetchResource(PlaySession playSession, Callback<ResourceInfo> callback);

    CancelableRequest fetchResultHolder(String id, Callback<ResultHolder> callback);

    CancelableRequest fetchSongInfoItems(int type, int page, int pageSize, Callback<List<SongInfoItem>> callback);

    CancelableRequest fetchSongList(long songListId, Callback<SongListInfo> callback);

    CancelableRequest fetchSongListById(long songListId, Callback<SongListInfo> callback);

    CancelableRequest fetchSongListMusic(SongListInfo songListInfo, int page, int pageSize, FetchSongLitMusicType musicType, Callback<KwList<Music>> callback);

    CancelableRequest fetchSongListPage(long id, int page, int pageSize, Callback<KwList<SongListInfo>> callback);

    CancelableRequest fetchSongListsAll(Callback<KwList<SongListInfo>> callback);

    /**
     * Pages the song lists chosen by a FetchSongListType; fetchSongListsAll takes no paging
     * parameters at all.
     */
    CancelableRequest fetchSongListsByType(FetchSongListType songListType, int page, int pageSize, Callback<KwList<SongListInfo>> callback);

    CancelableRequest fetchStartUpConfig(Callback<StartUpConfig> callback);

    /**
     * Returns one String for an int type, whereas fetchStrings and fetchTagNames return a
     * List<String> for the same kind of argument.
     */
    CancelableRequest fetchString(int type, Callback<String> callback);

    /**
     * fetchStringList and fetchSuggestions both map one keyword to a List<String>.
     */
    CancelableRequest fetchStringList(String keyword, Callback<List<String>> callback);

    CancelableRequest fetchStrings(int type, Callback<List<String>> callback);

    CancelableRequest fetchSuggestions(String keyword, Callback<List<String>> callback);

    CancelableRequest fetchTagNames(int type, Callback<List<String>> callback);

    CancelableRequest fetchTryPlayInfo(Callback<PaySwitchTryPlayInfo> callback);

    CancelableRequest fetchTryToken(String id, long time, Callback<TryTokenResult> callback);

    CancelableRequest fetchVipSongLists(long id, int page, int pageSize, Callback<KwList<VipSongListInfo>> callback);

    /**
     * Status checks take a String id plus an int type and answer with a Boolean in the callback.
     */
    CancelableRequest isArtistFollowed(String id, int type, Callback<Boolean> callback);

    CancelableRequest isSongListCollected(String id, int type, Callback<Boolean> callback);

    CancelableRequest isTrackLiked(String id, int type, Callback<Boolean> callback);

    /**
     * Search calls page through results with page and pageSize and return KwLists.
     */
    CancelableRequest searchAlbums(String keyword, int page, int pageSize, Callback<KwList<AlbumInfo>> callback);

    CancelableRequest searchArtists(String keyword, int page, int pageSize, Callback<KwList<ArtistInfo>> callback);

    /**
     * searchArtistsByCategory and searchArtistsByType share the same ArtistTypeV2, category and
     * paging parameters.
     */
    CancelableRequest searchArtistsByCategory(ArtistTypeV2 artistType, String category, int page, int pageSize, Callback<KwList<ArtistInfo>> callback);

    CancelableRequest searchArtistsByName(String keyword, int page, int pageSize, Callback<KwList<ArtistInfo>> callback);

    CancelableRequest searchArtistsByType(ArtistTypeV2 artistType, String category, int page, int pageSize, Callback<KwList<ArtistInfo>> callback);

    /**
     * Not paged: one keyword goes in and one List<SearchDirectInfo> comes out.
     */
    CancelableRequest searchDirect(String keyword, Callback<List<SearchDirectInfo>> callback);

    /**
     * Besides the keyword, this call and searchSongs narrow the search by artist and album
     * strings.
     */
    CancelableRequest searchMusic(String keyword, String artist, String album, int page, int pageSize, Callback<KwList<Music>> callback);

    CancelableRequest searchSongLists(String keyword, int page, int pageSize, Callback<KwList<SongListInfo>> callback);

    CancelableRequest searchSongListsByKeyword(String keyword, int page, int pageSize, Callback<KwList<SongListInfo>> callback);

    CancelableRequest searchSongs(String keyword, String artist, String album, int page, int pageSize, Callback<KwList<Music>> callback);

    /**
     * Sets the follow state from a full ArtistInfo, while isArtistFollowed checks it by a String
     * id.
     */
    CancelableRequest setArtistFollowed(ArtistInfo artistInfo, int type, Callback<Boolean> callback);

    CancelableRequest setCollectStatus(CollectStatusType collectStatusType, long id, Callback<NameIdPair> callback);
}
