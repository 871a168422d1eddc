/*
 * Picks the parser for a request's response by running a long chain of instanceof checks, where
 * the first match returns. Wrapper requests are unwrapped with getRequest(), so the chosen parser
 * sees the inner request. A few types choose between two parsers from a field of the request.
 * Requests that reach the end of the main chain unmatched go to an optional fallback factory, or
 * get null when none is set. createParserFor is the entry point for any CgiRequestParams and sends
 * params that are not a BaseRequest to a separate factory in app.parser.
 */
package app.parser2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import selratec.CgiRequestParams;

import cn.zenrevik.open.base.PurchasedType;

import app.parser4.AddMusicListParser;
import app.parser4.CheckMusicParser;
import app.parser4.FavoriteStateParser;
import app.parser4.FavoriteStateParserAlt;
import app.parser4.UserMusicListParser;

import cloudrequest.AddMusicListRequest;
import app.cloudlist2.ChangedListRequest;
import app.cloudlist2.CloudRequestBase;
import cloudrequest.FavoriteStateCall;
import app.cloudlist2.FavoriteStateRequest;
import cloudrequest.ListDetailCall;
import app.cloudlist2.ListDetailRequest;
import app.cloudlist2.ListSyncCall;
import app.cloudlist2.ListSyncRequest;
import app.cloudlist2.MusicIdsRequest;
import app.cloudlist2.MusicIdsUploadRequest;
import app.cloudlist2.UserListCall;
import app.cloudlist2.UserListRequest;


import parser.ActionParser;
import parser.ActionResultParser;
import app.parser3.AlbumInfoListParser;
import app.parser3.AlbumListParser;
import app.parser3.AlbumParser;
import app.parser3.SoundSceneListParser;
import parser.AlbumSongsParser;
import app.parser3.AllPayConfigParser;
import parser.ArtistAlbumParser;
import app.parser3.ArtistCategoryParser;
import app.parser3.ArtistInfoParser;
import app.parser3.ArtistListParser;
import parser.ArtistMusicParser;
import app.parser3.ArtistSubscribeParser;
import parser.BillboardListParser;
import app.parser3.BandMusicListParser;
import app.parser3.BillboardParser;
import app.parser3.CarPayBannerParser;
import app.parser3.CarRecParser;
import app.parser3.CategoryListParser;
import app.parser3.CategoryParser;
import app.parser3.ChangedCloudMusicListParser;
import app.parser3.ChannelTitleParser;
import parser.CollectItemParser;
import app.parser3.CollectNumParser;
import app.parser3.CollectStatusParser;
import parser.TorroLiaParser;
import app.parser3.TorroLiaPlayInfoParser;
import app.parser3.SearchDirectParser;
import app.parser3.GuideBarParser;
import app.parser3.GarviLinParser;
import app.parser3.HomeClassifyListParser;
import app.parser3.HotKeyAssociationParser;
import parser.HotKeyParser;
import app.parser3.HotWordParser;
import parser.IndexDetailParser;
import parser.IndexParser;
import parser.IndexTabParser;
import parser.KaraokeConfigParser;
import app.parser3.KaraokeTokenParser;
import parser.ListDetailParser;
import app.parser3.LiteMusicListParser;
import app.parser3.LoginConfigParser;
import parser.LoginOptionParser;
import app.parser3.LowPriceParser;
import parser.LyricParser;
import app.parser3.MusicArrayParser;
import app.parser3.MusicByIdParser;
import app.parser3.MusicListParser;
import app.parser3.MusicParser;
import app.parser3.PayBarParser;
import parser.PaySwitchTrialParser;
import app.parser3.FetchPersonalizedMusicsParser;
import app.parser3.FetchPersonalizedMusicsSimpleParser;
import app.parser3.FetchPersonalizedSongListParser;
import parser.PersonalizedTagParser;
import parser.PlainConfigParser;
import app.parser3.PurchasedAlbumListParser;
import parser.PurchasedCountParser;
import parser.PurchasedInfoParser;
import app.parser3.PurchasedMusicListParser;
import app.parser3.RadioInfoParser;
import parser.RadioItemParser;
import app.parser3.RadioListParser;
import app.parser3.RadiosInfoParser;
import parser.RangeParser;
import app.parser3.RankParser;
import parser.RecommendListParser;
import parser.RecommendSongParser;
import app.parser3.SceneConfigParser;
import parser.SearchHintParser;
import app.parser3.SearchParser;
import parser.SearchResultParser;
import parser.SearchTipParser;
import app.parser3.SettingConfLiteParser;
import app.parser3.SettingConfParser;
import app.parser3.SimilarSongParser;
import app.parser3.SkinListByIdsParser;
import app.parser3.SkinListParser;
import parser.SongListDetailParser;
import app.parser3.SongListInfoParser;
import app.parser3.SongListPageParser;
import app.parser3.SongListParser;
import app.parser3.StartUpConfigParser2;
import parser.StubParser;
import app.parser3.TagAlbumParser;
import parser.TagCategoryParser;
import app.parser3.TagListParser;
import parser.TagSongListParser;
import app.parser3.TempUserInfoParser;
import parser.TipConfigParser;
import parser.TitleParser;
import app.parser3.TokenParser;
import app.parser3.TrialParser;
import parser.UserConfigParser;
import parser.UserInfoParser;
import parser.UserLevelParser;
import parser.UserVipParser;
import parser.VipInfoParser;
import parser.VipOrderParser;
import parser.VipPackageParser;
import app.parser3.VipSongListParser;
import parser.VipStatusParser;
import app.parser3.VipSwitchParser;
import app.parser3.VipTrialParser;
import app.parser3.YoungmodeIndexParser;
import parser.ZoneAlbumParser;
import parser.ZoneAudioRadioParser;
import parser.ZoneCategoryParser;
import parser.ZoneItemParser;
import app.parser3.ZoneListParser;
import app.parser3.ZoneModuleDetailParser;
import app.parser3.ZoneModuleParser;
import parser.ZoneParser;
import app.parser3.ZoneRadioParser;
import parser.ZoneSongParser;
import app.parser3.ZoneTreeParser;

