/*
 * Fetches payment status for songs and albums from the music pay service and writes it onto the
 * caller's Music and AlbumInfo objects. requestPayInfoWithAlbums picks the uid and session from
 * the login state. On a NET pool thread it then calls queryMusicPayInfo, which either loads the
 * cached response or posts to the service up to three times, caching the raw body.
 * parseMusicPayInfos turns the JSON into a returned song list and refills the albumPayInfos and
 * vipUserInfos fields, which the runnable then reads to match albums and report users. The
 * listener gets onFail only when every network attempt failed, and onSuccess otherwise.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo.Rec;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo.Rule;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.AccessMusicPayListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPayAccessorImpl {

	/**
	 * Holds the session of the latest request; it is cancelled and replaced each time
	 * requestMusicPayInfo runs.
	 */
	private HttpSession session;
	private boolean 				cancelled = false;
	AccessMusicPayListener	listener;
	/**
	 * Both lists are filled by parseMusicPayInfos as a side effect and read by the runnable in
	 * requestPayInfoWithAlbums after the query returns. They are cleared only when a response body
	 * is parsed, so a path that parses nothing leaves the previous contents in place.
	 */
	List<VipUserInfo> vipUserInfos = new ArrayList<VipUserInfo>();
	List<MusicPayInfo> albumPayInfos = new ArrayList<MusicPayInfo>();


	public MusicPayAccessorImpl(AccessMusicPayListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns 0 both when the key is absent and when the value can't be read as an int, so callers
	 * can't tell a real 0 from a missing value.
	 */
	private int getInt(JSONObject object,String key){
		if (object.has(key)) {
			try {
				return object.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	private VipUserInfo parseVipUserInfo(JSONObject object){

		if (object==null) {
			return null;
		}
		VipUserInfo info = new VipUserInfo();
		info.pid = optString(object,"pid");
		info.type = optString(object,"type");
		info.id = getInt(object, "id");
		info.category = optString(object,"categray");

		int isNewUser = getInt(object, "isNewUser");
		// Only an explicit isNewUser of 1 counts as new; a missing key reads as 0, so notNewUser
		// becomes true.
		info.notNewUser = (isNewUser != 1);

		String tmp = optString(object,"final");
		if (!TextUtils.isEmpty(tmp)) {
			// Strips the brackets from an array-like string, e.g. "[3,5]" becomes "3,5"; an empty
			// value is stored unchanged, and a missing key stores null.
			tmp = tmp.replace("[", "").replace("]", "");
			info.finalList = tmp;
		}else{
			info.finalList = tmp;
		}
		// Both times are scaled by 1000, e.g. 90 becomes 90000; a missing value stays 0.
		info.beginTime = optLong(object,"begin")*1000;
		info.endTime = optLong(object,"end")*1000;
		info.playCount= getInt(object, "playCnt");
		info.playUpper= getInt(object, "playUpper");
		info.downCount = getInt(object, "downCnt");
		info.downUpper= getInt(object, "downUpper");
		// Defaults to -1, so a missing order differs from an explicit 0.
		info.order = object.optInt("order",-1);
		return info;
	}
	/**
	 * Builds the form body. For example, uid 5, an empty sid, song rids 10 and 20, no albums and
	 * isSid false give uid=5&sid=&ver=…&src=…&op=bought&ptype=all&signver=new&ids=10,20&albumids=.
	 * A uid of -1 gives an empty uid value, and ids and albumids are always present, even when
	 * empty.
	 */
	private String buildRequestParams(int uid, String sid,List<Music> songs,List<AlbumInfo> albums,boolean isSid) {
		StringBuilder builder = new StringBuilder();

		if (uid != -1) {
			builder.append("uid=" + uid);
		} else {
			builder.append("uid=");
		}

		if (!TextUtils.isEmpty(sid)) {
			builder.append("&sid=" + sid);
		}else{
			builder.append("&sid=");
		}

		//判断是否VIP账号
		if (isSid)  builder.append("&accttype=1");


		builder.append("&ver=" + DeviceUtils.VERSION_CODE);
		builder.append("&src=" + DeviceUtils.INSTALL_SOURCE);
		builder.append("&op=bought&ptype=all&signver=new");

		builder.append("&ids=");
		if (songs!=null&&songs.size()>0) {
			for (int i = 0; i < songs.size(); i++) {
				Music song = songs.get(i);
				builder.append(song.rid);
				if (i!=songs.size()-1) {
					builder.append(",");
				}

			}
		}
		builder.append("&albumids=");
		if (albums!=null && albums.size()>0) {
			for (int i = 0; i <albums.size(); i++) {
				AlbumInfo albumInfo = albums.get(i);
				builder.append(albumInfo.getId());
				if (i!=albums.size()-1) {
					builder.append(",");
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Goes to the network when key is empty or isMusicPayCached reports the entry missing or
	 * expired; otherwise it reads the cached body. errCodes[0] ends as 1 only when all three
	 * network attempts failed. The cache path never writes it, so a missing cache entry returns
	 * null with errCodes[0] as the caller set it.
	 */
	final List<MusicPayInfo> queryMusicPayInfo(String key, int uid, String sid, List<Music> songs, List<AlbumInfo> albums, int[] errCodes,boolean isVIP) {
		if (TextUtils.isEmpty(key) || isMusicPayCached(key, uid)) {
			LogMgr.info("MusicPayAccessorImpl", "check music pay info use network-->" + key);
			// 先尝试若干次同步请求
			String param = buildRequestParams(uid, sid,songs,albums,isVIP);
			List<MusicPayInfo> payInfos = null;
			for (int i = 0; i < 3; ++i) {
				if (cancelled) {
					return payInfos;
				}

				// Reset before each attempt, so a success after a failed attempt reports 0.
				errCodes[0] = 0;
				payInfos = requestMusicPayInfo(key, uid, param, errCodes);
				if (errCodes[0] == 1) {
					LogMgr.info("MusicPayAccessorImpl", "synRequestMusicPay [run] synRequestMusicPay failed");
				} else {
					return payInfos;
				}
			}
			// Reached after three failed attempts, with payInfos null and errCodes[0] equal to 1.
			return payInfos;
		} else {
			LogMgr.info("MusicPayAccessorImpl", "check music pay info use cache :" + key);
			byte[] data = loadMusicPayCache(key, uid);
			List<MusicPayInfo> cachePayInfos;
			if (data != null) {
				cachePayInfos = parseMusicPayInfos(data);
				return cachePayInfos;
			}
		}
		return null;
	}

	private List<MusicPayInfo> requestMusicPayInfo(String key, int uid, String param, int[] errCodes) {
		if (session != null) {
			session.cancel();
		}

		LogMgr.debug("MusicPayAccessorImpl", "[requestAccessMusicPayInfo]");
		session = new HttpSession(10000L);
		String url = "http://musicpay.example/music.pay";
		HttpResult result = session.post(url, param.getBytes());
		// A missing result, a non-OK status or a null body is a failure signalled through
		// errCodes[0]; if errCodes is null or empty, nothing is signalled.
		if (result == null || !result.isOk() || result.data == null) {
			if (errCodes != null && errCodes.length > 0) {
				errCodes[0] = 1;
			}
			return null;
		} else {
			// The raw body is cached before parsing, so the cache holds exactly what the service
			// returned, even if it later fails to parse.
			saveMusicPayCache(key, uid, result.data);
			return parseMusicPayInfos(result.data);
		}
	}

	/**
	 * Returns only the song entries; album and user entries go into albumPayInfos and
	 * vipUserInfos. A JSONException stops parsing at that point and keeps what was collected so
	 * far. Returns null for null or empty input, on OutOfMemoryError, and whenever no song entry
	 * was parsed, even if albums or users were.
	 */
	private List<MusicPayInfo> parseMusicPayInfos(byte[] data) {
		if (data == null) {
			return null;
		}

		String infos = null;
		try {
			infos = new String(data);
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (TextUtils.isEmpty(infos))
			return null;

		List<MusicPayInfo> payInfos = new ArrayList<MusicPayInfo>();
		try {
			JSONObject jObject = new JSONObject(infos);

			JSONArray array = optJsonArray(jObject,"songs");
			if (array!=null) {
				JSONObject chargeSongObject = null;
				for (int i = 0; i <array.length(); i++) {
					chargeSongObject = array.getJSONObject(i);
					MusicPayInfo songPayInfo = parseMusicPayInfo(chargeSongObject);
					if(songPayInfo != null)
						payInfos.add(songPayInfo);
				}
			}

			// A nonzero timestamp is scaled by 1000 and stored in the shared
			// MusicChargeConstant.vipExpireTime.
			long timestamp = optLong(jObject,"timestamp")*1000;
			if (timestamp!=0) {
				MusicChargeConstant.vipExpireTime = timestamp;
			}

			array = optJsonArray(jObject, "albums");
			JSONObject chargeAlbumObject = null;

			albumPayInfos.clear();
			if(array != null) {
				for (int i = 0; i < array.length(); i++) {
					chargeAlbumObject = array.getJSONObject(i);
					MusicPayInfo albumPayInfo = parseMusicPayInfo(chargeAlbumObject);
					if(albumPayInfo != null) {
						albumPayInfos.add(albumPayInfo);
					}
				}
			}

			array = optJsonArray(jObject, "user");
			JSONObject userObject = null;
			vipUserInfos.clear();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					userObject = array.getJSONObject(i);
					VipUserInfo userInfo = parseVipUserInfo(userObject);
					if (userInfo != null) {
						vipUserInfos.add(userInfo);
					}
				}
			}



		} catch (JSONException e) {
			LogMgr.e("MusicPayAccessorImpl", "analysis JSONException");
		}

		if (payInfos.isEmpty())
			return null;
		else
			return payInfos;
	}

	/**
	 * Drops each song's previous payInfo before querying, so a song the response doesn't match
	 * keeps no stale value; null songs are skipped.
	 */
	private void clearMusicPayExtras(List<Music> songs) {
		if (songs != null) {
			for (int i = 0; i < songs.size(); ++i) {
				if (songs.get(i) != null) {
					songs.get(i).payInfo = null;
				}
			}
		}
	}

	/**
	 * The cache key is key followed by uid, e.g. "list" and 7 give "list7". Nothing is stored for
	 * an empty key, a negative uid or null data.
	 */
	public static void saveMusicPayCache(String key, int uid, byte[] data) {
		if (!TextUtils.isEmpty(key) && uid >= 0 && data != null) {
			CacheMgr.getInstance().cache(CacheCategoryNames.CATEGORY_MUSIC_PAY_RESULT_DATA, 3600, 12, key + uid, data);
		}
	}

	/** 缓存不存在或已过期时返回true */
	public static boolean isMusicPayCached(String key, int uid) {
		// Builds the key the same way as saveMusicPayCache and loadMusicPayCache; all three must
		// agree, or lookups miss.
		return CacheMgr.getInstance().isOutOfTime(CacheCategoryNames.CATEGORY_MUSIC_PAY_RESULT_DATA, key + uid);
	}

	/**
	 * Go by how the fields are used, not by their names. albumId holds "id" and is what songs and
	 * albums are matched on. songId holds "pay" and becomes payFlag. expireTime, title,
	 * description and url hold the replacement's "rpid", "rpname", "rpalbum" and "rpartist". Only
	 * an id of exactly -1 drops the entry; a missing id reads as 0. A JSONException in rec or
	 * rules returns the object as filled so far.
	 */
	private MusicPayInfo parseMusicPayInfo(JSONObject chargeSongObject){
		if (chargeSongObject==null) {
			return null;
		}
		MusicPayInfo musicPayInfo = new MusicPayInfo();
		try {
			musicPayInfo.albumId = optLong(chargeSongObject,"id");
			musicPayInfo.songId = optLong(chargeSongObject,"pay");
			musicPayInfo.mode = getInt(chargeSongObject,"isshowtype");
			musicPayInfo.status = getInt(chargeSongObject,"isshow");
			musicPayInfo.needPay = getInt(chargeSongObject,"fpay")==1;
			musicPayInfo.expireTime = optLong(chargeSongObject,"rpid");
			// JSONObject.optString yields an empty string for a missing key, unlike the local
			// optString, which yields null.
			musicPayInfo.title = chargeSongObject.optString("rpname");
			musicPayInfo.description = chargeSongObject.optString("rpalbum");
			musicPayInfo.url = chargeSongObject.optString("rpartist");

			if (musicPayInfo.albumId==-1) {//请求的数据无效,忽略掉
				return null;
			}

			List<Rec> recList = null;
			JSONArray rec = null;
			JSONObject recJson = null;
			JSONObject ruleJson = null;
			List<Rule> ruleList = null;
			JSONArray rules = null;
			// A rec or rules key that is present but not an array throws, which skips the rest of
			// this object's parsing.
			if (chargeSongObject.has("rec")) {
				rec = chargeSongObject.getJSONArray("rec");
				if (rec!=null) {
					recList = new ArrayList<Rec>();
					Rec recItem = null;
					for (int i = 0; i <rec.length(); i++) {
						recItem = new Rec();
						recJson = rec.getJSONObject(i);
						recItem.action = optString(recJson,"action");
						recItem.pid = optString(recJson,"pid");
						recItem.price = optDouble(recJson,"price");
						recItem.time = optLong(recJson,"rtime");
						recList.add(recItem);
					}
				}
				musicPayInfo.recommendations = recList;
			}

			if (chargeSongObject.has("rules")) {
				rules = chargeSongObject.getJSONArray("rules");
				if (rules!=null) {
					 ruleList = new ArrayList<Rule>();
					Rule ruleItem = null;
					for (int i = 0; i <rules.length(); i++) {
						ruleItem = new Rule();
						ruleJson = rules.getJSONObject(i);
						ruleItem.price =  optDouble(ruleJson,"price");
						ruleItem.pid = optString(ruleJson,"pid");
						ruleList.add(ruleItem);
					}

				}
				musicPayInfo.rules = ruleList;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return musicPayInfo;
	}

	/**
	 * Returns null when the key is absent or not an array, printing the stack trace in the latter
	 * case.
	 */
	private JSONArray optJsonArray(JSONObject jObject,String key) {
		JSONArray payArray = null;
		if (jObject.has(key)) {
			try {
				payArray = jObject.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return payArray;
	}

	/**
	 * Returns null without reading the cache for an empty key or a negative uid.
	 */
	public static byte[] loadMusicPayCache(String key, int uid) {
		if (!TextUtils.isEmpty(key) && uid >= 0) {
			return CacheMgr.getInstance().read(CacheCategoryNames.CATEGORY_MUSIC_PAY_RESULT_DATA, key + uid);
		}
		return null;
	}

	/**
	 * Returns null, not an empty string, when the key is absent; optLong and optDouble below
	 * return 0 in the same cases.
	 */
	private String optString(JSONObject jObject,String key) {
		if (jObject.has(key)) {
			try {
				return jObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	private long optLong(JSONObject jObject,String key){
		if (jObject.has(key)) {
			try {
				return jObject.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	private double optDouble(JSONObject jObject,String key){
		if (jObject.has(key)) {
			try {
				return jObject.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/** 请求支付信息，结果以key加uid为键写入CacheCategoryNames.CATEGORY_MUSIC_PAY_RESULT_DATA中，
	 *  并且传入歌曲的Music.payInfo会被重写。
	 *  @param key		缓存编号
	 *  @param songs   	请求的歌曲列表 
	 */
	public void requestPayInfo(String key, List<Music> songs) {
		requestPayInfoWithAlbums(key, songs, null);
	}
	 /** 请求支付信息
	  * @param  key		缓存编号
	  * @param  songs	请求的歌曲列表
	  * @param  albums  请求的专辑列表
	 * */
	public void requestPayInfoWithAlbums(String key, final List<Music> songs, final List<AlbumInfo> albums) {
		// A single-element array, so queryMusicPayInfo and the runnable share the failure flag.
		final int[] errCodes = new int[] {0};
		int uid = -1 ;
		String sid  = null;
		final boolean isSid;
		// Non-VIP logins use the ordinary user info and send no accttype. VIP logins use the
		// charge user info and add accttype=1 only when that info exists. With no user info, uid
		// stays -1, so the request carries an empty uid and saveMusicPayCache stores nothing.
		if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_VIP) {
			UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
			if (userInfo != null) {
				uid = userInfo.getUid();
				sid = userInfo.getSessionId();
			}
			isSid = false;
		}else{
			UserInfo userInfo = MusicChargeUtils.getChargeUserInfo();
			if (userInfo!=null) {
				uid = userInfo.getUid();
				sid = userInfo.getSessionId();
				isSid = true;
			} else {
				isSid = false;
			}
		}

		final int uid_final = uid;
		final String sid_final = sid;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Everything below runs on the NET pool thread, so the songs and albums lists are
				// changed and the listener is called on that thread.
				clearMusicPayExtras(songs);
				List<MusicPayInfo> payInfos = queryMusicPayInfo(key, uid_final, sid_final, songs,albums, errCodes,isSid);
				// Only the case where every network attempt failed reaches onFail; a cache miss or
				// an empty response still ends in onSuccess with payInfo cleared.
				if (errCodes[0] == 1) {
					if (listener!=null) {
						listener.onFail();
					}
					return;
				}
				// Matching first assumes the response lists songs in request order and checks
				// index i, then falls back to a search by id. For example, with rids [10,20,30]
				// and entries [10,30]: song 0 matches at index 0; song 1 sees 30 at index 1,
				// searches and stays unmatched; song 2 is past the end, and the search finds 30.
				if (payInfos != null && payInfos.size() > 0 && songs != null && songs.size() > 0) {
					int dataSize = songs.size();
					Music song = null;
					MusicPayInfo payInfo = null;

					for (int i = 0; i < dataSize; ++i) {
						song = songs.get(i);
						song.payInfo = null;

						if (i < payInfos.size()) {
							payInfo = payInfos.get(i);
							if (song.rid > 0) {
								if (song.rid == payInfo.albumId) {//一一对应的关系
									song.payInfo = payInfo;
									song.payFlag = (int) payInfo.songId;
									song.needPay = payInfo.needPay;
									// With a replacement id, status not 1 and mode not 0, the song
									// takes on the replacement's rid, name, album and artist and
									// stays enabled. Otherwise it is disabled exactly when status
									// is not 1 and mode is not 0; e.g. status 0 with mode 2 and no
									// replacement disables it.
									if(payInfo.expireTime>0 && payInfo.status != 1 && payInfo.mode != 0){//返回了替换歌曲时改用替换歌曲的信息
										song.rid = payInfo.expireTime;
										song.name = payInfo.title;
										song.album = payInfo.description;
										song.artist = payInfo.url;
										song.setDisabled(false);
									}else {
										song.setDisabled(payInfo.status != 1 && payInfo.mode != 0);
									}
									continue;
								}
							}
						}

						// Also reached when song.rid is not positive, but then no albumId above 0
						// can equal it, so the song stays unmatched.
						for (int j = 0; j < payInfos.size(); ++j) {
							payInfo = payInfos.get(j);
							if (payInfo.albumId > 0 && payInfo.albumId == song.rid) {
								song.payInfo = payInfo;
								song.payFlag = (int) payInfo.songId;
								song.needPay = payInfo.needPay;
								if(payInfo.expireTime>0 && payInfo.status != 1 && payInfo.mode != 0){//返回了替换歌曲时改用替换歌曲的信息
									song.rid = payInfo.expireTime;
									song.name = payInfo.title;
									song.album = payInfo.description;
									song.artist = payInfo.url;
									song.setDisabled(false);
								}else {
									song.setDisabled(payInfo.status != 1 && payInfo.mode != 0);
								}
								break;
							}
						}
					}
				}

				// Albums use the same index-then-search matching on albumPayInfos but only set
				// payInfo and payFlag; ids of 0 or below never match.
				if(albums != null && albums.size() > 0 && albumPayInfos != null && albumPayInfos.size() > 0) {

					int dataSize = albums.size();
					AlbumInfo aInfo = null;
					MusicPayInfo albumPayInfo = null;

					for(int i = 0; i < dataSize; ++i) {
						aInfo = albums.get(i);
						aInfo.payInfo = null;

						if(i < albumPayInfos.size()) {
							albumPayInfo = albumPayInfos.get(i);

							if(aInfo.getId() <= 0) {
								continue;
							}

							if(aInfo.getId() > 0 && aInfo.getId() == albumPayInfo.albumId) {
								aInfo.payInfo = albumPayInfo;
								aInfo.payFlag = (int)albumPayInfo.songId;
								continue;
							}
						}

						for(int j = 0; j < albumPayInfos.size(); j++) {
							albumPayInfo = albumPayInfos.get(j);
							if(albumPayInfo.albumId > 0 && albumPayInfo.albumId == aInfo.getId()) {
								aInfo.payInfo = albumPayInfo;
								aInfo.payFlag = (int)albumPayInfo.songId;
								break;
							}
						}
					}
				}

				if(listener != null) {
					// vipUserInfos is passed by reference, so a later parse clears and refills the
					// same list the listener received.
					listener.onSuccess(vipUserInfos,songs,albums);
				}

			}
		};
		KwThreadPool.runThread(JobType.NET, runnable);
	}
}
