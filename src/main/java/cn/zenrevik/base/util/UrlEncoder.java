/*
 * Turns the app's request objects into endpoint URLs and builds the JSON bodies of cloud list
 * calls. buildUrl sends a BaseRequest through one instanceof chain and any other CgiRequestParams
 * through a second chain. In each chain the first matching type picks the endpoint and fields, and
 * an unmatched type or null yields a null URL. Each branch encodes its fields in one of two ways:
 * encrypted folds name, value pairs into a common JSON and appends its encrypted text, while plain
 * appends URL-encoded query pairs. The many native declarations are bound when the class
 * initializes, and the Java code here never calls them.
 */
package cn.zenrevik.base.util;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;

import app.cgi.ActionItem;
import app.cgi.AlbumArtistItem;
import app.cgi.AlbumHolder;
import request.AlbumInfoRequest;
import app.cgi.AlbumItem;
import app.cgi.AlbumListRequest;
import app.cgi.AlbumSearchRequest;
import app.cgi.AlbumSongsItem;
import app.cgi.AllPagedSearchRequest;
import app.cgi.AllPayBase64Item;
import app.cgi.AllPayConfigItem;
import app.cgi.AllPayUserInfoItem;
import app.cgi.AllSearchRequest;
import app.cgi.SylaLiaMvItem;
import request.ArtistInfoRequest;
import app.cgi.ArtistList;
import app.cgi.ArtistListRequest;
import app.cgi.ArtistPagedRequest;
import app.cgi.ArtistPagedSearchRequest;
import app.cgi.ArtistSearchRequest;
import app.cgi.ArtistSongListItem;
import app.cgi.ArtistSongListRequest;
import app.cgi.BaseRequest;
import app.cgi.BasicRequest;
import app.cgi.BatchDeletePagedRequest;
import app.cgi.BatchDeleteRequest;
import app.cgi.BillboardDetailRequest;
import app.cgi.BillboardListItem;
import app.cgi.BillboardListPagedRequest;
import app.cgi.BillboardListRequest;
import app.cgi.BillboardMusicList;
import app.cgi.BillboardPagedRequest;
import app.cgi.BillboardRequest;
import app.cgi.BlankItem;
import app.cgi.CategoryItemPagedRequest;
import app.cgi.CategoryItemRequest;
import app.cgi.ChannelIndexItem;
import app.cgi.ClassifyRecommendItem;
import app.cloudlist2.CloudRequestBase;
import app.cgi.CollectItem;
import app.cgi.CollectStatusRequest;
import app.cgi.CollectedRequest;
import app.cgi.ContentInfo;
import app.cgi.CountItem;
import app.cgi.CountParam;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyNewRequest;
import app.cgi.DailyRecommendRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.DirectSearchRequest;
import app.cgi.DurationItem;
import app.cgi.EmptyRequest;
import request.ExtraRequest;
import app.cgi.FavoriteRequest;
import app.cgi.FinalBasicRequest;
import app.cgi.FinalMarkerRequest;
import app.cgi.FinalPagedEmptyRequest;
import app.cgi.FinalSimpleRequest;
import app.cgi.FiveOneAlbumRequest;
import app.cgi.GenericRequest;
import app.cgi.GarviLinRequest;
import app.cgi.IdKeywordPagedRequest;
import app.cgi.IndexParam;
import app.cgi.ItemGroup;
import app.cgi.ItemIdPagedRequest;
import app.cgi.ItemIdRequest;
import app.cgi.KaraokeConfigItem;
import app.cgi.KaraokeLiteRequest;
import app.cgi.KeywordPagedRequest;
import app.cgi.KeywordRequest;
import app.cgi.LabeledCountRequest;
import app.cgi.LimitParam;
import app.cgi.ListOpItem;
import app.cgi.LongValueItem;
import app.cgi.LyricFlagRequest;
import app.cgi.LyricItem;
import app.cgi.LyricPagedRequest;
import app.cgi.LyricTypeRequest;
import request.MvListRequest;
import app.cgi.NameRequest;
import app.cgi.NamePagedRequest;
import app.cgi.NamedCountItem;
import app.cgi.NullItem;
import app.cgi.OffsetParam;
import app.cgi.PageInfoItem;
import app.cgi.PageRequest;
import app.cgi.PagedIdKeywordCountRequest;
import app.cgi.PagedIndexRequest;
import app.cgi.PagedItem;
import app.cgi.PagedKeywordFilterRequest;
import app.cgi.PagedKeywordSizeRequest;
import request.PagedPlainRequest;
import app.cgi.PagedRequest;
import app.cgi.PagedSearchRequest;
import app.cgi.PayBarSwitchItem;
import app.cgi.PaySwitchItem;
import app.cgi.PlainBaseRequest;
import app.cgi.PlainItem;
import app.cgi.PlainRequest;
import app.cgi.PlainTextItem;
import app.cgi.PlaylistItem;
import app.cgi.PlaylistSearchRequest;
import app.cgi.PositionRequest;
import app.cgi.PurchaseInfoItem;
import app.cgi.QualitySwitchItem;
import app.cgi.RadioChannelItem;
import app.cgi.RadioItem;
import app.cgi.RadioLengthItem;
import app.cgi.RadioMusicCountItem;
import app.cgi.RadioMusicListItem;
import app.cgi.RadioNameItem;
import app.cgi.RadioProgramItem;
import app.cgi.RadioSearchRequest;
import app.cgi.RangeItem;
import app.cgi.RecommendItem;
import app.cgi.ReservedItem;
import app.cgi.SearchKeywordItem;
import app.cgi.SearchRequest;
import app.cgi.SimpleListOpItem;
import app.cgi.SimpleRequest;
import app.cgi.SizeParam;
import request.SongCountItem;
import app.cgi.SongEditRequest;
import app.cgi.SongIdListItem;
import app.cgi.SongIdsRequest;
import app.cgi.SongInfoHolder;
import app.cgi.SongInfoItem;
import app.cgi.SongInfoPagedHolder;
import app.cgi.SongListItem;
import app.cgi.SongListRequest;
import app.cgi.SongListTypeRequest;
import app.cgi.SpacerItem;
import app.cgi.StartUpConfigItem;
import app.cgi.StubItem;
import app.cgi.StubRequest;
import app.cgi.SubtitleItem;
import app.cgi.TagItem;
import app.cgi.TagSongList;
import app.cgi.TargetIdRequest;
import app.cgi.TimestampItem;
import app.cgi.TitleItem;
import app.cgi.TotalParam;
import app.cgi.TrackIdsRequest;
import app.cgi.TryTokenRequest;
import app.cgi.VipChargeRequest;
import app.cgi.VipFeatureCheckRequest;
import app.cgi.VipSongListRequest;
import app.cgi.VoiceTipRequest;
import app.cgi.ZoneAudioRadioSongList;
import app.cgi.ZoneModuleItem;
import app.cgi.ZoneModuleListItem;
import app.cgi.ZoneMusicRadioSongList;
import app.cgi.ZoneRecommendSongListRequest;

import app.cloudlist2.BaseCloudRequest;
import app.cloudlist2.ChangedListCall;
import app.cloudlist2.ChangedListRequest;
import app.cloudlist2.FavoriteStateRequest;
import app.cloudlist2.ListDetailRequest;
import app.cloudlist2.ListSyncCall;
import app.cloudlist2.ListSyncRequest;
import app.cloudlist2.MusicIdsCall;
import app.cloudlist2.MusicIdsRequest;
import app.cloudlist2.MusicIdsUploadCall;
import app.cloudlist2.MusicIdsUploadRequest;
import app.cloudlist2.UserListCall;
import app.cloudlist2.UserListRequest;