import request.ActionRequest;
import request.AlbumInfoListRequest;
import app.cgi.AlbumListRequest;
import request.AlbumListRequestWrapper;
import request.AlbumRequest;
import app.cgi.AlbumSearchRequest;
import request.AlbumSongsRequest;
import request.AllPayConfigRequest;
import app.cgi.AllSearchRequest;
import request.ArtistAlbumRequest;
import request.ArtistCategoryRequest;
import request.ArtistCategoryRequestWrapper;
import request.ArtistDetailRequest;
import request.ArtistDetailRequestWrapper;
import request.ArtistInfoRequest;
import request.ArtistInfoRequestWrapper;
import app.cgi.ArtistListRequest;
import request.ArtistListRequestWrapper;
import request.ArtistMusicRequest;
import app.cgi.ArtistSearchRequest;
import request.ArtistSubscribeRequest;
import app.cgi.BaseRequest;
import app.cgi.BillboardListRequest;
import request.BillboardPageRequest;
import app.cgi.BillboardRequest;
import request.BillboardRequestWrapper;
import request.CarPayBannerRequest;
import request.CarRecRequest;
import request.CategoryListRequest;
import request.CategoryPageRequest;
import request.CategoryRequest;
import request.ChangedCloudMusicListRequest;
import request.ChannelTitleRequest;
import request.ClientTokenRequest;
import request.CollectAddRequest;
import request.CollectDeleteRequest;
import request.CollectItemRequest;
import request.CollectNumRequest;
import request.CollectStatusBatchRequest;
import app.cgi.CollectStatusRequest;
import request.CrossClientPlayInfoRequest;
import app.cgi.TorroLiaRequest;
import request.DeviceTokenRequest;
import app.cgi.DirectSearchRequest;
import request.GuideBarRequest;
import request.HiResZoneRequest;
import request.HiResZoneRequestWrapper;
import request.HistoryAddRequest;
import request.HistoryDeleteRequest;
import request.HomeClassifyListRequest;
import request.HomeClassifyListRequestWrapper;
import request.HotKeyAssociationRequest;
import request.HotKeyRequest;
import request.HotWordRequest;
import request.IndexPageRequest;
import request.IndexRequest;
import request.IndexTabRequest;
import request.KaraokeConfigRequest;
import request.KaraokeLiteConfigRequest;
import request.KaraokeTokenRequest;
import request.KeywordSearchRequestWrapper;
import request.LiteMusicListRequest;
import request.LoginConfigRequest;
import request.LoginDialogConfigRequest;
import request.LoginOptionRequest;
import request.LowPriceRequest;
import request.LyricRequest;
import request.LyricSearchRequest;
import request.MusicArrayRequest;
import request.MusicByIdRequest;
import request.MusicListByTypeRequest;
import request.MusicListPageRequest;
import request.MusicListRequest;
import request.MusicRequest;
import request.MvSearchRequest;
import request.PagedSearchRequestWrapper;
import request.PayBarRequest;
import request.PaySwitchTrialRequest;
import request.PersonalizedMusicsRequest;
import request.PersonalizedMusicsSimpleRequest;
import request.PersonalizedSongListRequest;
import request.PersonalizedTagRequest;
import request.PlainConfigRequest;
import app.cgi.PlainItem;
import app.cgi.PlaylistSearchRequest;
import request.PurchasedCountRequest;
import request.PurchasedInfoRequest;
import request.PurchasedRequest;
import request.RadioInfoRequest;
import request.RadioItemRequest;
import request.RadioItemRequestWrapper;
import request.RadioListRequest;
import request.RadioListRequestWrapper;
import app.cgi.RadioSearchRequest;
import request.RadiosInfoRequest;
import request.RangeRequest;
import request.RankRequest;
import request.RankRequestWrapper;
import request.RecommendListRequest;
import request.RecommendSongRequest;
import request.RefreshTokenRequest;
import request.SceneConfigRequest;
import request.SearchHintRequest;
import request.SearchRequestWrapper;
import request.SearchTipRequest;
import request.SettingConfLiteRequest;
import request.SettingConfRequest;
import request.SettingUploadRequest;
import request.SimilarSongRequest;
import request.SkinListByIdsRequest;
import request.SkinListRequest;
import request.SongListByIdRequest;
import request.SongListByIdRequestWrapper;
import request.SongListDetailRequest;
import request.SongListIdsRequest;
import request.SongListInfoRequest;
import request.SongListMoreRequest;
import request.SongListPageRequest;
import app.cgi.SongListRequest;
import request.SongSearchRequest;
import request.StartUpConfigRequest;
import app.cgi.StubRequest;
import request.StubRequestWrapper;
import request.TagAlbumRequest;
import request.TagCategoryRequest;
import request.TagListRequest;
import request.TagSearchRequest;
import request.TagSongListRequest;
import request.TempUserInfoRequest;
import request.TipConfigRequest;
import request.TitleRequest;
import request.TokenRequest;
import request.TrialRequest;
import request.UserConfigRequest;
import request.UserInfoRequest;
import request.UserLevelRequest;
import request.UserVipRequest;
import request.VideoSearchRequest;
import request.VipInfoRequest;
import request.VipOrderRequest;
import request.VipPackageRequest;
import app.cgi.VipSongListRequest;
import request.VipStatusRequest;
import request.VipSwitchRequest;
import request.VipTrialRequest;
import request.YoungmodeIndexRequest;
import request.ZoneAlbumRequest;
import request.ZoneAudioRadioRequest;
import request.ZoneCategoryRequest;
import request.ZoneItemRequest;
import request.ZoneListRequest;
import request.ZoneModuleDetailRequest;
import request.ZoneModuleRequest;
import request.ZoneRadioRequest;
import request.ZoneRequest;
import request.ZoneSongRequest;
import request.ZoneTreeRequest;

