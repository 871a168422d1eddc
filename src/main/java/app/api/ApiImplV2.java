package app.api;

import android.os.Handler;

import java.util.List;

import app.bean.AccompanyQuota;
import app.bean.BannerItem;
import app.bean.KeyPair;
import app.bean.MusicListWrapper;
import app.bean.ResultHolder;
import app.bean.TrackMeta;
import app.cgi.ActionItem;
import app.cgi.AlbumHolder;
import app.cgi.AlbumItem;
import app.cgi.AlbumSearchRequest;
import app.cgi.AlbumSongsItem;
import app.cgi.AllPayUserInfoItem;
import app.cgi.AllSearchRequest;
import app.cgi.ArtistList;
import app.cgi.ArtistListRequest2;
import app.cgi.ArtistPagedSearchRequest;
import app.cgi.ArtistSearchRequest;
import app.cgi.ArtistSongListItem;
import app.cgi.ArtistSongListRequest;
import app.cgi.BaseRequest;
import app.cgi.BillboardListItem;
import app.cgi.BillboardListRequest;
import app.cgi.BillboardListRequest2;
import app.cgi.BillboardListRequest3;
import app.cgi.BillboardMusicList;
import app.cgi.BillboardRequest;
import app.cgi.BlankItem;
import app.cgi.CategoryItemRequest;
import app.cgi.ClassifyRecommendItem;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.DirectSearchRequest;
import app.cgi.ExpireTimeItem;
import app.cgi.GarviLinRequest;
import app.cgi.IndexParam;
import app.cgi.ItemGroup;
import app.cgi.ItemIdPagedRequest;
import app.cgi.ItemIdRequest;
import app.cgi.KaraokeConfigItem;
import app.cgi.LabeledCountRequest;
import app.cgi.ListOpItem;
import app.cgi.LongValueItem;
import app.cgi.ModelStub;
import app.cgi.NameRequest;
import app.cgi.NamedCountItem;
import app.cgi.PageInfoItem;
import app.cgi.PayBarSwitchItem;
import app.cgi.PaySwitchItem;
import app.cgi.PlainTextItem;
import app.cgi.PlaylistItem;
import app.cgi.PlaylistSearchRequest;
import app.cgi.PlaylistSearchRequest2;
import app.cgi.PositionRequest;
import app.cgi.RadioItem;
import app.cgi.RadioMusicListItem;
import app.cgi.RangeItem;
import app.cgi.SearchKeywordItem;
import app.cgi.SimpleListOpItem;
import app.cgi.SongIdRequest;
import app.cgi.SongIdsRequest;
import app.cgi.SongInfoItem;
import app.cgi.SongListItem;
import app.cgi.SongListTypeRequest;
import app.cgi.StubItem;
import app.cgi.TagSongList;
import app.cgi.TargetIdRequest;
import app.cgi.TorroLiaPlayGetParam;
import app.cgi.TorroLiaRequest;
import app.cgi.TrackIdsRequest;
import app.cgi.TryTokenRequest;
import app.cgi.VipSongListRequest;
import app.cgi.VoiceTipRequest;
import app.cgi.ZoneAudioRadioSongList;
import app.cgi.ZoneMusicRadioSongList;
import app.http2.BaseHttpRequest;
import app.http2.ImageDecodeRequest;
import app.ixravio.Callback;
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
import app.parser2.LoginDialogConfigParser;
import app.parser2.ResponseParser;
import app.parser3.AlbumDetailParser;
import app.parser3.AlbumInfoListParser;
import app.parser3.AlbumKwListParser;
import app.parser3.AlbumListParser;
import app.parser3.AlbumListParser3;
import app.parser3.AlbumListParser4;
import app.parser3.AlbumParser;
import app.parser3.AlbumPayInfoParser;
import app.parser3.ArtistCategoryParser;
import app.parser3.ArtistInfoParser;
import app.parser3.ArtistListParser;
import app.parser3.ArtistSubscribeParser;
import app.parser3.BandMusicListParser;
import app.parser3.BillboardParser;
import app.parser3.BillboardParser2;
import app.parser3.CategoryListParser;
import app.parser3.CategoryParser;
import app.parser3.CloudMusicListParser;
import app.parser3.CollectStatusParser;
import app.parser3.FetchArtistsByAlbumIdParser;
import app.parser3.FetchArtistsByRidParser;
import app.parser3.GarviLinParser;
import app.parser3.GuideBarParser;
import app.parser3.HomeClassifyListParser;
import app.parser3.HotKeyAssociationParser;
import app.parser3.KaraokeTokenParser;
import app.parser3.Link7VipInfoParser;
import app.parser3.MusicArrayParser;
import app.parser3.MusicByIdParser;
import app.parser3.MusicListParser;
import app.parser3.PayBarParser;
import app.parser3.RadioListParser;
import app.parser3.RadioListParser3;
import app.parser3.RankParser;
import app.parser3.SearchDirectParser;
import app.parser3.SearchParser;
import app.parser3.SettingConfParser;
import app.parser3.SongListInfoParser;
import app.parser3.SongListParser2;
import app.parser3.StartUpConfigParser2;
import app.parser3.TSTagListParser;
import app.parser3.TagAlbumParser;
import app.parser3.TempUserInfoParser;
import app.parser3.TokenParser;
import app.parser3.TorroLiaPlayInfoParser;
import app.parser3.TrialParser;
import app.parser3.VipSongListParser;
import app.parser3.VipSwitchParser;
import app.parser3.YoungModeIndexParser;
import app.parser3.YoungmodeIndexParser2;
import app.phone.CancelableRequest;
import app.qrlogin.QrCodeResult;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.application.App;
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
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import parser.ActionResultParser;
import parser.AlbumSongsParser;
import parser.ArtistMusicParser;
import parser.BillboardListParser;
import parser.HotKeyParser;
import parser.KaraokeConfigParser;
import parser.RecommendListParser;
import parser.TorroLiaParser;
import parser.TagSongListParser;
import request.AlbumInfoRequest;
import request.ArtistCategoryRequest;
import request.ArtistInfoRequest;
import request.ArtistSubscribeRequest;
import request.BillboardPageRequest;
import request.CategoryRequest;
import request.IndexRequest;
import request.IndexTabRequest;
import request.KaraokeTokenRequest;
import request.LoginDialogConfigRequest;
import request.RankRequest;
import request.SettingConfRequest;
import request.TagAlbumRequest;
import request.TempUserInfoRequest;
import request.TrialRequest;