import app.brivotia.QukuItem;
import cgi.CgiRequest;
import selratec.AlbumIdParams;
import selratec.SylaLiaParams;
import selratec.CgiRequestParams;
import selratec.FavListParams;
import selratec.FileDownloadParams;
import selratec.FmByCategoryParams;
import selratec.FmByLocationParams;
import selratec.KeywordParams;
import selratec.NameParams;
import selratec.RangeParams;
import selratec.SearchSelraTec;
import selratec.SearchParams;
import selratec.TagParams;
import selratec.UserIdParams;
import selratec.VideoSearchParams;

import app.cgi.ArtistListRequest2;
import app.cgi.BillboardListRequest2;
import app.cgi.BillboardListRequest3;
import app.cgi.ExpireTimeItem;
import app.cgi.ModelStub;
import app.cgi.NoopItem;
import app.cgi.PlainItem;
import app.cgi.PlaylistSearchRequest2;
import app.cgi.SongIdRequest;
import app.cgi.TorroLiaPlayGetParam;
import app.cgi.TorroLiaRequest;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import cn.zenrevik.application.App;
import request.ArtistCategoryRequest;
import request.CategoryRequest;
import request.IndexRequest;
import request.IndexTabRequest;
import request.KaraokeTokenRequest;
import request.LoginDialogConfigRequest;
import request.RankRequest;
import request.SceneConfigRequest;
import request.SettingConfRequest;
import request.TagAlbumRequest;
import request.TempUserInfoRequest;
import request.TrialRequest;
import selratec.FmAllCategoryParams;
import selratec.FmAllLocationParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tian0.hidden.Hidden0;
import tian0.tan;

public class UrlEncoder {
    private static final boolean debugEnabled = false;

    private static ResultParser responseParser;
    private static final List<ResponseHandler> pendingHandlers = null;

    /**
     * A parse callback whose request argument and result may both be null, so an implementation
     * has to accept a null request.
     */
    public interface ResultParser {
        @Nullable String parse(@Nullable BaseRequest request);
    }

    /**
     * Besides parse, a handler receives a result either as a JSON object or as a map, each paired
     * with a request, and every argument may be null.
     */
    public interface ResponseHandler {
        @Nullable String parse(@Nullable BaseRequest request);
        void onJsonResult(@Nullable BaseRequest request, @Nullable JSONObject jsonObject);
        void onMapResult(@Nullable BaseRequest request, @Nullable Map<String, Object> map);
    }

    /**
     * None of the native methods from here on has a Java body; the registration call in the static
     * initializer binds them to this class, and none of the Java methods below calls any of them.
     */
    private static native String A(UserListRequest data);

    private static native String A0(ZoneRecommendSongListRequest data);

    private static native String A1(FmByCategoryParams data);

    public static native String A2(SizeParam data);

    private static native String A3(OffsetParam data);

    private static native JSONObject A4(MusicIdsCall data);

    public static native String A5(String first, String second, String third, String fourth, int value);

    private static native String B(UserListCall data);

    private static native String B0(SimpleRequest data);

    private static native String B1();

    private static native String B2(ListDetailRequest data);

    private static native String B3(LyricTypeRequest data);

    private static native String B4(MusicIdsRequest data);

    public static native String B5(TrackIdsRequest data);

    private static native String C(NamedCountItem data);

    private static native String C0(PlainRequest data);

    private static native String C1(FavListParams data);

    private static native JSONObject C2(ListSyncCall data);

    public static native String C3(String text, int first, int second);

    private static native String C4(MusicIdsUploadRequest data);

    public static native String C5(AllPagedSearchRequest data);

    private static native String D(SongCountItem data);

    private static native JSONObject D0(FavoriteRequest data);

    private static native String D1(SearchParams data);

    private static native String D2(ListSyncRequest data);

    private static native String D3(BasicRequest data);

    private static native String D4(MusicIdsCall data);

    public static native String D5(FinalPagedEmptyRequest data);

    private static native String E(SongInfoItem data);

    private static native JSONObject E0(VipFeatureCheckRequest data);

    private static native String E1(NameParams data);

    private static native String E2(ListSyncCall data);

    private static native String E3(SearchSelraTec data);

    private static native String E4(MusicIdsUploadCall data);

    public static native String E5(BillboardListPagedRequest data);

    private static native JSONObject F(SongCountItem data);

    private static native String F0(BillboardDetailRequest data);

    private static native String F1(TagParams data);

    private static native String F2(PurchaseInfoItem data);

    private static native String F3(PagedRequest data);

    private static native JSONObject F4(MusicIdsUploadCall data);

    public static native String F5(RadioSearchRequest data);

    private static native JSONObject G(ReservedItem data);

    private static native String G0(VipFeatureCheckRequest data);

    private static native String G1(TagSongList data);

    private static native String G2(StartUpConfigItem data);

    private static native JSONObject G3(FinalBasicRequest data);

    public static native String G4();

    private static native String G5(PositionRequest data);

    private static native String H(SearchRequest data);

    private static native JSONObject H0(SongIdsRequest data);

    public static native String H1(String text);

    private static native String H2(AllPayUserInfoItem data);

    private static native String H3(CollectedRequest data);

    public static native String H4(BaseRequest request);

    private static native String H5(PagedIndexRequest data);

    private static native String I(ReservedItem data);

    private static native String I0(KeywordPagedRequest data);

    public static native String I1(String text, boolean flag);

    public static native String I2(long id);

    public static native String I3(String text, int first, int second);

    public static native String I4(CgiRequestParams data);

    private static native String I5(PlaylistSearchRequest data);

    public static native JSONObject J(ZoneAudioRadioSongList data);

    private static native String J0(SongIdsRequest data);

    private static native String J1(PagedItem data);

    private static native String J2(ArtistSongListItem data);

    private static native String J3(FinalBasicRequest data);

    public static native String J4(BaseRequest request);

    private static native String J5(GarviLinRequest data);

    public static native String K(ZoneAudioRadioSongList data);

    private static native String K0(FinalSimpleRequest data);

    public static native String K1(long id);

    public static native String K2(QukuItem data, int first, int second);

    public static native String K3(String text, int first, int second);

    public static native String K4(BaseRequest request);

    private static native String K5(CloudRequestBase data);

    public static native String L(int value, String first, String second, String third, String fourth, String fifth);

    public static native JSONObject L0();

    private static native String L1(ChannelIndexItem data);

    public static native String L2();

    private static native String L3(TargetIdRequest data);

    private static native JSONObject L4(PaySwitchItem data);

    private static native String L5(ArtistInfoRequest data);

    private static native JSONObject M(RadioItem data);

    public static native JSONObject M0(BaseRequest request);

    private static native JSONObject M1(AllPayBase64Item data);

    private static native JSONObject M2(CollectItem data);

    public static native String M3(String text, OnlineType type, int first, int second);

    private static native JSONObject M4(BillboardListRequest data);

    private static native String M5(AlbumInfoRequest data);

    private static native String N(TimestampItem data);

    public static native String N0();

    private static native String N1(StubItem data);

    public static native String N2();

    private static native JSONObject N3(PagedSearchRequest data);

    public static native String N4(BillboardListRequest data);

    private static native String N5(int first, int second, int third, BaseRequest request);

    private static native String O(RadioItem data);

    private static native String O0(BaseRequest request);

    private static native String O1(AllPayBase64Item data);

    private static native String O2();

    private static native String O3(AlbumSearchRequest data);

    public static native String O4(PaySwitchItem data);

    private static native String O5(MvListRequest data);

    public static native String P(RangeItem data);

    private static native String P0(String text);

    private static native JSONObject P1(NullItem data);

    public static native String P2();

    private static native String P3(PagedSearchRequest data);

    public static native JSONObject P4(IdKeywordPagedRequest data);

    private static native String P5(int first, int second, int third);

    private static native JSONObject Q(ActionItem data);

    public static native JSONObject Q0(JSONObject json);

    private static native String Q1(ArtistList data);

    public static native String Q2(long id, int first, int second, String text);

    public static native String Q3(String text, int first, int second);

    public static native String Q4(long id, int first, int second);

    public static native String Q5();

    public static native String R(ZoneModuleListItem data);