/**
 * Every member is static, so the factory is used without an instance and its state is shared by
 * all callers.
 */
public class ParserFactory {
    private static boolean initialized;
    /**
     * Consulted only at the very end of the branch for requests that are not CloudRequestBase.
     * While it is null, requests that reach that point unmatched get null back.
     */
    private static FallbackParserFactory fallbackFactory;

    /**
     * Extension point for request types the chain does not recognise. The generic method lets an
     * implementation return a parser of any result type, although createParser hands it back as a
     * raw ResponseParser.
     */
    public interface FallbackParserFactory {
        /**
         * A null from create is not replaced or checked. createParser returns it to its own caller
         * unchanged.
         */
        @Nullable
        <T> ResponseParser<T> create(BaseRequest request);
    }

    /**
     * Returns a parser for the request's response, or null when nothing applies. Checks run top to
     * bottom and return at the first hit, so a class that is a subtype of two checked types gets
     * the parser of the earlier check, and moving a check can change the result. The nested
     * negated conditions route four groups to shared returns placed after their blocks: billboard,
     * song-list page, category, and the ten search types.
     */
    public static ResponseParser createParser(BaseRequest request) {
        initialized = true;
        // Stub requests are tested before every other type. The wrapper form hands its inner
        // StubRequest to the same parser, so both end up parsed identically.
        if (request instanceof StubRequest) {
            return new StubParser((StubRequest) request);
        }
        if (request instanceof StubRequestWrapper) {
            return new StubParser(((StubRequestWrapper) request).getRequest());
        }
        // A PlainItem is parsed as a sound-scene list by a parser that is given no request at all.
        if (request instanceof PlainItem) {
            return new SoundSceneListParser();
        }
        // MusicListParser and SongListParser receive the request as the base type. AlbumParser
        // just below is instead given the request narrowed to AlbumRequest.
        if (request instanceof MusicListRequest) {
            return new MusicListParser(request);
        }
        if (request instanceof SongListRequest) {
            return new SongListParser(request);
        }
        if (request instanceof AlbumRequest) {
            return new AlbumParser((AlbumRequest) request);
        }
        // Each plain/Wrapper pair shares one parser class, with the wrapper unwrapped first. For
        // example, an ArtistListRequestWrapper reaches ArtistListParser carrying its inner request
        // rather than the wrapper.
        if (request instanceof ArtistInfoRequest) {
            return new ArtistInfoParser((ArtistInfoRequest) request);
        }
        if (request instanceof ArtistInfoRequestWrapper) {
            return new ArtistInfoParser(((ArtistInfoRequestWrapper) request).getRequest());
        }
        if (request instanceof ArtistListRequest) {
            return new ArtistListParser((ArtistListRequest) request);
        }
        if (request instanceof ArtistListRequestWrapper) {
            return new ArtistListParser(((ArtistListRequestWrapper) request).getRequest());
        }
        // BillboardRequest and BillboardPageRequest skip this whole block and land at the shared
        // exit after it. Only the wrapper form is handled inside, as BillboardParser over the
        // unwrapped request.
        if (!(request instanceof BillboardRequest) && !(request instanceof BillboardPageRequest)) {
            if (request instanceof BillboardRequestWrapper) {
                return new BillboardParser(((BillboardRequestWrapper) request).getRequest());
            }
            // SongListInfoParser gets the typed request here. SongListIdsRequest, further down,
            // gets the same parser class built with null.
            if (request instanceof SongListInfoRequest) {
                return new SongListInfoParser((SongListInfoRequest) request);
            }
            // SongListPageRequest and SongListMoreRequest skip the rest and share one
            // SongListPageParser over the request, returned right after the category block closes.
            if (!(request instanceof SongListPageRequest) && !(request instanceof SongListMoreRequest)) {
                // CategoryRequest and CategoryPageRequest both end in a CategoryParser that takes
                // no request, returned after this block.
                if (!(request instanceof CategoryRequest) && !(request instanceof CategoryPageRequest)) {
                    // Any of these ten search types skips the inner block and gets a SearchParser
                    // over the request itself. The three search wrappers just below pass their
                    // inner request instead.
                    if (!(request instanceof AllSearchRequest) && !(request instanceof SongSearchRequest)
                            && !(request instanceof AlbumSearchRequest) && !(request instanceof ArtistSearchRequest)
                            && !(request instanceof PlaylistSearchRequest) && !(request instanceof RadioSearchRequest)
                            && !(request instanceof MvSearchRequest) && !(request instanceof LyricSearchRequest)
                            && !(request instanceof VideoSearchRequest) && !(request instanceof TagSearchRequest)) {
                        // The three wrapper kinds each unwrap, so SearchParser always receives a
                        // non-wrapper request here.
                        if (request instanceof SearchRequestWrapper) {
                            return new SearchParser(((SearchRequestWrapper) request).getRequest());
                        }
                        if (request instanceof KeywordSearchRequestWrapper) {
                            return new SearchParser(((KeywordSearchRequestWrapper) request).getRequest());
                        }
                        if (request instanceof PagedSearchRequestWrapper) {
                            return new SearchParser(((PagedSearchRequestWrapper) request).getRequest());
                        }
                        // SongListByIdRequest reuses SongListParser, which SongListRequest also
                        // gets earlier. ArtistDetailRequest likewise reuses ArtistInfoParser. Each
                        // of them passes the request unchanged.
                        if (request instanceof SongListByIdRequest) {
                            return new SongListParser(request);
                        }
                        if (request instanceof SongListByIdRequestWrapper) {
                            return new SongListParser(((SongListByIdRequestWrapper) request).getRequest());
                        }
                        if (request instanceof ArtistDetailRequest) {
                            return new ArtistInfoParser(request);
                        }
                        if (request instanceof ArtistDetailRequestWrapper) {
                            return new ArtistInfoParser(((ArtistDetailRequestWrapper) request).getRequest());
                        }
                        // These four parsers are built with null instead of the request, so no
                        // request data reaches them. RadioListRequestWrapper, by contrast, passes
                        // its inner request to RadioListParser.
                        if (request instanceof SongListIdsRequest) {
                            return new SongListInfoParser(null);
                        }
                        if (request instanceof RadioListRequest) {
                            return new RadioListParser(null);
                        }
                        if (request instanceof RadioInfoRequest) {
                            return new RadioInfoParser(null);
                        }
                        if (request instanceof RadiosInfoRequest) {
                            return new RadiosInfoParser(null);
                        }
                        if (request instanceof RadioListRequestWrapper) {
                            return new RadioListParser(((RadioListRequestWrapper) request).getRequest());
                        }
                        // Three more request kinds route to MusicListParser with the request
                        // itself: MusicListPageRequest here, MusicListByTypeRequest below, and
                        // MusicListRequest near the top.
                        if (request instanceof LyricRequest) {
                            return new LyricParser((LyricRequest) request);
                        }
                        if (request instanceof MusicListPageRequest) {
                            return new MusicListParser(request);
                        }
                        if (request instanceof TagListRequest) {
                            return new TagListParser((TagListRequest) request);
                        }
                        if (request instanceof TagAlbumRequest) {
                            return new TagAlbumParser(request);
                        }
                        if (request instanceof SimilarSongRequest) {
                            return new SimilarSongParser((SimilarSongRequest) request);
                        }
                        // RankParser takes no request, so the wrapper needs no unwrapping and both
                        // types get an identical new parser. AlbumListRequest and its wrapper
                        // below follow the same pattern.
                        if (request instanceof RankRequest) {
                            return new RankParser();
                        }
                        if (request instanceof RankRequestWrapper) {
                            return new RankParser();
                        }
                        if (request instanceof RadioItemRequest) {
                            return new RadioItemParser((RadioItemRequest) request);
                        }
                        if (request instanceof RadioItemRequestWrapper) {
                            return new RadioItemParser(((RadioItemRequestWrapper) request).getRequest());
                        }
                        if (request instanceof MusicListByTypeRequest) {
                            return new MusicListParser(request);
                        }
                        if (request instanceof CollectItemRequest) {
                            return new CollectItemParser((CollectItemRequest) request);
                        }
                        // SkinListRequest gets a parser with no request, while
                        // SkinListByIdsRequest passes its request to a separate parser.
                        if (request instanceof SkinListRequest) {
                            return new SkinListParser();
                        }
                        if (request instanceof SkinListByIdsRequest) {
                            return new SkinListByIdsParser(request);
                        }
                        // Built with null like the radio parsers above, so the association
                        // request's fields are not handed over.
                        if (request instanceof HotKeyAssociationRequest) {
                            return new HotKeyAssociationParser(null);
                        }
                        if (request instanceof AlbumInfoListRequest) {
                            return new AlbumInfoListParser((AlbumInfoListRequest) request);
                        }
                        if (request instanceof RangeRequest) {
                            return new RangeParser(request);
                        }
                        if (request instanceof AlbumListRequest) {
                            return new AlbumListParser();
                        }
                        if (request instanceof AlbumListRequestWrapper) {
                            return new AlbumListParser();
                        }
                        // The wrapper is unwrapped so ArtistCategoryParser receives the same inner
                        // request type in both cases.
                        if (request instanceof ArtistCategoryRequest) {
                            return new ArtistCategoryParser((ArtistCategoryRequest) request);
                        }
                        if (request instanceof ArtistCategoryRequestWrapper) {
                            return new ArtistCategoryParser(((ArtistCategoryRequestWrapper) request).getRequest());
                        }
                        if (request instanceof TagSongListRequest) {
                            return new TagSongListParser(request);
                        }
                        // A CloudRequestBase is handled only inside this block. One that matches
                        // none of its checks drops out to the return null below, never reaches the
                        // fallback factory, and is never tested against the types in the else
                        // branch.
                        if (request instanceof CloudRequestBase) {
                            if (request instanceof MusicIdsRequest) {
                                // the action is read, but every action gets the same parser
                                "CHECK".equals(((MusicIdsRequest) request).getIdsText());
                                return new CheckMusicParser();
                            }
                            // Like the ids request above, the upload request gets CheckMusicParser
                            // whatever its list name is.
                            if (request instanceof MusicIdsUploadRequest) {
                                "CHECK".equals(((MusicIdsUploadRequest) request).getListName());
                                return new CheckMusicParser();
                            }
                            // The list-sync pair shares CheckMusicParser with the two ids requests
                            // above. The user-list pair shares UserMusicListParser.
                            if (request instanceof ListSyncRequest || request instanceof ListSyncCall) {
                                return new CheckMusicParser();
                            }
                            if (request instanceof UserListRequest || request instanceof UserListCall) {
                                return new UserMusicListParser();
                            }
                            // AddMusicListParser takes no request.
                            if (request instanceof AddMusicListRequest) {
                                return new AddMusicListParser();
                            }
                            // ChangedListRequest gets ChangedCloudMusicListParser with the
                            // request. ChangedCloudMusicListRequest in the else branch gets the
                            // same parser class.
                            if (request instanceof ChangedListRequest) {
                                return new ChangedCloudMusicListParser(request);
                            }
                            // The type field picks the parser. A value of 4 selects
                            // FavoriteStateParserAlt, and any other value, for example 1, selects
                            // FavoriteStateParser.
                            if (request instanceof FavoriteStateRequest) {
                                if (((FavoriteStateRequest) request).getType() == 4) {
                                    return new FavoriteStateParserAlt();
                                }
                                return new FavoriteStateParser();
                            }
                            // Repeats the same rule through FavoriteStateCall's own getType(), so
                            // both favourite-state forms are split the same way.
                            if (request instanceof FavoriteStateCall) {
                                if (((FavoriteStateCall) request).getType() == 4) {
                                    return new FavoriteStateParserAlt();
                                }
                                return new FavoriteStateParser();
                            }
                            if (request instanceof ListDetailRequest) {
                                return new ListDetailParser((ListDetailRequest) request);
                            }
                            // ListDetailCall passes the request it carries, so ListDetailParser is
                            // fed the same way as for a ListDetailRequest.
                            if (request instanceof ListDetailCall) {
                                return new ListDetailParser(((ListDetailCall) request).getRequest());
                            }
                        } else {
                            // Reached only by requests that are not CloudRequestBase, which
                            // includes a null request, since instanceof is false for null.
                            if (request instanceof TempUserInfoRequest) {
                                return new TempUserInfoParser();
                            }
                            if (request instanceof BillboardListRequest) {
                                return new BillboardListParser((BillboardListRequest) request);
                            }
                            // The home-classify pair follows the plain/Wrapper pattern, with the
                            // inner request passed on.
                            if (request instanceof HomeClassifyListRequest) {
                                return new HomeClassifyListParser((HomeClassifyListRequest) request);
                            }
                            if (request instanceof HomeClassifyListRequestWrapper) {
                                return new HomeClassifyListParser(((HomeClassifyListRequestWrapper) request).getRequest());
                            }
                            // The zone tree, radio and audio-radio parsers get the typed request.
                            // ZoneModuleParser takes none.
                            if (request instanceof ZoneTreeRequest) {
                                return new ZoneTreeParser((ZoneTreeRequest) request);
                            }
                            if (request instanceof ZoneRadioRequest) {
                                return new ZoneRadioParser((ZoneRadioRequest) request);
                            }
                            if (request instanceof ZoneModuleRequest) {
                                return new ZoneModuleParser();
                            }
                            if (request instanceof ZoneAudioRadioRequest) {
                                return new ZoneAudioRadioParser((ZoneAudioRadioRequest) request);
                            }
                            // A PurchasedRequest never reaches the else branch. SONG picks the
                            // music-list parser and ALBUM the album-list parser. Any other
                            // purchased type, null included, falls out to the return null below
                            // without the fallback.
                            if (request instanceof PurchasedRequest) {
                                PurchasedRequest purchasedRequest = (PurchasedRequest) request;
                                if (purchasedRequest.getPurchasedType() == PurchasedType.SONG) {
                                    return new PurchasedMusicListParser(request);
                                }
                                if (purchasedRequest.getPurchasedType() == PurchasedType.ALBUM) {
                                    return new PurchasedAlbumListParser(request);
                                }
                            } else {
                                // HiResZoneRequest and its wrapper both get a new GarviLinParser,
                                // which takes no request, so nothing is unwrapped.
                                if (request instanceof HiResZoneRequest) {
                                    return new GarviLinParser();
                                }
                                if (request instanceof HiResZoneRequestWrapper) {
                                    return new GarviLinParser();
                                }
                                if (request instanceof GuideBarRequest) {
                                    return new GuideBarParser();
                                }
                                if (request instanceof CarRecRequest) {
                                    return new CarRecParser((CarRecRequest) request);
                                }
                                if (request instanceof CarPayBannerRequest) {
                                    return new CarPayBannerParser();
                                }
                                // Four token request kinds share one TokenParser, so the four are
                                // parsed identically.
                                if (request instanceof TokenRequest || request instanceof RefreshTokenRequest
                                        || request instanceof ClientTokenRequest || request instanceof DeviceTokenRequest) {
                                    return new TokenParser();
                                }
                                if (request instanceof TrialRequest) {
                                    return new TrialParser();
                                }
                                if (request instanceof LiteMusicListRequest) {
                                    return new LiteMusicListParser(request);
                                }
                                if (request instanceof YoungmodeIndexRequest) {
                                    return new YoungmodeIndexParser(request);
                                }
                                if (request instanceof PersonalizedMusicsRequest) {
                                    return new FetchPersonalizedMusicsParser();
                                }
                                if (request instanceof PersonalizedSongListRequest) {
                                    return new FetchPersonalizedSongListParser();
                                }
                                if (request instanceof ChannelTitleRequest) {
                                    return new ChannelTitleParser();
                                }
                                // The TorroLia request and the cross-client play-info request each
                                // pass their narrowed type to their own parser.
                                if (request instanceof TorroLiaRequest) {
                                    return new TorroLiaParser((TorroLiaRequest) request);
                                }
                                if (request instanceof CrossClientPlayInfoRequest) {
                                    return new TorroLiaPlayInfoParser((CrossClientPlayInfoRequest) request);
                                }
                                if (request instanceof AllPayConfigRequest) {
                                    return new AllPayConfigParser();
                                }
                                if (request instanceof SettingConfRequest) {
                                    return new SettingConfParser();
                                }
                                // VipSongListParser and AlbumSongsParser are given the request as
                                // its base type.
                                if (request instanceof VipSongListRequest) {
                                    return new VipSongListParser(request);
                                }
                                if (request instanceof AlbumSongsRequest) {
                                    return new AlbumSongsParser(request);
                                }
                                if (request instanceof LoginConfigRequest) {
                                    return new LoginConfigParser();
                                }
                                if (request instanceof LowPriceRequest) {
                                    return new LowPriceParser();
                                }
                                if (request instanceof PayBarRequest) {
                                    return new PayBarParser();
                                }
                                if (request instanceof VipInfoRequest) {
                                    return new VipInfoParser();
                                }
                                if (request instanceof VipSwitchRequest) {
                                    return new VipSwitchParser();
                                }
                                if (request instanceof PersonalizedMusicsSimpleRequest) {
                                    return new FetchPersonalizedMusicsSimpleParser();
                                }
                                if (request instanceof SceneConfigRequest) {
                                    return new SceneConfigParser();
                                }
                                if (request instanceof VipTrialRequest) {
                                    return new VipTrialParser(request);
                                }
                                if (request instanceof PaySwitchTrialRequest) {
                                    return new PaySwitchTrialParser();
                                }
                                // The zone, zone-module-detail, zone-category and zone-item
                                // requests all get parsers built without a request.
                                // ZoneListRequest is the only zone type here that passes it.
                                if (request instanceof ZoneRequest) {
                                    return new ZoneParser();
                                }
                                if (request instanceof ZoneModuleDetailRequest) {
                                    return new ZoneModuleDetailParser();
                                }
                                if (request instanceof ZoneCategoryRequest) {
                                    return new ZoneCategoryParser();
                                }
                                if (request instanceof ZoneItemRequest) {
                                    return new ZoneItemParser();
                                }
                                if (request instanceof ZoneListRequest) {
                                    return new ZoneListParser(request);
                                }
                                if (request instanceof TagCategoryRequest) {
                                    return new TagCategoryParser();
                                }
                                if (request instanceof TitleRequest) {
                                    return new TitleParser();
                                }
                                if (request instanceof SettingConfLiteRequest) {
                                    return new SettingConfLiteParser();
                                }
                                if (request instanceof ArtistSubscribeRequest) {
                                    return new ArtistSubscribeParser();
                                }
                                if (request instanceof StartUpConfigRequest) {
                                    return new StartUpConfigParser2();
                                }
                                if (request instanceof VipStatusRequest) {
                                    return new VipStatusParser();
                                }
                                // Both karaoke config requests share KaraokeConfigParser. The
                                // token request has its own parser.
                                if (request instanceof KaraokeConfigRequest) {
                                    return new KaraokeConfigParser();
                                }
                                if (request instanceof KaraokeLiteConfigRequest) {
                                    return new KaraokeConfigParser();
                                }
                                if (request instanceof KaraokeTokenRequest) {
                                    return new KaraokeTokenParser();
                                }
                                if (request instanceof PersonalizedTagRequest) {
                                    return new PersonalizedTagParser();
                                }
                                if (request instanceof LoginOptionRequest) {
                                    return new LoginOptionParser();
                                }
                                // This is the parser in this package that builds a BannerItem from
                                // the response's data object.
                                if (request instanceof LoginDialogConfigRequest) {
                                    return new LoginDialogConfigParser();
                                }
                                // Single and batch collect-status requests share one
                                // CollectStatusParser, built with null.
                                if (request instanceof CollectStatusRequest || request instanceof CollectStatusBatchRequest) {
                                    return new CollectStatusParser(null);
                                }
                                if (request instanceof CollectNumRequest) {
                                    return new CollectNumParser();
                                }
                                if (request instanceof TipConfigRequest) {
                                    return new TipConfigParser();
                                }
                                // Built with null, like the other parsers here that are not handed
                                // their request.
                                if (request instanceof CategoryListRequest) {
                                    return new CategoryListParser(null);
                                }
                                // The hot-key and hot-word parsers both receive the request.
                                if (request instanceof HotKeyRequest) {
                                    return new HotKeyParser(request);
                                }
                                if (request instanceof HotWordRequest) {
                                    return new HotWordParser(request);
                                }
                                if (request instanceof IndexRequest) {
                                    return new IndexParser();
                                }
                                // isDetail() chooses the parser. True gives IndexDetailParser;
                                // false gives the same IndexParser that a plain IndexRequest gets
                                // above.
                                if (request instanceof IndexPageRequest) {
                                    if (((IndexPageRequest) request).isDetail()) {
                                        return new IndexDetailParser();
                                    }
                                    return new IndexParser();
                                }
                                if (request instanceof IndexTabRequest) {
                                    return new IndexTabParser();
                                }
                                // These five requests share ActionResultParser. Because this check
                                // precedes the ActionRequest check, any of them that is also an
                                // ActionRequest would still get ActionResultParser.
                                if (request instanceof CollectAddRequest || request instanceof CollectDeleteRequest
                                        || request instanceof HistoryAddRequest || request instanceof HistoryDeleteRequest
                                        || request instanceof SettingUploadRequest) {
                                    return new ActionResultParser();
                                }
                                if (request instanceof ActionRequest) {
                                    return new ActionParser();
                                }
                                if (request instanceof PlainConfigRequest) {
                                    return new PlainConfigParser();
                                }
                                // Purchased-info and song-list-detail parsers receive the request
                                // narrowed to its own type. MusicByIdParser gets it as the base
                                // type.
                                if (request instanceof PurchasedInfoRequest) {
                                    return new PurchasedInfoParser((PurchasedInfoRequest) request);
                                }
                                if (request instanceof SongListDetailRequest) {
                                    return new SongListDetailParser((SongListDetailRequest) request);
                                }
                                if (request instanceof MusicByIdRequest) {
                                    return new MusicByIdParser(request);
                                }
                                if (request instanceof ArtistMusicRequest) {
                                    return new ArtistMusicParser();
                                }
                                // The keyword decides the parser. TextUtils.isEmpty is true for
                                // null or an empty string, giving SearchTipParser; a keyword such
                                // as jazz gives SearchResultParser.
                                if (request instanceof SearchTipRequest) {
                                    if (TextUtils.isEmpty(((SearchTipRequest) request).getKeyword())) {
                                        return new SearchTipParser();
                                    }
                                    return new SearchResultParser();
                                }
                                if (request instanceof SearchHintRequest) {
                                    return new SearchHintParser();
                                }
                                if (request instanceof ChangedCloudMusicListRequest) {
                                    return new ChangedCloudMusicListParser(request);
                                }
                                if (request instanceof ArtistAlbumRequest) {
                                    return new ArtistAlbumParser();
                                }
                                if (request instanceof PurchasedCountRequest) {
                                    return new PurchasedCountParser();
                                }
                                // MusicArrayRequest passes its request, while MusicRequest just
                                // below gets a MusicParser built with null.
                                if (request instanceof MusicArrayRequest) {
                                    return new MusicArrayParser(request);
                                }
                                if (request instanceof MusicRequest) {
                                    return new MusicParser(null);
                                }
                                // DirectSearchRequest goes to its own parser, not SearchParser,
                                // since it is not among the ten search types excluded above.
                                if (request instanceof DirectSearchRequest) {
                                    return new SearchDirectParser((DirectSearchRequest) request);
                                }
                                if (request instanceof RecommendSongRequest) {
                                    return new RecommendSongParser();
                                }
                                // RecommendListParser gets the request; RecommendSongParser above
                                // takes none.
                                if (request instanceof RecommendListRequest) {
                                    return new RecommendListParser(request);
                                }
                                if (request instanceof VipPackageRequest) {
                                    return new VipPackageParser();
                                }
                                if (request instanceof VipOrderRequest) {
                                    return new VipOrderParser();
                                }
                                if (request instanceof ZoneSongRequest) {
                                    return new ZoneSongParser();
                                }
                                if (request instanceof ZoneAlbumRequest) {
                                    return new ZoneAlbumParser();
                                }
                                // Each of the four user requests passes the request itself to its
                                // parser.
                                if (request instanceof UserInfoRequest) {
                                    return new UserInfoParser(request);
                                }
                                if (request instanceof UserVipRequest) {
                                    return new UserVipParser(request);
                                }
                                if (request instanceof UserLevelRequest) {
                                    return new UserLevelParser(request);
                                }
                                if (request instanceof UserConfigRequest) {
                                    return new UserConfigParser(request);
                                }
                                // Copied to a local so the same reference is both tested and
                                // called. Only requests that reached here unmatched go to the
                                // fallback, a null request included.
                                FallbackParserFactory fallback = fallbackFactory;
                                if (fallback != null) {
                                    // The fallback's result, possibly null, is returned as is.
                                    return fallback.create(request);
                                }
                            }
                        }
                        // The caller receives null here in three cases: a CloudRequestBase or
                        // PurchasedRequest that matched none of its inner checks, or an unmatched
                        // request when no fallback factory is set.
                        return null;
                    }
                    // Shared return for the ten search types excluded by the condition above.
                    // SearchParser gets the request itself, not an unwrapped one.
                    return new SearchParser(request);
                }
                // Shared return for CategoryRequest and CategoryPageRequest, with no request
                // passed.
                return new CategoryParser();
            }
            // Shared return for SongListPageRequest and SongListMoreRequest, built with the
            // request.
            return new SongListPageParser(request);
        }
        // Shared exit for BillboardRequest and BillboardPageRequest, parsed from the request
        // itself rather than an unwrapped one: a chart's songs (bang_info) by the parser that
        // takes the request, a page of charts by BillboardParser.
        return request instanceof BillboardRequest ? new BandMusicListParser(request) : new BillboardParser(null);
    }

    /**
     * Routes by kind. Params that are also a BaseRequest go through createParser, so a BaseRequest
     * never reaches the other factory. Anything else, null included, goes to
     * app.parser.ParserFactory.create.
     */
    public static ResponseParser createParserFor(CgiRequestParams params) {
        if (params instanceof BaseRequest) {
            return createParser((BaseRequest) params);
        }
        return app.parser.ParserFactory.create(params);
    }
}