/**
 * The content API behind IxraVioV2. Each call builds its request, runs it on the network pool and
 * hands the parsed result to the callback on the main thread; the returned task cancels it.
 */
public class ApiImplV2 implements MusicCloudService {

    private final Handler handler = App.getMainHandler();

    /**
     * Sends the request through a BaseHttpRequest that parses with the given parser; a null parser
     * leaves the choice to ParserFactory.
     */
    private <T> CancelableRequest execute(BaseRequest request, final ResponseParser<T> parser, Callback<T> callback) {
        BaseHttpRequest<T> task = new BaseHttpRequest<T>(this.handler, request, callback) {
            @Override
            protected ResponseParser<T> getParser() {
                return parser != null ? parser : super.getParser();
            }
        };
        return execute(task);
    }

    private <T> CancelableRequest execute(BaseHttpRequest<T> task) {
        // The task runs on the NET pool, so this returns before any result arrives.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    private static <T extends BaseRequest> T paged(T request, int page, int pageSize) {
        request.setPn(page);
        request.setRn(pageSize);
        return request;
    }

    @Override
    public CancelableRequest fetchAccompanyQuota(long musicId, long tokenTime, String token, Callback<AccompanyQuota> callback) {
        KaraokeTokenRequest request = new KaraokeTokenRequest();
        request.setMusicId(musicId);
        return execute(request, new KaraokeTokenParser(), callback);
    }

    @Override
    public CancelableRequest fetchAlbum(long albumId, Callback<AlbumInfo> callback) {
        AlbumInfoRequest request = new AlbumInfoRequest();
        request.setAlbumId(albumId);
        return execute(request, new AlbumDetailParser(), callback);
    }