    public static native JSONObject R0(JSONObject json, BaseRequest request);

    private static native String R1(NullItem data);

    public static native String R2(String text);

    private static native String R3(CollectStatusRequest data);

    public static native String R4(IdKeywordPagedRequest data);

    public static native String R5(QukuItem data, String text, int first, int second);

    public static native String S(ActionItem data);

    public static native String S0(long id);

    public static native String S1(int first, int second, int third);

    private static native String S2(RadioMusicListItem data);

    private static native String S3(VideoSearchParams data);

    private static native JSONObject S4(UserListCall data);

    public static native String S5(String text);

    private static native String T(ZoneModuleItem data);

    public static native String T0();

    private static native String T1();

    public static native String T2(int first, int second);

    public static native String T3();

    public static native String T4(String first, String second);

    private static native String U(PageInfoItem data);

    private static native long U0();

    private static native JSONObject U1(PlainItem data);

    private static native String U2(SongListRequest data);

    public static native String U3(boolean flag);

    private static native JSONObject U4(DirectSearchRequest data);

    private static native String V(ZoneMusicRadioSongList data);

    private static native String V0(VipSongListRequest data);

    private static native String V1(StubRequest data);

    private static native String V2(RadioMusicCountItem data);

    public static native String V3();

    private static native String V4(DirectSearchRequest data);

    private static native String W(GenericRequest data);

    private static native String W0(DailyDiscoveryRequest data);

    private static native JSONObject W1(AllPayConfigItem data);

    private static native String W2(ArtistSongListRequest data);

    public static native String W3();

    private static native String W4(UserIdParams data);

    public static native String X(String first, String second, String third, String fourth);

    private static native String X0(ItemIdRequest data);

    private static native String X1(AllPayConfigItem data);

    public static native String X2(SylaLiaMvItem data);

    private static native JSONObject X3(RecommendItem data);

    private static native String X4(RangeParams data);

    public static native String Y();

    private static native String Y0(PlainBaseRequest data);

    private static native String Y1(ArtistListRequest data);

    public static native String Y2(String first, String second, String third);

    private static native String Y3(BillboardListItem data);

    private static native String Y4(FileDownloadParams data);

    public static native String Z(long id);

    public static native String Z0();

    public static native String Z1();

    private static native JSONObject Z2();

    private static native String Z3(RecommendItem data);

    private static native String Z4(AlbumIdParams data);

    public static native String a(StringBuilder builder);

    public static native String a0(String first, String second, boolean flag);

    private static native String a1(DailyHotRequest data);

    private static native String a2(SubtitleItem data);

    private static native String a3();

    private static native String a4(ArtistSearchRequest data);

    private static native String a5(SylaLiaParams data);

    public static native StringBuilder b(String text, long id);

    private static native String b0(RadioProgramItem data);

    public static native String b1(int value, String text);

    public static native String b2();

    public static native JSONObject b3(BaseRequest request);

    public static native String b4(String text, long id, int first, int second);

    public static native String b5(long id, int first, int second);

    private static native String c(int[] values);

    private static native String c0(TagItem data);

    public static native String c1();

    public static native String c2(int value);

    public static native JSONObject c3(int value, String text, boolean flag, MusicChargeTask task, BaseRequest request);

    private static native JSONObject c4(PageRequest data);

    public static native String c5(long id);

    private static native String d(String text);

    private static native String d0(RadioChannelItem data);

    private static native String d1(FavoriteStateRequest data);

    private static native String d2(DailyReviewRequest data);

    public static native String d3();

    public static native String d4(PageRequest data);

    public static native String d5();

    private static native String e(String text);

    private static native JSONObject e0(JSONObject json, CloudMusicList musicList, int first, int second);

    public static native String e1(int first, int second, int third, int fourth);

    private static native String e2(FavoriteRequest data);

    public static native String e3();

    private static native JSONObject e4(SearchKeywordItem data);

    public static native String e5();

    private static native String f(String text);

    private static native JSONObject f0(ChangedListRequest data);

    public static native String f1(VoiceTipRequest data);

    public static native String f2(String first, String second, String third);

    public static native JSONObject f3(LyricItem data);

    public static native String f4(SearchKeywordItem data);

    public static native String f5(String text);

    public static native String g(String text, byte[] bytes);

    private static native JSONObject g0(ChangedListCall data);

    private static native String g1();

    public static native String g2(String first, String second, boolean flag);

    public static native JSONObject g3(ArtistPagedRequest data);

    public static native String g4();

    public static native String g5();

    public static native String h(String first, String second);

    private static native String h0(ChangedListRequest data);

    private static native String h1(DailyRecommendRequest data);

    private static native String h2(IndexParam data);

    public static native String h3();

    private static native String h4(BillboardRequest data);

    public static native String h5(QukuItem data, int first, int second);

    private static native String i(String text);

    private static native String i0(ChangedListCall data);

    private static native JSONObject i1(DailyNewRequest data);

    private static native String i2(KaraokeConfigItem data);

    private static native String i3(SongEditRequest data);

    public static native String i4(long id, String first, String second, String third, int value);

    public static native String i5(PagedIdKeywordCountRequest data);

    private static native String j(String text);

    public static native String j0();

    private static native String j1(LimitParam data);

    private static native JSONObject j2(StartUpConfigItem data);

    public static native String j3(String text);

    public static native String j4(PlainItem data);

    public static native String j5(String first, String second, String third, String fourth);

    public static native String k(long id);

    private static native String k0(KeywordParams data);

    private static native String k1(DailyNewRequest data);

    private static native String k2(SpacerItem data);

    public static native String k3(OnlineType type, long id, int first, int second, String text, String extra,
            String detail, int third, long extraId);

    public static native String k4(long id, String first, String second, String third, String fourth, String fifth,
            long extraId, DownloadProxy.DownType downType, String sixth);

    private static native String k5(ItemIdPagedRequest data);

    public static native String l();

    public static native String l0(String first, String second);

    private static native JSONObject l1(PageInfoItem data);

    public static native String l2(long id, String first, String second, String third, int value);

    private static native String l3(LyricPagedRequest data);

    private static native String l4(PagedKeywordFilterRequest data);

    public static native String l5(boolean flag);

    private static native String m();

    public static native String m0(FinalMarkerRequest data);

    private static native JSONObject m1(GenericRequest data);

    public static native String m2(Music music);

    private static native String m3(CategoryItemRequest data);

    private static native JSONObject m4(NameRequest data);

    private static native String m5(ExtraRequest data);

    public static native String n(CgiRequest data);

    public static native String n0(String first, String second);

    private static native String n1(FmByLocationParams data);

    public static native String n2(SylaLiaParams data, boolean flag);

    private static native String n3(SongInfoHolder data);

    public static native String n4();

    public static native String n5(String text);

    private static native String o(long id);

    public static native String o0(String text, int first, int second);

    private static native String o1(KeywordRequest data);

    private static native String o2(KaraokeLiteRequest data);

    public static native String o3(int first, int[] values, int second, long id, int third, String text);

    public static native String o4();

    public static native String o5(String text, boolean flag);

    private static native String p(LongValueItem data);

    private static native JSONObject p0(RadioNameItem data);

    private static native String p1(TotalParam data);

    private static native String p2(SongIdListItem data);

    private static native String p3(PagedPlainRequest data);

    public static native String p4();

    private static native String p5(BatchDeleteRequest data);

    private static native String q(TitleItem data);

    private static native String q0(SimpleListOpItem data);

    private static native JSONObject q1(AlbumItem data);

    private static native String q2(AlbumArtistItem data);

    private static native String q3(SongListTypeRequest data);

    public static native String q4();

    private static native String q5(FiveOneAlbumRequest data);

    private static native JSONObject r(ContentInfo data);

    private static native String r0(RadioNameItem data);

    private static native String r1(LabeledCountRequest data);

    private static native String r2(ListOpItem data);

    private static native String r3(LyricFlagRequest data);

