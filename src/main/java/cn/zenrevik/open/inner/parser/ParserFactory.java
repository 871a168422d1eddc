/*
 * Picks the parser that reads a request's response by testing the runtime class of the request
 * parameter against a fixed chain of instanceof checks. The first matching check decides, so the
 * order of the checks is part of the behaviour: if one parameter class extends another listed
 * class, moving a check can change which parser is returned. BaseCloudParam instances go through
 * their own branch, where parsers are built without the parameter. All other parameters go through
 * a second chain that also splits purchased lists by their type. When nothing matches, the method
 * returns null, so a caller must be ready for a missing parser.
 */
package cn.zenrevik.open.inner.parser;

import cn.zenrevik.open.base.PurchasedType;
import cn.zenrevik.open.inner.param.AlbumMusicParam;
import cn.zenrevik.open.inner.param.AlbumPayInfoParam;
import cn.zenrevik.open.inner.param.AllBandListParam;
import cn.zenrevik.open.inner.param.ArtistAlbumParam;
import cn.zenrevik.open.inner.param.ArtistMusicParam;
import cn.zenrevik.open.inner.param.ArtistParam;
import cn.zenrevik.open.inner.param.BandListInfoParam;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.param.BillbroadListParam;
import cn.zenrevik.open.inner.param.BillbroadMusicParam;
import cn.zenrevik.open.inner.param.CarRecParam;
import cn.zenrevik.open.inner.param.CategoriesParam;
import cn.zenrevik.open.inner.param.ChildrenSongListParam;
import cn.zenrevik.open.inner.param.ClassifyArtistListParam;
import cn.zenrevik.open.inner.param.CollectAlbumParam;
import cn.zenrevik.open.inner.param.CollectSongListParam;
import cn.zenrevik.open.inner.param.CollectStatusParam;
import cn.zenrevik.open.inner.param.DailyDiscoveryMusicParam;
import cn.zenrevik.open.inner.param.DailyHotMusicParam;
import cn.zenrevik.open.inner.param.DailyMusicParam;
import cn.zenrevik.open.inner.param.DailyNewMusicParam;
import cn.zenrevik.open.inner.param.DailyReviewMusicParam;
import cn.zenrevik.open.inner.param.FetchAlbumByMusicIdParam;
import cn.zenrevik.open.inner.param.FetchMusicByIdParam;
import cn.zenrevik.open.inner.param.FetchMusicBySongListIdParam;
import cn.zenrevik.open.inner.param.FetchNewMusicParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceAlbumParam;
import cn.zenrevik.open.inner.param.FiveOneVoiceMusicParam;
import cn.zenrevik.open.inner.param.HolidaySongListParam;
import cn.zenrevik.open.inner.param.HomeClassifyListParam;
import cn.zenrevik.open.inner.param.HotKeyAssociationParam;
import cn.zenrevik.open.inner.param.HotKeyParam;
import cn.zenrevik.open.inner.param.LyricParam;
import cn.zenrevik.open.inner.param.MoreAlbumParam;
import cn.zenrevik.open.inner.param.MoreArtistParam;
import cn.zenrevik.open.inner.param.MoreSongListInfoParam;
import cn.zenrevik.open.inner.param.MusicQualityParam;
import cn.zenrevik.open.inner.param.PauseMusicParam;
import cn.zenrevik.open.inner.param.PurchasedListParam;
import cn.zenrevik.open.inner.param.RadioMusicParam;
import cn.zenrevik.open.inner.param.RadioParam;
import cn.zenrevik.open.inner.param.RecommendDigitalAlbumParam;
import cn.zenrevik.open.inner.param.RecommendOrHotSonglListParam;
import cn.zenrevik.open.inner.param.SceneParam;
import cn.zenrevik.open.inner.param.SearchAlbumByKeyParam;
import cn.zenrevik.open.inner.param.SearchArtistByKeyParam;
import cn.zenrevik.open.inner.param.SearchMusicAccurateParam;
import cn.zenrevik.open.inner.param.SearchMusicParam;
import cn.zenrevik.open.inner.param.SearchRadioByKeyParam;
import cn.zenrevik.open.inner.param.SearchSongListByKeyParam;
import cn.zenrevik.open.inner.param.SearchTipsParam;
import cn.zenrevik.open.inner.param.SimilarSongParam;
import cn.zenrevik.open.inner.param.SongListByTagParam;
import cn.zenrevik.open.inner.param.SoundSceneListParam;
import cn.zenrevik.open.inner.param.SubscribeArtistParam;
import cn.zenrevik.open.inner.param.VipSongListParam;
import cn.zenrevik.open.inner.param.VipZoneCategoryParam;
import cn.zenrevik.open.inner.param.ZoneAudioRadioMoreParam;
import cn.zenrevik.open.inner.param.ZoneAudioRadioParam;
import cn.zenrevik.open.inner.param.ZoneInfoByTagIdParam;
import cn.zenrevik.open.inner.param.ZoneMusicRadioMoreParam;
import cn.zenrevik.open.inner.param.ZoneMusicRadioParam;
import cn.zenrevik.open.inner.parser.imp.AlbumInfoParser;
import cn.zenrevik.open.inner.parser.imp.AlbumPayInfoParser;
import cn.zenrevik.open.inner.parser.imp.AllBandListParser;
import cn.zenrevik.open.inner.parser.imp.ArtistAlbumParser;
import cn.zenrevik.open.inner.parser.imp.ArtistMusicParser;
import cn.zenrevik.open.inner.parser.imp.ArtistParser;
import cn.zenrevik.open.inner.parser.imp.BandMusicListParser;
import cn.zenrevik.open.inner.parser.imp.BillBroadListParser;
import cn.zenrevik.open.inner.parser.imp.BillBroadMusicParser;
import cn.zenrevik.open.inner.parser.imp.CarRecInfoParser;
import cn.zenrevik.open.inner.parser.imp.CategoriesMusicParser;
import cn.zenrevik.open.inner.parser.imp.ChildrenSongListParse;
import cn.zenrevik.open.inner.parser.imp.ClassifyArtistListParser;
import cn.zenrevik.open.inner.parser.imp.CollectStatusParser;
import cn.zenrevik.open.inner.parser.imp.FetchMusicByIdParser;
import cn.zenrevik.open.inner.parser.imp.FiveOneVoiceAlbumParser;
import cn.zenrevik.open.inner.parser.imp.FiveOneVoiceMusicParser;
import cn.zenrevik.open.inner.parser.imp.HomeClassifyListParser;
import cn.zenrevik.open.inner.parser.imp.HotKeyAssociationParser;
import cn.zenrevik.open.inner.parser.imp.HotKeyParser;
import cn.zenrevik.open.inner.parser.imp.LyricParser;
import cn.zenrevik.open.inner.parser.imp.MoreAlbumInfoParser;
import cn.zenrevik.open.inner.parser.imp.MoreArtistInfoParser;
import cn.zenrevik.open.inner.parser.imp.MoreSongListInfoParser;
import cn.zenrevik.open.inner.parser.imp.NewMusicParser;
import cn.zenrevik.open.inner.parser.imp.PauseMusicParser;
import cn.zenrevik.open.inner.parser.imp.PurchasedAlbumListParser;
import cn.zenrevik.open.inner.parser.imp.PurchasedSongListParser;
import cn.zenrevik.open.inner.parser.imp.RadioMusicParser;
import cn.zenrevik.open.inner.parser.imp.RadioParser;
import cn.zenrevik.open.inner.parser.imp.RecommendAndHotSongListParser;
import cn.zenrevik.open.inner.parser.imp.RecommendDigitalAlbumParser;
import cn.zenrevik.open.inner.parser.imp.SceneParser;
import cn.zenrevik.open.inner.parser.imp.SceneSonlistParser;
import cn.zenrevik.open.inner.parser.imp.SearchTipsParser;
import cn.zenrevik.open.inner.parser.imp.SimilarSongParser;
import cn.zenrevik.open.inner.parser.imp.SongListByTagParser;
import cn.zenrevik.open.inner.parser.imp.SoundSceneListParser;
import cn.zenrevik.open.inner.parser.imp.SubscribeArtistParser;
import cn.zenrevik.open.inner.parser.imp.VipSongListParser;
import cn.zenrevik.open.inner.parser.imp.VipZoneCategoryParser;
import cn.zenrevik.open.inner.parser.imp.ZoneAudioRadioMoreParser;
import cn.zenrevik.open.inner.parser.imp.ZoneAudioRadioParser;
import cn.zenrevik.open.inner.parser.imp.ZoneInfoListParser;
import cn.zenrevik.open.inner.parser.imp.ZoneMusicRadioMoreParser;
import cn.zenrevik.open.inner.parser.imp.ZoneMusicRadioParser;
import cn.zenrevik.unkeep.mod.list.cloud.param.BaseCloudParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicFavoriteStateParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListDetailParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.MusicListOperationParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UpdateListParam;
import cn.zenrevik.unkeep.mod.list.cloud.param.UserMusicListParam;
import cn.zenrevik.unkeep.mod.list.cloud.parser.AddMusicListParser;
import cn.zenrevik.unkeep.mod.list.cloud.parser.CheckMusicParser;
import cn.zenrevik.unkeep.mod.list.cloud.parser.FavoriteStateParser;
import cn.zenrevik.unkeep.mod.list.cloud.parser.MusicListOperationParser;
import cn.zenrevik.unkeep.mod.list.cloud.parser.MusiclistDetailParser;
import cn.zenrevik.unkeep.mod.list.cloud.parser.UserMusicListParser;