    @Override
    public CancelableRequest fetchAlbumById(long musicId, Callback<AlbumInfo> callback) {
        SongIdRequest request = new SongIdRequest();
        request.setSongId(musicId);
        return execute(request, new AlbumParser(request), callback);
    }

    @Override
    public CancelableRequest fetchAlbumDetail(Callback<AlbumDetail> callback) {
        TorroLiaPlayGetParam request = new TorroLiaPlayGetParam();
        request.setAppUid(DeviceUtils.getAppUid());
        request.setLoginUid(String.valueOf(UserInfoHelper.getUserInfo().getUid()));
        return execute(request, new TorroLiaPlayInfoParser(request), callback);
    }

    @Override
    public CancelableRequest fetchAlbumList(Callback<List<AlbumInfo>> callback) {
        return execute(new AllPayUserInfoItem(), new AlbumListParser3(), callback);
    }

    @Override
    public CancelableRequest fetchAlbumMusic(AlbumInfo albumInfo, int page, int pageSize, Callback<KwList<Music>> callback) {
        AlbumItem request = paged(new AlbumItem(), page, pageSize);
        request.setAlbum(albumInfo);
        return execute(request, new MusicListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchAlbumMusicPage(long albumId, int page, int pageSize, Callback<KwList<Music>> callback) {
        AlbumSongsItem request = paged(new AlbumSongsItem(), page, pageSize);
        request.setAlbumId(albumId);
        return execute(request, new AlbumSongsParser(request), callback);
    }

    @Override
    public CancelableRequest fetchAlbumPage(int page, int pageSize, Callback<List<AlbumInfo>> callback) {
        ZoneAudioRadioSongList request = paged(new ZoneAudioRadioSongList(), page, pageSize);
        return execute(request, new AlbumListParser4(request), callback);
    }

    @Override
    public CancelableRequest fetchAlbumPayInfo(AlbumInfo albumInfo, Callback<AlbumPayInfo> callback) {
        AlbumHolder request = new AlbumHolder();
        request.setAlbum(albumInfo);
        return execute(request, new AlbumPayInfoParser(request), callback);
    }

    @Override
    public CancelableRequest fetchAlbums(Callback<List<AlbumInfo>> callback) {
        RangeItem request = new RangeItem();
        return execute(request, new TSTagListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchAlbumsByIds(long[] albumIds, Callback<List<AlbumInfo>> callback) {
        SongIdsRequest request = new SongIdsRequest();
        request.setSongIds(albumIds);
        return execute(request, new AlbumInfoListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchArtist(long artistId, Callback<ArtistInfo> callback) {
        NameRequest request = new NameRequest();
        request.setName(String.valueOf(artistId));
        return execute(request, new ArtistInfoParser(request), callback);
    }

    @Override
    public CancelableRequest fetchArtistById(long artistId, Callback<ArtistInfo> callback) {
        ArtistInfoRequest request = new ArtistInfoRequest();
        request.setArtistId(artistId);
        return execute(request, new ArtistInfoParser(request), callback);
    }

    @Override
    public CancelableRequest fetchArtistAlbums(ArtistInfo artistInfo, SortArtistAlbumType sortType, int page, int pageSize, Callback<KwList<Music>> callback) {
        ArtistSongListRequest request = paged(new ArtistSongListRequest(), page, pageSize);
        request.setArtistId(artistInfo.getId());
        request.setArtistName(artistInfo.getName());
        request.setPageIndex(page);
        return execute(request, new ArtistMusicParser(), callback);
    }

    @Override
    public CancelableRequest fetchArtistBeans(long albumId, Callback<List<ArtistBean2>> callback) {
        TargetIdRequest request = new TargetIdRequest();
        request.setTargetId(albumId);
        return execute(request, new FetchArtistsByAlbumIdParser(), callback);
    }

    @Override
    public CancelableRequest fetchArtistBeanList(long musicId, Callback<List<ArtistBean2>> callback) {
        return fetchArtistBeansById(musicId, callback);
    }

    @Override
    public CancelableRequest fetchArtistBeansById(long musicId, Callback<List<ArtistBean2>> callback) {
        LongValueItem request = new LongValueItem();
        request.setValue(musicId);
        return execute(request, new FetchArtistsByRidParser(), callback);
    }

    @Override
    public CancelableRequest fetchArtistCategories(Callback<KwList<ArtistCategoryInfo>> callback) {
        ArtistCategoryRequest request = new ArtistCategoryRequest();
        return execute(request, new ArtistCategoryParser(request), callback);
    }

    @Override
    public CancelableRequest fetchArtistCategoryPage(Callback<KwList<ArtistCategoryInfo>> callback) {
        ArtistList request = new ArtistList();
        return execute(request, new ArtistCategoryParser(request), callback);
    }

    @Override
    public CancelableRequest fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType sortType, int page, int pageSize, Callback<KwList<Music>> callback) {
        ArtistSongListItem request = paged(new ArtistSongListItem(), page, pageSize);
        request.setArtistId(artistInfo.getId());
        request.setArtistName(artistInfo.getName());
        request.setPageIndex(page);
        request.setSort(sortType.getCode());
        return execute(request, new ArtistMusicParser(), callback);
    }

    @Override
    public CancelableRequest fetchBanner(Callback<BannerItem> callback) {
        return execute(new LoginDialogConfigRequest(), new LoginDialogConfigParser(), callback);
    }

    @Override
    public CancelableRequest fetchBillboardMusic(BillboardInfo billboardInfo, int page, int pageSize, Callback<KwList<Music>> callback) {
        BillboardMusicList request = paged(new BillboardMusicList(), page, pageSize);
        request.setBillboardId(billboardInfo.getId());
        return execute(request, new BandMusicListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchBillboardMusicPage(BillboardInfo billboardInfo, int page, int pageSize, Callback<KwList<Music>> callback) {
        BillboardListRequest3 request = paged(new BillboardListRequest3(), page, pageSize);
        request.setOffset(billboardInfo.getId());
        return execute(request, new BandMusicListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchBillboards(long[] billboardIds, Callback<List<BillboardInfo>> callback) {
        BillboardListRequest2 request = new BillboardListRequest2();
        request.setBillboardIds(billboardIds);
        return execute(request, new BillboardParser(request), callback);
    }

    @Override
    public CancelableRequest fetchBillboardsByIds(long[] billboardIds, Callback<List<BillboardInfo>> callback) {
        BillboardPageRequest request = new BillboardPageRequest();
        request.setBillboardIds(billboardIds);
        return execute(request, new BillboardParser(request), callback);
    }

    @Override
    public CancelableRequest fetchBillboardsV2(int page, int pageSize, Callback<List<BillboardInfoV2>> callback) {
        BillboardListRequest request = paged(new BillboardListRequest(), page, pageSize);
        return execute(request, new BillboardListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchBillboardsV2Page(int page, int pageSize, Callback<List<BillboardInfoV2>> callback) {
        BillboardListItem request = paged(new BillboardListItem(), page, pageSize);
        return execute(request, new BillboardParser2(request), callback);
    }

    @Override
    public CancelableRequest fetchCategories(Callback<List<KwList<CategoryListInfo>>> callback) {
        BlankItem request = new BlankItem();
        return execute(request, new CategoryListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchCollectStatus(CollectStatusType collectStatusType, long id, Callback<NameIdPair> callback) {
        CategoryItemRequest request = new CategoryItemRequest();
        request.setCategory(collectStatusType.getCode());
        request.setItemId(id);
        return execute(request, new CollectStatusParser(request), callback);
    }

    @Override
    public CancelableRequest fetchHiResZones(Callback<List<GarviLin>> callback) {
        return execute(new GarviLinRequest(), new GarviLinParser(), callback);
    }

    @Override
    public CancelableRequest fetchHostUrls(Callback<HostUrls> callback) {
        return execute(new VoiceTipRequest(), null, callback);
    }

    @Override
    public CancelableRequest fetchHotMusic(int page, Callback<KwList<Music>> callback) {
        DailyReviewRequest request = new DailyReviewRequest();
        request.setPn(page);
        return execute(request, new SearchParser(request), callback);
    }

    @Override
    public CancelableRequest fetchItemGroups(Callback<List<ItemGroup>> callback) {
        return execute(new CategoryRequest(), new CategoryParser(), callback);
    }

    @Override
    public CancelableRequest fetchKeyPair(int type, Callback<KeyPair> callback) {
        IndexParam request = new IndexParam();
        request.setIndex(type);
        return execute(request, new Link7VipInfoParser(), callback);
    }

    @Override
    public CancelableRequest fetchLabeledCounts(Callback<List<LabeledCountRequest>> callback) {
        return execute(new IndexTabRequest(), new YoungmodeIndexParser2(), callback);
    }

    @Override
    public CancelableRequest fetchLatestAlbums(Callback<List<AlbumInfo>> callback) {
        TagAlbumRequest request = new TagAlbumRequest();
        return execute(request, new TagAlbumParser(request), callback);
    }

    @Deprecated
    @Override
    public CancelableRequest fetchLegacyMusic(long id, int page, int pageSize, FetchSongLitMusicType musicType, Callback<KwList<Music>> callback) {
        SongListItem request = paged(new SongListItem(), page, pageSize);
        request.setListKey(id);
        request.setFilterType(musicType.getValue());
        return execute(request, new SearchParser(request), callback);
    }

    @Override
    public CancelableRequest fetchMusic(int page, Callback<KwList<Music>> callback) {
        DailyDiscoveryRequest request = new DailyDiscoveryRequest();
        request.setPn(page);
        return execute(request, new SearchParser(request), callback);
    }

    @Override
    public CancelableRequest fetchMusicById(long musicId, Callback<Music> callback) {
        ExpireTimeItem request = new ExpireTimeItem();
        request.setRid(musicId);
        return execute(request, new MusicByIdParser(request), callback);
    }

    @Override
    public CancelableRequest fetchMusicByIds(long[] musicIds, Callback<List<Music>> callback) {
        TrackIdsRequest request = new TrackIdsRequest();
        request.setTrackIds(musicIds);
        return execute(request, new MusicArrayParser(request), callback);
    }

    @Override
    public CancelableRequest fetchMusicByTime(long musicId, int count, Callback<List<Music>> callback) {
        return fetchMusicPageList(musicId, 0, count, callback);
    }

    @Override
    public CancelableRequest fetchMusicList(int count, Callback<List<Music>> callback) {
        return fetchMusicRange(0, count, callback);
    }

    @Override
    public CancelableRequest fetchMusicListWrappers(Callback<List<MusicListWrapper>> callback) {
        // The Kotlin parser is seen from Java as a parser of List<? extends MusicListWrapper>.
        @SuppressWarnings("unchecked")
        ResponseParser<List<MusicListWrapper>> parser = (ResponseParser) new SettingConfParser();
        return execute(new SettingConfRequest(), parser, callback);
    }

    @Override
    public CancelableRequest fetchMusicPageList(long musicId, int page, int pageSize, Callback<List<Music>> callback) {
        RadioMusicListItem request = paged(new RadioMusicListItem(), page, pageSize);
        request.setRadioKey(musicId);
        return execute(request, new MusicArrayParser(request), callback);
    }

    @Override
    public CancelableRequest fetchMusicRange(int page, int pageSize, Callback<List<Music>> callback) {
        RadioMusicListItem request = paged(new RadioMusicListItem(), page, pageSize);
        return execute(request, new MusicArrayParser(request), callback);
    }

    @Override
    public CancelableRequest fetchNamedCountItems(Callback<List<NamedCountItem>> callback) {
        return execute(new IndexRequest(), new YoungModeIndexParser(), callback);
    }

    @Override
    public CancelableRequest fetchNewMusic(int page, Callback<KwList<Music>> callback) {
        DailyHotRequest request = new DailyHotRequest();
        request.setPn(page);
        return execute(request, new SearchParser(request), callback);
    }

    @Override
    public CancelableRequest fetchPayBarInfo(String id, Callback<List<PaySwitchPayBarInfo>> callback) {
        PayBarSwitchItem request = new PayBarSwitchItem();
        request.setText(id);
        return execute(request, new PayBarParser(), callback);
    }

    @Override
    public CancelableRequest fetchPaySwitch(Callback<PaySwitchInfo> callback) {
        return execute(new PaySwitchItem(), new VipSwitchParser(), callback);
    }

    @Override
    public CancelableRequest fetchPlayQueue(int page, int pageSize, Callback<PlayQueue> callback) {
        PageInfoItem request = new PageInfoItem();
        request.setPn(page);
        request.setRn(pageSize);
        return execute(request, new CloudMusicListParser(), callback);
    }

    @Override
    public CancelableRequest fetchPlaylistItems(int type, int page, int pageSize, Callback<List<PlaylistItem>> callback) {
        ItemIdPagedRequest request = paged(new ItemIdPagedRequest(), page, pageSize);
        request.setItemId(type);
        return execute(request, new AlbumListParser(), callback);
    }

    @Override
    public CancelableRequest fetchPlaylistMusic(long billboardId, int page, int pageSize, Callback<KwList<Music>> callback) {
        BillboardRequest request = paged(new BillboardRequest(), page, pageSize);
        request.setBillboardId(billboardId);
        return execute(request, new BandMusicListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchQrCode(String content, Callback<QrCodeResult> callback) {
        PlainTextItem request = new PlainTextItem();
        request.setText(content);
        return execute(new ImageDecodeRequest(this.handler, request, callback));
    }

    @Override
    public CancelableRequest fetchRadioList(int page, int pageSize, Callback<List<RadioInfo>> callback) {
        RadioItem request = paged(new RadioItem(), page, pageSize);
        return execute(request, new RadioListParser3(request), callback);
    }

    @Override
    public CancelableRequest fetchRadios(int page, int pageSize, Callback<List<RadioInfo>> callback) {
        ZoneMusicRadioSongList request = paged(new ZoneMusicRadioSongList(), page, pageSize);
        return execute(request, new RadioListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchResource(PlaySession playSession, Callback<ResourceInfo> callback) {
        TorroLiaRequest request = new TorroLiaRequest();
        request.setAppUid(DeviceUtils.getAppUid());
        request.setLoginUid(String.valueOf(UserInfoHelper.getUserInfo().getUid()));
        final TorroLiaParser parser = new TorroLiaParser(request);
        BaseHttpRequest<ResourceInfo> task = new BaseHttpRequest<ResourceInfo>(this.handler, request, callback) {
            @Override
            protected ResponseParser<ResourceInfo> getParser() {
                return parser;
            }
        };
        // The play session travels as the JSON body of a POST.
        task.setPostData(JsonUtils.toJson(playSession).getBytes());
        task.setPostMode(true);
        return execute(task);
    }

    @Override
    public CancelableRequest fetchResultHolder(String token, Callback<ResultHolder> callback) {
        return execute(new TempUserInfoRequest(), new TempUserInfoParser(), callback);
    }

    @Override
    public CancelableRequest fetchSongInfoItems(int type, int page, int pageSize, Callback<List<SongInfoItem>> callback) {
        RankRequest request = paged(new RankRequest(), page, pageSize);
        request.setType(type);
        return execute(request, new RankParser(), callback);
    }

    @Override
    public CancelableRequest fetchSongList(long songListId, Callback<SongListInfo> callback) {
        ItemIdRequest request = new ItemIdRequest();
        request.setItemId(songListId);
        return execute(request, new SongListInfoParser(request), callback);
    }

    @Override
    public CancelableRequest fetchSongListById(long songListId, Callback<SongListInfo> callback) {
        return fetchSongList(songListId, callback);
    }

    @Override
    public CancelableRequest fetchSongListMusic(SongListInfo songListInfo, int page, int pageSize, FetchSongLitMusicType musicType, Callback<KwList<Music>> callback) {
        SongListItem request = paged(new SongListItem(), page, pageSize);
        request.setListKey(songListInfo.getId());
        request.setListName(songListInfo.getName());
        request.setFilterType(musicType.getValue());
        return execute(request, new SearchParser(request), callback);
    }

    @Override
    public CancelableRequest fetchSongListPage(long tagId, int page, int pageSize, Callback<KwList<SongListInfo>> callback) {
        TagSongList request = paged(new TagSongList(), page, pageSize);
        request.setTagValue(tagId);
        return execute(request, new TagSongListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchSongListsAll(Callback<KwList<SongListInfo>> callback) {
        ClassifyRecommendItem request = new ClassifyRecommendItem();
        return execute(request, new HomeClassifyListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchSongListsByType(FetchSongListType songListType, int page, int pageSize, Callback<KwList<SongListInfo>> callback) {
        SongListTypeRequest request = paged(new SongListTypeRequest(), page, pageSize);
        request.setListType(songListType.getValue());
        return execute(request, new RecommendListParser(request), callback);
    }

    @Override
    public CancelableRequest fetchStartUpConfig(Callback<StartUpConfig> callback) {
        return execute(new ModelStub(), new StartUpConfigParser2(), callback);
    }

    @Override
    public CancelableRequest fetchString(int type, Callback<String> callback) {
        KaraokeConfigItem request = new KaraokeConfigItem();
        request.setVersion(type);
        return execute(request, new KaraokeConfigParser(), callback);
    }

    @Override
    public CancelableRequest fetchStringList(String keyword, Callback<List<String>> callback) {
        return fetchSuggestions(keyword, callback);
    }

    @Override
    public CancelableRequest fetchStrings(int count, Callback<List<String>> callback) {
        return fetchTagNames(count, callback);
    }

    @Override
    public CancelableRequest fetchSuggestions(String keyword, Callback<List<String>> callback) {
        SearchKeywordItem request = new SearchKeywordItem();
        request.setKeyword(keyword);
        return execute(request, new HotKeyAssociationParser(request), callback);
    }

    @Override
    public CancelableRequest fetchTagNames(int count, Callback<List<String>> callback) {
        StubItem request = paged(new StubItem(), 0, count);
        return execute(request, new HotKeyParser(request), callback);
    }

    @Override
    public CancelableRequest fetchTryPlayInfo(Callback<PaySwitchTryPlayInfo> callback) {
        return execute(new TrialRequest(), new TrialParser(), callback);
    }

    @Override
    public CancelableRequest fetchTryToken(String type, long musicId, Callback<TryTokenResult> callback) {
        TryTokenRequest request = new TryTokenRequest();
        request.setType(type);
        request.setMusicId(musicId);
        return execute(request, new TokenParser(), callback);
    }

    @Override
    public CancelableRequest fetchVipSongLists(long zoneId, int page, int pageSize, Callback<KwList<VipSongListInfo>> callback) {
        VipSongListRequest request = paged(new VipSongListRequest(), page, pageSize);
        request.setType(String.valueOf(zoneId));
        return execute(request, new VipSongListParser(request), callback);
    }

    /**
     * op 1 adds, 2 removes.
     */
    @Override
    public CancelableRequest isArtistFollowed(String id, int op, Callback<Boolean> callback) {
        return isSongListCollected(id, op, callback);
    }

    @Override
    public CancelableRequest isSongListCollected(String id, int op, Callback<Boolean> callback) {
        SimpleListOpItem request = new SimpleListOpItem();
        request.setTarget(id);
        request.setOpType(op);
        return execute(request, new ActionResultParser(), callback);
    }

    @Override
    public CancelableRequest isTrackLiked(String id, int op, Callback<Boolean> callback) {
        ListOpItem request = new ListOpItem();
        request.setTarget(id);
        request.setOpType(op);
        return execute(request, new ActionResultParser(), callback);
    }

    @Override
    public CancelableRequest searchAlbums(String keyword, int page, int pageSize, Callback<KwList<AlbumInfo>> callback) {
        AlbumSearchRequest request = paged(new AlbumSearchRequest(), page, pageSize);
        request.setKeyword(keyword);
        return execute(request, new AlbumKwListParser(request), callback);
    }

    @Override
    public CancelableRequest searchArtists(String keyword, int page, int pageSize, Callback<KwList<ArtistInfo>> callback) {
        ArtistPagedSearchRequest request = paged(new ArtistPagedSearchRequest(), page, pageSize);
        request.setKeyword(keyword);
        return execute(request, new ArtistListParser(request), callback);
    }

    @Override
    public CancelableRequest searchArtistsByCategory(ArtistTypeV2 artistType, String category, int page, int pageSize, Callback<KwList<ArtistInfo>> callback) {
        return searchArtistsByType(artistType, category, page, pageSize, callback);
    }

    @Override
    public CancelableRequest searchArtistsByName(String keyword, int page, int pageSize, Callback<KwList<ArtistInfo>> callback) {
        ArtistSearchRequest request = paged(new ArtistSearchRequest(), page, pageSize);
        request.setKeyword(keyword);
        return execute(request, new ArtistListParser(request), callback);
    }

    @Override
    public CancelableRequest searchArtistsByType(ArtistTypeV2 artistType, String prefix, int page, int pageSize, Callback<KwList<ArtistInfo>> callback) {
        ArtistListRequest2 request = paged(new ArtistListRequest2(), page, pageSize);
        request.setCategory(String.valueOf(artistType.getCode()));
        request.setPrefix(prefix);
        return execute(request, new ArtistListParser(request), callback);
    }

    @Override
    public CancelableRequest searchDirect(String keyword, Callback<List<SearchDirectInfo>> callback) {
        DirectSearchRequest request = new DirectSearchRequest();
        request.setKeyword(keyword);
        return execute(request, new SearchDirectParser(request), callback);
    }

    @Override
    public CancelableRequest searchMusic(String keyword, String songName, String artist, int page, int pageSize, Callback<KwList<Music>> callback) {
        AllSearchRequest request = paged(new AllSearchRequest(), page, pageSize);
        request.setKeyword(keyword);
        // As in BasicModeApi, the artist field carries the song name and the album field the
        // artist.
        request.setArtist(songName);
        request.setAlbum(artist);
        return execute(request, new SearchParser(request), callback);
    }

    @Override
    public CancelableRequest searchSongLists(String keyword, int page, int pageSize, Callback<KwList<SongListInfo>> callback) {
        PlaylistSearchRequest2 request = paged(new PlaylistSearchRequest2(), page, pageSize);
        request.setKeyword(keyword);
        return execute(request, new SongListParser2(request), callback);
    }

    @Override
    public CancelableRequest searchSongListsByKeyword(String keyword, int page, int pageSize, Callback<KwList<SongListInfo>> callback) {
        PlaylistSearchRequest request = paged(new PlaylistSearchRequest(), page, pageSize);
        request.setKeyword(keyword);
        return execute(request, new SongListParser2(request), callback);
    }

    @Override
    public CancelableRequest searchSongs(String keyword, String songName, String artist, int page, int pageSize, Callback<KwList<Music>> callback) {
        return searchMusic(keyword, songName, artist, page, pageSize, callback);
    }

    @Override
    public CancelableRequest setArtistFollowed(ArtistInfo artistInfo, int op, Callback<Boolean> callback) {
        ActionItem request = new ActionItem();
        request.setTarget(String.valueOf(artistInfo.getId()));
        request.setOpType(op);
        return execute(request, new ArtistSubscribeParser(), callback);
    }

    @Override
    public CancelableRequest setCollectStatus(CollectStatusType collectStatusType, long id, Callback<NameIdPair> callback) {
        return fetchCollectStatus(collectStatusType, id, callback);
    }

    /**
     * The guide bar entries for one show position.
     */
    public CancelableRequest fetchCarouselItems(int position, Callback<List<TrackMeta>> callback) {
        PositionRequest request = new PositionRequest();
        request.setPosition(position);
        return execute(request, new GuideBarParser(), callback);
    }
}