    private static native String r4(ArtistPagedSearchRequest data);

    private static native String r5(VipChargeRequest data);

    private static native String s(ItemGroup data);

    private static native JSONObject s0(CountParam data);

    private static native String s1(BillboardMusicList data);

    private static native JSONObject s2(ListOpItem data);

    public static native String s3();

    private static native String s4(BillboardPagedRequest data);

    private static native String s5(AllSearchRequest data);

    private static native String t(ContentInfo data);

    private static native String t0(CountParam data);

    public static native String t1(AlbumHolder data);

    private static native JSONObject t2(AlbumSongsItem data);

    private static native JSONObject t3(SongListItem data);

    private static native String t4(PagedKeywordSizeRequest data);

    private static native String t5(BatchDeletePagedRequest data);

    public static native String u(CountItem data);

    public static native String u0(int value, String first, String second);

    private static native JSONObject u1(AlbumHolder data);

    private static native String u2(PlainTextItem data);

    public static native String u3();

    public static native String u4();

    private static native String u5(AlbumListRequest data);

    private static native String v(ClassifyRecommendItem data);

    public static native String v0();

    public static native String v1(PayBarSwitchItem data);

    private static native String v2(AlbumSongsItem data);

    public static native String v3(long id);

    public static native String v4(QukuItem data, long id);

    public static native JSONObject v5();

    private static native JSONObject w(DurationItem data);

    private static native String w0(TryTokenRequest data);

    public static native String w1(AlbumHolder data);

    private static native String w2(AlbumItem data);

    private static native String w3(SongInfoPagedHolder data);

    public static native String w4(String first, String second, String third, String fourth, int value);

    public static native JSONObject w5(BaseRequest request);

    private static native String x(DurationItem data);

    public static native String x0(String text);

    public static native String x1(QualitySwitchItem data);

    private static native JSONObject x2(RadioLengthItem data);

    private static native String x3(CategoryItemPagedRequest data);

    public static native String x4(long id);

    private static native String x5();

    private static native JSONObject y(PlaylistItem data);

    public static native String y0(int value, String text);

    private static native String y1(BlankItem data);

    public static native String y2(long id);

    public static native String y3(String text, int first, int second);

    private static native String y4(NamePagedRequest data);

    private static native String y5(boolean flag, Map<String, Object> map);

    private static native String z(PlaylistItem data);

    private static native String z0(BaseCloudRequest data);

    private static native String z1(EmptyRequest data);

    public static native String z2(List<Long> ids);

    private static native JSONObject z3(LyricTypeRequest data);

    public static native String z4(String text);

    public static native String z5(String text);

    // The URLs of the content requests are built here in Java from the URL tables (KuwoUrls) and
    // the request's own fields; the natives above stay bound to the protector's library.

    private static final String TAG = "UrlEncoder";

    /**
     * The URL of a content request: the endpoint its type stands for, with the request's fields.
     * Returns null for a type that has no endpoint, which HttpTask reports as a URL error.
     */
    public static String buildUrl(CgiRequestParams params) {
        // A null params fails the instanceof test and falls to buildParamsUrl, where every check
        // also fails, so null gives a null URL.
        String url;
        if (params instanceof BaseRequest) {
            url = buildRequestUrl((BaseRequest) params);
        } else {
            url = buildParamsUrl(params);
        }
        // The class name is null-guarded only for the log; a null URL is logged as the text null
        // and is still returned.
        LogManager.debug(TAG, "buildUrl " + (params == null ? null : params.getClass().getSimpleName()) + ": " + url);
        return url;
    }

    /**
     * The JSON body of the cloud list calls that are posted: the list and the music ids with the
     * stored login.
     */
    public static JSONObject toJson(BaseRequest request) {
        // The object is filled in a fixed order: the login fields and version come first, then the
        // fields of whichever cloud list type matches; any other request type gets only those
        // first three.
        JSONObject json = new JSONObject();
        try {
            // uid uses the same preference key as loginUid and sid is read the same way, so
            // neither value is cached in this class and each body sees the current stored login.
            json.put("uid", MultiProcessPrefs.getStringValue("", "login_uid", ""));
            json.put("sid", MultiProcessPrefs.getStringValue("", "login_sid", ""));
            json.put("ver", AppConfig.getVersionName());
            // Both changed-list types share one layout, and their URL carries only pn and rn, so
            // the list's pid, sig and version exist only in this body.
            if (request instanceof ChangedListRequest || request instanceof ChangedListCall) {
                CloudMusicList list = request instanceof ChangedListRequest
                        ? ((ChangedListRequest) request).getList() : ((ChangedListCall) request).getList();
                // A missing list drops pid, sig and listVer but still sends the paging fields
                // below.
                if (list != null) {
                    json.put("pid", list.getPid());
                    json.put("sig", list.getSig());
                    json.put("listVer", list.getVersion());
                }
                json.put("pn", request.getPn());
                json.put("rn", request.getRn());
            } else if (request instanceof ListSyncCall) {
                // The URL built for ListSyncCall is the bare endpoint, so the list id, name and
                // action appear only here.
                ListSyncCall call = (ListSyncCall) request;
                json.put("pid", call.getListId());
                json.put("name", call.getListName());
                json.put("op", call.getActionName());
            } else if (request instanceof MusicIdsUploadCall) {
                // The URL built for MusicIdsUploadCall carries no fields either; the ids go here
                // as a JSON array of numbers through toJsonArray, and a null id array becomes [].
                MusicIdsUploadCall call = (MusicIdsUploadCall) request;
                json.put("pid", call.getListId());
                json.put("ids", toJsonArray(call.getMusicIds()));
                json.put("op", call.getListName());
            } else if (request instanceof UserListCall) {
                // Only UserListCall sends a user id; UserListRequest shares its URL branch but
                // ends up here with just the common three fields.
                json.put("userId", ((UserListCall) request).getUserId());
            }
        } catch (JSONException e) {
            // A failing put stops filling at that field; the part-built object is still returned,
            // so the result is never null.
            LogManager.errorWithThrowable(TAG, " m:toJson", e);
        }
        return json;
    }

    /** The client log upload (posted). */
    public static String getClientLogUrl() {
        return plain(KuwoUrls.getLogUrl(), "type", "clientlog", "source", DeviceUtils2.installFileName,
                "user", DeviceUtils2.getUniqueId());
    }

    /** The realtime log upload (posted); background marks logs sent while the app is not shown. */
    public static String getRealtimeLogUrl(boolean background) {
        // bg is sent as 1 or 0, not true or false; a background upload gives type=realtimelog&bg=1
        // followed by source and user.
        return plain(KuwoUrls.getLogUrl(), "type", "realtimelog", "bg", background ? 1 : 0,
                "source", DeviceUtils2.installFileName, "user", DeviceUtils2.getUniqueId());
    }

    /**
     * Whether the client's address has copyright (text lines RESULT=, IP=, DOMAIN=, CopyrightInfo).
     */
    public static String getCopyrightUrl() {
        return plain(KuwoUrls.getMobiUrl(), "type", "ipdomain", "source", DeviceUtils2.installFileName,
                "user", DeviceUtils2.getUniqueId());
    }

    /** Reports this device as activated for the forced login. */
    public static String getReportActivateUrl() {
        // With no fields given, the encrypted query carries only the common JSON.
        return encrypted(KuwoUrls.MiscConfigUrls.getStrongActivationUrl());
    }

    /** The trial play url of a song. */
    public static String createTryMusicUrl(long rid) {
        // rid goes into the encrypted JSON as a number.
        return encrypted(KuwoUrls.getTryUrl(), "rid", rid);
    }

    /**
     * The login by a client app's token: the token service answers the uid and sid. The host
     * already follows App.isDebugServer(), the flag the callers pass.
     */
    public static String getTokenUrl(String appId, String token, boolean debug) {
        // appId and token are URL-encoded as plain pairs, so a token holding + or / is sent as %2B
        // or %2F.
        return plain(KuwoUrls.LoginUrls.getDecryptTokenUrl(), "appId", appId, "token", token);
    }