/**
 * 
 * Description:工厂类
 *
 */
@SuppressWarnings("rawtypes")
public class ParserFactory {
	/**
	 * The return type is the raw IParser, so nothing in this signature ties the parser's
	 * DataResult type to the parameter type; the concrete parser alone fixes what it produces.
	 */
	@SuppressWarnings({ "unchecked" })
	public static IParser getParser(BaseParam param) {

		if (param instanceof HotKeyParam) {
			return new HotKeyParser((HotKeyParam) param);
		}
		// SimilarSongParser is shared by three parameters: SimilarSongParam here, DailyMusicParam
		// and MusicQualityParam further down. A change to that parser therefore affects all three
		// requests.
		if (param instanceof SimilarSongParam) {
			return new SimilarSongParser(param);
		}
		// RecommendAndHotSongListParser also serves SearchSongListByKeyParam below, so
		// recommended, hot and searched song lists share one response format.
		if (param instanceof RecommendOrHotSonglListParam) {
			return new RecommendAndHotSongListParser(param);
		}
		if (param instanceof CategoriesParam) {
			return new CategoriesMusicParser((CategoriesParam) param);
		}
		// ArtistParser also serves SearchArtistByKeyParam below; this branch passes the cast
		// ArtistParam, while the search branch passes the parameter as a plain BaseParam.
		if (param instanceof ArtistParam) {
			return new ArtistParser((ArtistParam) param);
		}
		if (param instanceof BillbroadListParam) {
			return new BillBroadListParser((BillbroadListParam) param);
		}
		if (param instanceof BillbroadMusicParam) {
			return new BillBroadMusicParser((BillbroadMusicParam) param);
		}
		// RadioParser likewise serves SearchRadioByKeyParam below, where it gets the uncast
		// parameter.
		if (param instanceof RadioParam) {
			return new RadioParser((RadioParam) param);
		}
		if (param instanceof RadioMusicParam) {
			return new RadioMusicParser((RadioMusicParam) param);
		}
		// Album lists for an artist and album search results are read by the same parser.
		if (param instanceof ArtistAlbumParam || param instanceof SearchAlbumByKeyParam) {
			return new ArtistAlbumParser(param);
		}
		// Nine parameter types reach the same track-list parser: album tracks, song-list tracks,
		// plain and accurate search, artist tracks, and the hot, review, new and discovery daily
		// lists.
		if (param instanceof AlbumMusicParam || param instanceof FetchMusicBySongListIdParam || param instanceof SearchMusicParam
				|| param instanceof SearchMusicAccurateParam || param instanceof ArtistMusicParam || param instanceof DailyHotMusicParam || param instanceof DailyReviewMusicParam || param instanceof DailyNewMusicParam
				|| param instanceof DailyDiscoveryMusicParam) {
			return new ArtistMusicParser(param);
		}
		if (param instanceof SearchSongListByKeyParam) {
			return new RecommendAndHotSongListParser(param);
		}
		if (param instanceof SearchArtistByKeyParam) {
			return new ArtistParser(param);
		}
		if (param instanceof SearchRadioByKeyParam) {
			return new RadioParser(param);
		}

		if (param instanceof LyricParam) {
			return new LyricParser(param);
		}
		if (param instanceof PauseMusicParam) {
			return new PauseMusicParser((PauseMusicParam) param);
		}
		// The four specific daily parameters are tested above, so a DailyMusicParam only gets here
		// if it is none of them. If those types extended DailyMusicParam, moving this check above
		// them would send them to SimilarSongParser instead.
		if (param instanceof DailyMusicParam) {
			return new SimilarSongParser(param);
		}
		if (param instanceof VipZoneCategoryParam) {
			return new VipZoneCategoryParser((VipZoneCategoryParam) param);
		}
		if (param instanceof VipSongListParam) {
			return new VipSongListParser(param);
		}
		if (param instanceof SearchTipsParam) {
			return new SearchTipsParser((SearchTipsParam) param);
		}
		if (param instanceof MoreSongListInfoParam) {
			return new MoreSongListInfoParser((MoreSongListInfoParam) param);
		}
		if (param instanceof MoreArtistParam) {
			return new MoreArtistInfoParser((MoreArtistParam) param);
		}
		// Music quality requests also reuse SimilarSongParser rather than a parser of their own.
		if (param instanceof MusicQualityParam) {
			return new SimilarSongParser(param);
		}
		if (param instanceof ChildrenSongListParam) {
			return new ChildrenSongListParse((ChildrenSongListParam) param);
		}
		if (param instanceof SceneParam) {
			return new SceneParser((SceneParam) param);
		}
		// Holiday song lists are read by the scene song-list parser, not by SceneParser.
		if (param instanceof HolidaySongListParam) {
			return new SceneSonlistParser(param);
		}
		if (param instanceof FetchMusicByIdParam) {
			return new FetchMusicByIdParser(param);
		}
		// A lookup of the album for a music id yields an album-info parser, not a track-list
		// parser.
		if (param instanceof FetchAlbumByMusicIdParam) {
			return new AlbumInfoParser((FetchAlbumByMusicIdParam) param);
		}
		if (param instanceof FetchNewMusicParam) {
			return new NewMusicParser(param);
		}
		if (param instanceof AllBandListParam) {
			return new AllBandListParser((AllBandListParam) param);
		}
		if (param instanceof BandListInfoParam) {
			return new BandMusicListParser((BandListInfoParam) param);
		}
		// Every check above applies to any parameter, cloud or not; from here the chain splits on
		// BaseCloudParam, and the cloud parsers below receive no parameter, so they cannot read
		// its fields.
		if (param instanceof BaseCloudParam) { // 云端
			if (param instanceof UpdateListParam) {
				String action = ((UpdateListParam) param).getAction();
				// 结果不影响返回值，任何操作都使用 CheckMusicParser
				"CHECK".equals(action);
				return new CheckMusicParser();
			}
			if (param instanceof UserMusicListParam) {
				return new UserMusicListParser();
			}
			if (param instanceof MusicListDetailParam) {
				return new MusiclistDetailParser();
			}
			if (param instanceof MusicFavoriteStateParam) {
				return new FavoriteStateParser();
			}
			// The op value only selects the parser class; neither of the two parsers is given the
			// parameter.
			if (param instanceof MusicListOperationParam) {
				MusicListOperationParam operationParser = (MusicListOperationParam) param;
				int operationType = operationParser.getOp();
				// Only op 4 selects AddMusicListParser; any other value, for example 1 or 5, falls
				// to MusicListOperationParser.
				if (operationType == 4) {
					return new AddMusicListParser();
				} else
					return new MusicListOperationParser();
			}
		} else {
			// Only non-cloud parameters that matched none of the shared checks above reach this
			// chain.
			if (param instanceof SongListByTagParam) { // 标签歌单列表
				return new SongListByTagParser(param);
			}
			if (param instanceof CarRecParam) {
				return new CarRecInfoParser((CarRecParam) param);
			}
			if (param instanceof CollectStatusParam) {
				return new CollectStatusParser((CollectStatusParam) param);
			}
			if (param instanceof ZoneMusicRadioParam) {

				return new ZoneMusicRadioParser((ZoneMusicRadioParam) param);
			}
			if (param instanceof ZoneMusicRadioMoreParam) {
				return new ZoneMusicRadioMoreParser((ZoneMusicRadioMoreParam) param);
			}
			if (param instanceof ZoneAudioRadioParam) {
				return new ZoneAudioRadioParser((ZoneAudioRadioParam) param);
			}
			if (param instanceof ZoneAudioRadioMoreParam) {
				return new ZoneAudioRadioMoreParser((ZoneAudioRadioMoreParam) param);
			}
			// A PurchasedListParam never reaches the checks in the else block below, even if it
			// also matches one of those types.
			if (param instanceof PurchasedListParam) {
				PurchasedListParam purchasedParams = (PurchasedListParam) param;
				// The purchased type is compared by identity against SONG and ALBUM; any other
				// value, or null, returns no parser here and falls through to the final null.
				if (purchasedParams.getpType() == PurchasedType.SONG) {
					return new PurchasedSongListParser(param);
				} else if (purchasedParams.getpType() == PurchasedType.ALBUM) {
					return new PurchasedAlbumListParser(param);
				}
			} else {
				// These checks run only for non-cloud parameters that are not PurchasedListParam.
				if (param instanceof HotKeyAssociationParam) {
					return new HotKeyAssociationParser((HotKeyAssociationParam) param);
				}
				if (param instanceof HomeClassifyListParam) { // 首页分类列表
					return new HomeClassifyListParser((HomeClassifyListParam) param);
				}
				if (param instanceof ClassifyArtistListParam) { // 分类下数据列表
					return new ClassifyArtistListParser((ClassifyArtistListParam) param);
				}
				// Subscribing to an artist and collecting song lists or albums share one parser
				// built without the parameter, so all three responses are read the same way.
				if (param instanceof SubscribeArtistParam || param instanceof CollectSongListParam || param instanceof CollectAlbumParam) {
					return new SubscribeArtistParser();
				}
				if (param instanceof SoundSceneListParam) {// 场景音乐列表
					return new SoundSceneListParser();
				}
				if (param instanceof MoreAlbumParam) {// 更多专辑列表
					return new MoreAlbumInfoParser(param);
				}
				if (param instanceof ZoneInfoByTagIdParam) { // 专区信息列表
					return new ZoneInfoListParser(param);
				}
				if (param instanceof FiveOneVoiceAlbumParam) {
					return new FiveOneVoiceAlbumParser(param);
				}
				if (param instanceof FiveOneVoiceMusicParam) {
					return new FiveOneVoiceMusicParser((FiveOneVoiceMusicParam) param);
				}
				if (param instanceof AlbumPayInfoParam) {
					return new AlbumPayInfoParser((AlbumPayInfoParam) param);
				}
				if (param instanceof RecommendDigitalAlbumParam) {
					return new RecommendDigitalAlbumParser();
				}
			}
		}

		// Reached for a null or unlisted parameter, for a cloud parameter outside the five handled
		// subtypes, and for a purchased list whose type is neither SONG nor ALBUM.
		return null;
	}

}