    /** The token login of a client that holds a key: the same fields, encrypted. */
    public static String getTokenUrlWithKey(String appId, String token, boolean debug) {
        // Same endpoint and field names as getTokenUrl; only the encoding differs, since the pairs
        // go into the encrypted JSON.
        return encrypted(KuwoUrls.LoginUrls.getDecryptTokenUrl(), "appId", appId, "token", token);
    }

    /** The mobile login (login type 6, SMS) of a number its operator has confirmed. */
    public static String buildMobileLoginUrl(String operator, String mobileNumber, String encodeId) {
        // The three pairs are joined first and then URL-encoded as one piece, so their = and &
        // reach the URL as %3D and %26, and nothing is inserted between the table URL and that
        // text.
        return KuwoUrls.LoginUrls.getSmsLoginUrl() + encode("operator=" + operator + "&mobile=" + mobileNumber
                + "&encodeId=" + encodeId);
    }

    /** The parameters of a request as text, for error reports: the url they make. */
    public static String encodeParams(CgiRequestParams params) {
        // Building the URL again for a report also logs it through buildUrl.
        return buildUrl(params);
    }

    /** URL-encodes the text as UTF-8; null gives "". */
    public static String encode(String text) {
        return urlEncode(text, "UTF-8");
    }

    /** URL-encodes the text in the charset; null gives "", an unknown charset the text itself. */
    public static String urlEncode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            // URLEncoder turns spaces into + and escapes reserved characters; in UTF-8, "a b&c"
            // becomes "a+b%26c".
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name returns the text unencoded, so any reserved characters
            // in it go into the query as they are.
            return text;
        }
    }

    /**
     * Dispatch is by first match in a fixed order. A type that also extends an earlier-listed type
     * takes that earlier branch, so a new branch must go above any branch its type also matches.
     * The request's getters are read anew on each call.
     */
    private static String buildRequestUrl(BaseRequest r) {
        // Searches
        if (r instanceof AllSearchRequest) {
            AllSearchRequest q = (AllSearchRequest) r;
            // The artist field carries the song name and the album field the artist (BasicModeApi).
            return encrypted(KuwoUrls.MainApiUrls.getSearchMusicUrl(), "pn", q.getPn(), "rn", q.getRn(),
                    "key", q.getKeyword(), "songName", q.getArtist(), "artist", q.getAlbum());
        }
        // The album, artist and playlist searches share one layout: pn, rn and key, each sent to
        // its own search endpoint.
        if (r instanceof AlbumSearchRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getSearchAlbumUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "key", ((AlbumSearchRequest) r).getKeyword());
        }
        if (r instanceof ArtistSearchRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getSearchArtistUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "key", ((ArtistSearchRequest) r).getKeyword());
        }
        // The paged artist search reuses the endpoint and fields of the artist search above, so
        // the two differ only in request type.
        if (r instanceof ArtistPagedSearchRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getSearchArtistUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "key", ((ArtistPagedSearchRequest) r).getKeyword());
        }
        if (r instanceof PlaylistSearchRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getSearchByKeyUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "key", ((PlaylistSearchRequest) r).getKeyword());
        }
        // Both playlist search types go to the same endpoint with the same fields.
        if (r instanceof PlaylistSearchRequest2) {
            return encrypted(KuwoUrls.MainApiUrls.getSearchByKeyUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "key", ((PlaylistSearchRequest2) r).getKeyword());
        }
        // The direct search sends only the keyword, with no paging.
        if (r instanceof DirectSearchRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getSearchDirectUrl(), "key", ((DirectSearchRequest) r).getKeyword());
        }
        // This endpoint names its keyword k, not key as the searches above do.
        if (r instanceof SearchKeywordItem) {
            return encrypted(KuwoUrls.MainApiUrls.getSearchByKeywordUrl(), "k", ((SearchKeywordItem) r).getKeyword());
        }
        // A StubItem asks for hot keywords with paging only.
        if (r instanceof StubItem) {
            return encrypted(KuwoUrls.MainApiUrls.getHotKeywordUrl(), "rn", r.getRn(), "pn", r.getPn());
        }
        // Song lists
        if (r instanceof SongListItem) {
            // The list key is sent as pid, together with the filter type and paging.
            SongListItem q = (SongListItem) r;
            return encrypted(KuwoUrls.MainApiUrls.getMusicByPidUrl(), "pn", q.getPn(), "rn", q.getRn(),
                    "pid", q.getListKey(), "filterType", q.getFilterType());
        }
        if (r instanceof ItemIdRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getPlaylistByPidUrl(), "pid", ((ItemIdRequest) r).getItemId());
        }
        if (r instanceof TagSongList) {
            return encrypted(KuwoUrls.MainApiUrls.getPlaylistByTagIdUrl(), "tagId", ((TagSongList) r).getTagValue(),
                    "pn", r.getPn(), "rn", r.getRn());
        }
        // v is fixed at 2 for every recommendation request, and sort carries the list type.
        if (r instanceof SongListTypeRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getPlaylistRecommendUrl(), "rn", r.getRn(), "pn", r.getPn(),
                    "sort", ((SongListTypeRequest) r).getListType(), "v", 2);
        }
        // BlankItem and ClassifyRecommendItem send only the common JSON; their endpoints take no
        // request fields.
        if (r instanceof BlankItem) {
            return encrypted(KuwoUrls.MainApiUrls.getClassifyTagUrl());
        }
        if (r instanceof ClassifyRecommendItem) {
            return encrypted(KuwoUrls.MainApiUrls.getPlaylistInfoListUrl());
        }
        // The request's type is sent under the name zone_id.
        if (r instanceof VipSongListRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getVipZoneUrl(), "zone_id", ((VipSongListRequest) r).getType(),
                    "pn", r.getPn(), "rn", r.getRn());
        }
        // pid carries the target list and op the operation name from getOpName.
        if (r instanceof SimpleListOpItem) {
            SimpleListOpItem q = (SimpleListOpItem) r;
            return encrypted(KuwoUrls.MainApiUrls.getLikePlaylistUrl(), "pid", q.getTarget(), "op", q.getOpName());
        }
        // Daily recommendations
        if (r instanceof DailyDiscoveryRequest) {
            // The three daily feeds send a page number and the install channel, but no page size.
            return encrypted(KuwoUrls.MainApiUrls.getGxhMcUrl(), "pn", r.getPn(), "channel", DeviceUtils2.installChannel);
        }
        if (r instanceof DailyHotRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getGxhHotUrl(), "pn", r.getPn(), "channel", DeviceUtils2.installChannel);
        }
        if (r instanceof DailyReviewRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getGxhReviewUrl(), "pn", r.getPn(), "channel", DeviceUtils2.installChannel);
        }
        // Charts
        if (r instanceof BillboardRequest) {
            // Chart detail takes the chart id as id; BillboardRequest and BillboardMusicList build
            // identical URLs.
            return encrypted(KuwoUrls.MainApiUrls.getBangDetailUrl(), "id", ((BillboardRequest) r).getBillboardId(),
                    "pn", r.getPn(), "rn", r.getRn());
        }
        if (r instanceof BillboardMusicList) {
            return encrypted(KuwoUrls.MainApiUrls.getBangDetailUrl(), "id", ((BillboardMusicList) r).getBillboardId(),
                    "pn", r.getPn(), "rn", r.getRn());
        }
        if (r instanceof BillboardListRequest3) {
            // This chart type sends its offset under the id field.
            return encrypted(KuwoUrls.MainApiUrls.getBangInfoRefUrl(), "id", ((BillboardListRequest3) r).getOffset(),
                    "pn", r.getPn(), "rn", r.getRn());
        }
        if (r instanceof BillboardListRequest2) {
            // The chart ids are sent as one comma-joined string, so {3, 8} gives "3,8" and a null
            // array gives an empty string.
            return encrypted(KuwoUrls.MainApiUrls.getBangListUrl(), "ids", join(((BillboardListRequest2) r).getBillboardIds()));
        }
        // Either of these types fetches the full chart list with paging only.
        if (r instanceof BillboardListRequest || r instanceof BillboardListItem) {
            return encrypted(KuwoUrls.MainApiUrls.getAllBangListUrl(), "pn", r.getPn(), "rn", r.getRn());
        }
        // Artists
        if (r instanceof ArtistInfoRequest) {
            // ArtistInfoRequest and NameRequest share the artist info endpoint and both fill its
            // id field, one with the artist id and the other with the name.
            return encrypted(KuwoUrls.MainApiUrls.getArtistInfoUrl(), "id", ((ArtistInfoRequest) r).getArtistId());
        }
        if (r instanceof NameRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getArtistInfoUrl(), "id", ((NameRequest) r).getName());
        }
        if (r instanceof ArtistSongListItem) {
            ArtistSongListItem q = (ArtistSongListItem) r;
            // The artist music and artist album endpoints take the same id, name and paging; only
            // the music request adds sort.
            return encrypted(KuwoUrls.MainApiUrls.getArtistMusicUrl(), "pn", q.getPn(), "rn", q.getRn(),
                    "id", q.getArtistId(), "artist", q.getArtistName(), "sort", q.getSort());
        }
        if (r instanceof ArtistSongListRequest) {
            ArtistSongListRequest q = (ArtistSongListRequest) r;
            return encrypted(KuwoUrls.MainApiUrls.getArtistAlbumUrl(), "pn", q.getPn(), "rn", q.getRn(),
                    "id", q.getArtistId(), "artist", q.getArtistName());
        }
        if (r instanceof ArtistListRequest2) {
            // The classification request sends category and prefix before the paging pair.
            ArtistListRequest2 q = (ArtistListRequest2) r;
            return encrypted(KuwoUrls.MainApiUrls.getArtistClassifyUrl(), "category", q.getCategory(),
                    "prefix", q.getPrefix(), "pn", q.getPn(), "rn", q.getRn());
        }
        // The two artist type lists use different URL tables and send no fields.
        if (r instanceof ArtistList) {
            return encrypted(KuwoUrls.MainApiUrls.getSingerTypeListUrl());
        }
        if (r instanceof ArtistCategoryRequest) {
            return encrypted(KuwoUrls.SimpleApiUrls.getArtistTypeUrl());
        }
        // Subscribing sends the target as id and the operation name as op.
        if (r instanceof ActionItem) {
            ActionItem q = (ActionItem) r;
            return encrypted(KuwoUrls.MainApiUrls.getSubscribeArtistUrl(), "id", q.getTarget(), "op", q.getOpName());
        }
        // TargetIdRequest sends its target under the name albumId.
        if (r instanceof TargetIdRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getAlbumArtistsUrl(), "albumId", ((TargetIdRequest) r).getTargetId());
        }
        if (r instanceof LongValueItem) {
            return encrypted(KuwoUrls.MainApiUrls.getArtistByRidUrl(), "rid", ((LongValueItem) r).getValue());
        }
        // Albums
        if (r instanceof AlbumInfoRequest) {
            // Single album info takes id; SongIdsRequest reaches the same endpoint with a
            // comma-joined ids field instead.
            return encrypted(KuwoUrls.MainApiUrls.getAlbumInfoUrl(), "id", ((AlbumInfoRequest) r).getAlbumId());
        }
        if (r instanceof SongIdsRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getAlbumInfoUrl(), "ids", join(((SongIdsRequest) r).getSongIds()));
        }
        // AlbumItem and AlbumSongsItem build the same album music URL.
        if (r instanceof AlbumItem) {
            return encrypted(KuwoUrls.MainApiUrls.getAlbumMusicUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "id", ((AlbumItem) r).getAlbumId());
        }
        if (r instanceof AlbumSongsItem) {
            return encrypted(KuwoUrls.MainApiUrls.getAlbumMusicUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "id", ((AlbumSongsItem) r).getAlbumId());
        }
        if (r instanceof TagAlbumRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getDigestAlbumUrl(), "tagId", ((TagAlbumRequest) r).getTagId());
        }
        // Unlike the other album branches, this one uses plain pairs, with op fixed to policy and
        // uid taken from the stored login.
        if (r instanceof AlbumHolder) {
            // Album prices come from the pay server as for audiobooks (ChangtingUrlUtils.policyUrl).
            return plain(KuwoUrls.MainApiUrls.getMusicPayUrl(), "op", "policy", "uid", loginUid(),
                    "albumids", ((AlbumHolder) r).getAlbumId());
        }
        // The shopping list is fixed to album purchases and is paged.
        if (r instanceof AllPayUserInfoItem) {
            return encrypted(KuwoUrls.VipUrls.getShoppingUrl(), "pType", "album", "pn", r.getPn(), "rn", r.getRn());
        }
        // These two send the device's unique id rather than a login, and the music list also adds
        // the album id.
        if (r instanceof FiveOneAlbumRequest) {
            return encrypted(KuwoUrls.MusicLikeUrls.getAlbum501Url(), "devId", DeviceUtils2.getUniqueId());
        }
        if (r instanceof AlbumListRequest) {
            return encrypted(KuwoUrls.MusicLikeUrls.getAlbum501MusicUrl(), "devId", DeviceUtils2.getUniqueId(),
                    "albumId", ((AlbumListRequest) r).getAlbumId());
        }
        // Songs
        if (r instanceof TrackIdsRequest) {
            // Track ids go comma-joined in ids, so an empty or null array sends ids as an empty
            // string.
            return encrypted(KuwoUrls.MainApiUrls.getQueryAllMusicUrl(), "ids", join(((TrackIdsRequest) r).getTrackIds()));
        }
        if (r instanceof ExpireTimeItem) {
            // The rid is prefixed with MUSIC_ before encoding, so rid 42 gives RID=MUSIC_42,
            // followed by fixed rformat and encoding pairs.
            return plain(KuwoUrls.getSearchUrl(), "RID", "MUSIC_" + ((ExpireTimeItem) r).getRid(),
                    "rformat", "json", "encoding", "utf8");
        }
        if (r instanceof SongIdRequest) {
            // This plain query identifies the device by its app uid, not by the stored login uid
            // that loginUid reads.
            return plain(KuwoUrls.getMobiUrl(), "type", "get_jm_info_m", "id", ((SongIdRequest) r).getSongId(),
                    "prod", DeviceUtils2.playerName, "source", DeviceUtils2.installFileName, "uid", DeviceUtils2.getAppUid());
        }
        // Liking a song sends its rid and the operation name.
        if (r instanceof ListOpItem) {
            ListOpItem q = (ListOpItem) r;
            return encrypted(KuwoUrls.MusicLikeUrls.getMusicLikeUrl(), "rid", q.getTarget(), "op", q.getOpName());
        }
        // Collect status is requested for a category and an item id.
        if (r instanceof CategoryItemRequest) {
            CategoryItemRequest q = (CategoryItemRequest) r;
            return encrypted(KuwoUrls.MainApiUrls.getCollectStatusUrl(), "type", q.getCategory(), "id", q.getItemId());
        }
        // The karaoke info and karaoke config requests use different tables; the config request
        // sends only its version.
        if (r instanceof KaraokeTokenRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getAccompanyInfoUrl(), "rid", ((KaraokeTokenRequest) r).getMusicId());
        }
        if (r instanceof KaraokeConfigItem) {
            return encrypted(KuwoUrls.getAccompanyConfigUrl(), "version", ((KaraokeConfigItem) r).getVersion());
        }
        // A try token is requested for a type and a music rid.
        if (r instanceof TryTokenRequest) {
            TryTokenRequest q = (TryTokenRequest) r;
            return encrypted(KuwoUrls.MainApiUrls.getTryTokenUrl(), "type", q.getType(), "rid", q.getMusicId());
        }
        // Radio and zones
        if (r instanceof RadioMusicListItem) {
            // The radio key is sent as id, together with paging.
            return encrypted(KuwoUrls.MainApiUrls.getRadioMusicUrl(), "pn", r.getPn(), "rn", r.getRn(),
                    "id", ((RadioMusicListItem) r).getRadioKey());
        }
        // The three zone types differ only in the zone id passed to zoneUrl: 71, 72 or 160.
        if (r instanceof ZoneMusicRadioSongList) {
            return zoneUrl(71, r);
        }
        if (r instanceof ZoneAudioRadioSongList) {
            return zoneUrl(72, r);
        }
        if (r instanceof RadioItem) {
            return zoneUrl(160, r);
        }
        // This request sends only its zone value.
        if (r instanceof GarviLinRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getGarviLinUrl(), "zone", ((GarviLinRequest) r).getZone());
        }
        // The range goes as start and end, taken unchanged from the item.
        if (r instanceof RangeItem) {
            RangeItem q = (RangeItem) r;
            return encrypted(KuwoUrls.MainApiUrls.getModelContentUrl(), "start", q.getStart(), "end", q.getEnd());
        }
        // PlainItem sends only the common JSON.
        if (r instanceof PlainItem) {
            return encrypted(KuwoUrls.MainApiUrls.getSoundSceneListUrl());
        }
        // Youth mode
        if (r instanceof CategoryRequest) {
            // The youth mode branches all use the child model table; the index and tab requests
            // send no fields.
            return encrypted(KuwoUrls.ChildModelUrls.getChildModelIndexUrl(), "id", ((CategoryRequest) r).getCategoryId());
        }
        if (r instanceof IndexRequest) {
            return encrypted(KuwoUrls.ChildModelUrls.getRankTitleUrl());
        }
        if (r instanceof IndexTabRequest) {
            return encrypted(KuwoUrls.ChildModelUrls.getAllClassifyUrl());
        }
        // Rank data sends its type before the paging pair.
        if (r instanceof RankRequest) {
            return encrypted(KuwoUrls.ChildModelUrls.getRankDataUrl(), "type", ((RankRequest) r).getType(),
                    "pn", r.getPn(), "rn", r.getRn());
        }
        // An item id request here fetches the album list under that id, with paging.
        if (r instanceof ItemIdPagedRequest) {
            return encrypted(KuwoUrls.ChildModelUrls.getChildModelAlbumListUrl(), "id", ((ItemIdPagedRequest) r).getItemId(),
                    "pn", r.getPn(), "rn", r.getRn());
        }
        // Pay switches, VIP and configuration
        if (r instanceof PaySwitchItem) {
            // The pay switch sends only the common JSON; the pay bar switch below adds the item's
            // text as id.
            return encrypted(KuwoUrls.MiscConfigUrls.getPaySwitchUrl());
        }
        if (r instanceof PayBarSwitchItem) {
            return encrypted(KuwoUrls.MiscConfigUrls.getPayBarSwitchUrl(), "id", ((PayBarSwitchItem) r).getText());
        }
        // Trial and scene config requests share one switch URL and both send no fields, so they
        // build the same URL.
        if (r instanceof TrialRequest || r instanceof SceneConfigRequest) {
            return encrypted(KuwoUrls.MiscConfigUrls.getTrySwitchUrl());
        }
        if (r instanceof VoiceTipRequest) {
            return encrypted(KuwoUrls.MiscConfigUrls.getVoiceTipSwitchUrl());
        }
        if (r instanceof SettingConfRequest) {
            return encrypted(KuwoUrls.MiscConfigUrls.getSettingUrl());
        }
        if (r instanceof NoopItem) {
            return encrypted(KuwoUrls.MiscConfigUrls.getStrongLoginConfigUrl());
        }
        // The feedback text is sent as content inside the encrypted JSON, so it gets no URL
        // encoding of its own here.
        if (r instanceof PlainTextItem) {
            return encrypted(KuwoUrls.MiscConfigUrls.getFeedbackQrCodeUrl(), "content", ((PlainTextItem) r).getText());
        }
        // The index is sent under the name type.
        if (r instanceof IndexParam) {
            return encrypted(KuwoUrls.MainApiUrls.getLink7VipUrl(), "type", ((IndexParam) r).getIndex());
        }
        // The VIP icon is requested for a position.
        if (r instanceof PositionRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getVipIconUrl(), "position", ((PositionRequest) r).getPosition());
        }
        if (r instanceof LoginDialogConfigRequest) {
            return encrypted(KuwoUrls.MainApiUrls.getDiversionConfigUrl());
        }
        if (r instanceof TempUserInfoRequest) {
            return encrypted(KuwoUrls.LoginUrls.getVuserUrl());
        }
        // The startup config adds the stored login uid, the channel tag and the car model, and a
        // null model is sent as an empty string.
        if (r instanceof ModelStub) {
            String carModel = App.getInstance().getCarModel();
            return encrypted(KuwoUrls.getStartupConfigInfoUrl(), "uid", loginUid(), "channel", AppConfig.getChannelTag(),
                    "carModel", carModel == null ? "" : carModel);
        }
        // Cross-device play queue
        if (r instanceof TorroLiaPlayGetParam) {
            // Pull and report use separate URLs but the same two fields, both taken from the
            // request rather than from the stored login.
            TorroLiaPlayGetParam q = (TorroLiaPlayGetParam) r;
            return encrypted(KuwoUrls.LazyContinuationUrls.getContinuationPullUrl(), "appUid", q.getAppUid(), "loginUid", q.getLoginUid());
        }
        if (r instanceof TorroLiaRequest) {
            TorroLiaRequest q = (TorroLiaRequest) r;
            return encrypted(KuwoUrls.LazyContinuationUrls.getContinuationReportUrl(), "appUid", q.getAppUid(), "loginUid", q.getLoginUid());
        }
        // Cloud drive and cloud lists
        if (r instanceof PageInfoItem) {
            // The cloud drive list sends paging only.
            return encrypted(KuwoUrls.MainApiUrls.getCloudListUrl(), "pn", r.getPn(), "rn", r.getRn());
        }
        // For changed-list requests this URL carries paging only; the list's pid, sig and version
        // are added by toJson.
        if (r instanceof ChangedListRequest || r instanceof ChangedListCall) {
            return encrypted(KuwoUrls.PlaylistSyncUrls.getChangedMusicListUrl(), "pn", r.getPn(), "rn", r.getRn());
        }
        // ListSyncRequest carries the list id, name and action in the URL, while ListSyncCall
        // below sends none and leaves them to the body from toJson.
        if (r instanceof ListSyncRequest) {
            ListSyncRequest q = (ListSyncRequest) r;
            return encrypted(KuwoUrls.PlaylistSyncUrls.getPlaylistGeneralUrl(), "pid", q.getListId(),
                    "name", q.getListName(), "op", q.getActionName());
        }
        if (r instanceof ListSyncCall) {
            return encrypted(KuwoUrls.PlaylistSyncUrls.getPlaylistGeneralUrl());
        }
        // The upload call's URL carries no fields; its list id and ids are in the body from
        // toJson.
        if (r instanceof MusicIdsUploadCall) {
            return encrypted(KuwoUrls.PlaylistSyncUrls.getMusicSyncUrl());
        }
        // Only the common JSON is sent for the playlist update.
        if (r instanceof MusicIdsUploadRequest) {
            return encrypted(KuwoUrls.FmRadioUrls.getPlaylistUpdateUrl());
        }
        // Both user list types share a bare URL; only UserListCall adds the user id, and it does
        // so in toJson.
        if (r instanceof UserListRequest || r instanceof UserListCall) {
            return encrypted(KuwoUrls.SimpleApiUrls.getUserPlaylistUrl());
        }
        // Any request type without a branch above gets null here.
        return null;
    }

    /**
     * Handles the CgiRequestParams that are not a BaseRequest, again by first instanceof match,
     * and returns null for anything else.
     */
    private static String buildParamsUrl(CgiRequestParams p) {
        // FM stations
        if (p instanceof FmAllCategoryParams) {
            // The all-category and all-location lists send no fields, while the per-category and
            // per-location lists add the chosen id.
            return encrypted(KuwoUrls.FmRadioUrls.getNewsCategoryUrl());
        }
        if (p instanceof FmByCategoryParams) {
            return encrypted(KuwoUrls.FmRadioUrls.getCategoryNewsUrl(), "categoryId", ((FmByCategoryParams) p).getCategoryId());
        }
        if (p instanceof FmAllLocationParams) {
            return encrypted(KuwoUrls.FmRadioUrls.getNewsLocationUrl());
        }
        if (p instanceof FmByLocationParams) {
            return encrypted(KuwoUrls.FmRadioUrls.getLocationNewsUrl(), "locationId", ((FmByLocationParams) p).getLocationId());
        }
        // The channel joins the path before encrypted runs, so withSeparator then adds ? after it:
        // a path ending /list/ with channel 12 gives /list/12? before the encrypted text.
        if (p instanceof TagParams) {
            // The program list path ends in "/" and takes the channel as its last segment.
            return encrypted(KuwoUrls.FmRadioUrls.getFmRadioDateListUrl() + ((TagParams) p).getChannelId());
        }
        if (p instanceof SearchParams) {
            // A collect operation sends the channel, the operation, and the source type and id
            // together.
            SearchParams q = (SearchParams) p;
            return encrypted(KuwoUrls.FmRadioUrls.getFmCollectUrl(), "channelId", q.getChannelId(), "op", q.getOperation(),
                    "sourceType", q.getSourceType(), "sourceId", q.getSourceId());
        }
        if (p instanceof FavListParams) {
            // The favourite list pages by start and limit, not by pn and rn.
            FavListParams q = (FavListParams) p;
            return encrypted(KuwoUrls.FmRadioUrls.getFmCollectAltUrl(), "type", q.getListType(), "start", q.getStart(),
                    "limit", q.getLimit());
        }
        // The collect status takes only the channel id.
        if (p instanceof KeywordParams) {
            return encrypted(KuwoUrls.FmRadioUrls.getFmCollectStatusUrl(), "channelId", ((KeywordParams) p).getChannelId());
        }
        // Videos
        if (p instanceof UserIdParams) {
            // mid is sent only when it is positive; 0 or a negative id asks for the MV list with
            // no mid field at all.
            long mid = ((UserIdParams) p).getMusicId();
            return mid > 0 ? encrypted(KuwoUrls.VideoUrls.getMvListUrl(), "mid", mid) : encrypted(KuwoUrls.VideoUrls.getMvListUrl());
        }
        if (p instanceof VideoSearchParams) {
            // The video search sends page index and page size as pn and rn, and passes the all
            // flag through.
            VideoSearchParams q = (VideoSearchParams) p;
            return encrypted(KuwoUrls.VideoUrls.getVideoSearchUrl(), "key", q.getKeyword(), "pn", q.getPageIndex(),
                    "rn", q.getPageSize(), "all", q.getAll());
        }
        // The album id is sent as id to the video info endpoint.
        if (p instanceof AlbumIdParams) {
            return encrypted(KuwoUrls.VideoUrls.getVideoInfoUrl(), "id", ((AlbumIdParams) p).getAlbumId());
        }
        if (p instanceof SylaLiaParams) {
            // The MV is requested by its id and a rate.
            SylaLiaParams q = (SylaLiaParams) p;
            return encrypted(KuwoUrls.VideoUrls.getMvUrl(), "mvId", q.getMvId(), "rate", q.getRate());
        }
        // Any other params type, or the null that buildUrl passes on, ends here with null.
        return null;
    }

    /**
     * Zone pages take plain query pairs; the channel and version go in literal double quotes, as in
     * their cache keys (CacheKeyUtils.buildZoneParams).
     */
    private static String zoneUrl(int zoneId, BaseRequest r) {
        // Fields are plain pairs: from and q are fixed, and start and count come from the
        // request's pn and rn. The quotes around channel and version are URL-encoded along with
        // them, so a channel tag ab is sent as channel=%22ab%22.
        return plain(KuwoUrls.MainApiUrls.getZoneUrl(), "from", "kwCar", "q", "", "id", zoneId, "start", r.getPn(),
                "count", r.getRn(), "channel", "\"" + AppConfig.getChannelTag() + "\"",
                "ver", "\"" + AppConfig.getVersionName() + "\"");
    }

    /**
     * A wbd, wapi or simpleapi endpoint: the car client's common JSON with the request's fields
     * (name, value pairs), encrypted into the query as the audiobook URLs are
     * (ChangtingUrlUtils.encryptWdbParam).
     */
    private static String encrypted(String url, Object... fields) {
        // Each call starts from a new common JSON and adds the request fields to it; since put
        // overwrites, a field whose name the common JSON already has replaces that value.
        JSONObject json = ChangtingUrlUtils.defaultCommonJson();
        try {
            // Fields are read as name, value pairs; with an odd count the last name is skipped
            // because i + 1 must stay in range, so ("pn", 0, "key") adds only pn.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                // Names must be Strings or the cast throws ClassCastException, which the catch
                // below does not handle; a null value is stored as an empty string, so its key is
                // still present.
                json.put((String) fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
            }
        } catch (JSONException e) {
            // A put failure stops adding fields at that pair; the URL is still built from the JSON
            // filled so far.
            LogManager.errorWithThrowable(TAG, " m:encrypted", e);
        }
        // The separator is settled first so that the encrypted text follows a ? or an &.
        return withSeparator(url) + ChangtingUrlUtils.encryptWdbParam(json.toString());
    }

    /** An endpoint that takes its fields as plain query pairs (mobi.s, r.s, music.pay, zones). */
    private static String plain(String url, Object... fields) {
        StringBuilder sb = new StringBuilder(withSeparator(url));
        // Pairs follow the same name, value order and odd-count rule as in encrypted; names are
        // appended as they are and only values are URL-encoded.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            // An & goes only between pairs, so none trails the last value: ("type", "a b", "bg",
            // 1) gives type=a+b&bg=1 after the separator.
            if (i > 0) {
                sb.append('&');
            }
            // Values become text through String.valueOf, so numbers and booleans print as Java
            // writes them, and null becomes empty.
            sb.append(fields[i]).append('=').append(encode(fields[i + 1] == null ? "" : String.valueOf(fields[i + 1])));
        }
        return sb.toString();
    }

    /** Most table URLs end in "?"; the few that do not get one, or "&" after a query. */
    private static String withSeparator(String url) {
        // A URL that already ends in ? or & is used as it is, so "h/x?" stays "h/x?".
        if (url.endsWith("?") || url.endsWith("&")) {
            return url;
        }
        // Otherwise & follows an existing query and ? follows a bare path: "h/x?a=1" becomes
        // "h/x?a=1&" and "h/x" becomes "h/x?". A null url throws here.
        return url + (url.contains("?") ? "&" : "?");
    }

    /**
     * The stored login uid, read with the same key whose value toJson sends as uid.
     */
    private static String loginUid() {
        return MultiProcessPrefs.getStringValue("", "login_uid", "");
    }

    /** Ids joined with commas, e.g. {3, 8} gives "3,8". */
    private static String join(long[] ids) {
        // A null array and an empty array both give an empty string, and no comma comes before the
        // first id.
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(ids[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Each id is added as a JSON number, and a null array gives an empty array rather than null,
     * so the body always has its ids field.
     */
    private static JSONArray toJsonArray(long[] ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (long id : ids) {
                array.put(id);
            }
        }
        return array;
    }

    static {
        // 注册本类的 native 方法并执行加固库的类初始化
        tan.registerNativesForClass(1, UrlEncoder.class);
        Hidden0.special_clinit_1_00(UrlEncoder.class);
    }
}
