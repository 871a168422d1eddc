package cn.zenrevik.unkeep.vip.charge;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.DolbyHelper;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlUtil;
import cn.zenrevik.base.util.ZpgaConfig2;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.unkeep.vip.bean.AuthInfo;
import cn.zenrevik.unkeep.vip.bean.DownloadAuthInfo;
import cn.zenrevik.unkeep.vip.bean.ListenAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.QualityAuthInfo;

import app.cgi.VipChargeRequest;
import app.base.task.PlayStateListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.log4.CgiLog;
import app.player5.ServiceHub;
import app.crypt.HashUtil;
import app.startup.data.CopyrightChecker;
import app.startup.data.FirstPlayTimeUtils;
import app.startup.data.MusicExtraInfoParser;
import app.task.PathManager;
import download.DownloadTypeInfo;
import app.config2.PreferenceStore;
import vip.consume.ChargeListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicChargeTask2  implements Runnable {
	private static final String TAG = "MusicChargeTask";
	/**
	 * Passed into VipChargeRequest and stored as a string in chargeSourceId on each matched Music.
	 */
	private int sourceId;
	private String sessionId;
	private MusicChargeQuery request;
	private ChargeListener listener;
	/**
	 * Starts true in the constructor, cleared only by cancel(), and read negated by isCancelled;
	 * it is shared with the timeout watcher thread.
	 */
	private final AtomicBoolean active;
	/**
	 * True while run() is fetching; the timeout watcher loops only while it stays true, and both
	 * cancel() and run() clear it.
	 */
	private boolean running = false;
	/**
	 * Forwarded to VipChargeRequest; the GET-versus-POST choice in run() reads request.isVinyl()
	 * instead.
	 */
	protected boolean isVinyl = false;
	/**
	 * Replaced on every attempt in run(), so cancel() only aborts the request of the latest
	 * attempt.
	 */
	protected HttpSessionWrapper session;
	private String processName = "playProcess";
	protected boolean skipCheck = false;

	public MusicChargeTask2(int sourceId, String id, MusicChargeQuery request,
							ChargeListener listener, boolean isVinyl) {
		// The request must be non-null here because its tag is read before anything else; the
		// normalized tag prefixes later log lines.
		this.processName = DownloadTypeInfo.INSTANCE.normalizeTypeName(request.getTag());
		LogManager.info(TAG, "MusicChargeTask constructor" + this.processName + "," + request.getTag());
		this.sourceId = sourceId;
		this.sessionId = id;
		this.request = request;
		this.listener = listener;
		this.active = new AtomicBoolean();
		this.isVinyl = isVinyl;
		// A new task is therefore not cancelled until cancel() is called.
		this.active.set(true);
	}

	/**
	 * Puts a quality group into the download list or the listen list of authInfo according to its
	 * runtime subtype; a null group or any other subtype is ignored.
	 */
	private void attachQualityInfo(MusicAuthInfo authInfo, QualityAuthInfo qualityInfo) {
		if (qualityInfo != null) {
			// 下载授权
			if (qualityInfo instanceof DownloadAuthInfo) {
				authInfo.addDownloadAuthInfo((DownloadAuthInfo) qualityInfo);
				return;
			}

			// 播放授权
			if (qualityInfo instanceof ListenAuthInfo) {
				authInfo.addListenAuthInfo((ListenAuthInfo) qualityInfo);
				return;
			}
		}
	}

	/**
	 * 解析音乐授权的返回
	 */
	private List<MusicAuthInfo> parseMusicChargeJson(String jsonData, String action) {
		// Stays null if parsing fails before the song loop, and run() treats null and empty
		// results alike as FETCH_VIPINFO_FAILED.
		List<MusicAuthInfo> list = null;

		try {
			JSONObject jo = new JSONObject(jsonData);
			// The server time is in seconds and is kept in milliseconds in the shared constant,
			// e.g. 1500 becomes 1500000; only positive values overwrite it, while each entry keeps
			// the raw seconds through setTimestamp.
			long l = readLong(jo, "timestamp");
			if (l > 0) {
				MusicChargeConstant.timestamp = l * 1000;
			}
			String result = readString(jo, "result");
			// readString returns null for a missing key, and equalsIgnoreCase(null) is false, so a
			// missing result also yields null.
			if (!"ok".equalsIgnoreCase(result)) {
				return null;
			}

			JSONArray songs = readJsonArray(jo, "songs");
			if (songs == null) {
				LogManager.info(TAG, "parserMusicChargeJson songs is null");
				return null;
			}
			int len = songs.length();
			int size = request.getMusics().size();
			// Per-song fields are copied onto the request's Music objects by position, and only
			// when the counts match exactly; on a mismatch this step is skipped, but auth entries
			// are still built below.
			if (len == size) {
				for (int i = 0; i < len; i++) {
					JSONObject json = songs.optJSONObject(i);
					Music music = request.getMusics().get(i);
					if (music != null) {
						music.allFree = readInt(json, "allfree") == 1;
						music.setChargeType(readInt(json, "pay"));
						// The hash key is derived from a fixed prefix plus the rid.
						music.setHashKey(HashUtil.hash("kuwo" + music.getRid()));
						music.setPolicy(readString(json, "policy"));
						String displayCopyright = readString(json, "overseas_copyright");
						int payOut = readInt(json, "overseas_pay");
						music.overseasPay = payOut;
						music.overseasCopyright = displayCopyright;
						JSONObject payInfoJson = json.optJSONObject("payInfo");
						MusicExtraInfoParser.parsePayInfo(music, payInfoJson);
						String minfoJSON = json.optString("N_MINFO");
						// Minfo is filled in only when the song has no resources yet, so an
						// existing resource list is never replaced.
						if (music.getResources() == null || music.getResources().size() == 0) {
							music.setMinfo(minfoJSON);
						}
					}
				}
			}

			list = new ArrayList<MusicAuthInfo>(len);
			for (int i = 0; i < len; i++) {

				MusicAuthInfo musicAuthInfo = new MusicAuthInfo();
				JSONObject jsonObject = songs.optJSONObject(i);
				int ishow = readInt(jsonObject, "ishow");
				int ishowtype = readInt(jsonObject, "isshowtype_car");
				LogManager.debug(TAG, "ishow:" + ishow + " ishowtype:" + ishowtype);
				// Shown only when ishow is non-zero and the car show type is outside a fixed
				// exclusion set; a missing ishow reads as 0 and hides the song.
				musicAuthInfo.setShow(ishow != 0 && ishowtype != 14 && ishowtype != 6
						&& ishowtype != 3 && ishowtype != 5 && ishowtype != 37 && ishowtype != 51);
				long id = readLong(jsonObject, "id");
				// A missing or zero id stops parsing and returns the entries built so far; for
				// example, if the third song lacks an id, the list holds two entries.
				if (id == 0) {
					return list;
				}

				musicAuthInfo.setId(id);
				musicAuthInfo.setCanAudition(jsonObject.optInt("canAudition") == 1);
				boolean fpay = 1 == readInt(jsonObject, "fpay");
				int payFormat = readInt(jsonObject, "tpay");
				musicAuthInfo.setTpay(payFormat);
				musicAuthInfo.setFpay(fpay);
				musicAuthInfo.setTimestamp(l);

				QualityAuthInfo lossQualityInfo =null;
				QualityAuthInfo standardQualityInfo = null;
				QualityAuthInfo highQualityInfo = null;
				QualityAuthInfo superQualityInfo = null;
				QualityAuthInfo hiresQualityInfo = null;
				QualityAuthInfo hightQualityInfo2 = null;
				QualityAuthInfo zpgaQualityInfo2 = null;
				QualityAuthInfo zply = null;

				String token = jsonObject.optString("token");
				musicAuthInfo.setToken(token);
				// The same token is also kept as the download or the listen token, depending on
				// the action, so run() can copy the right one onto the Music.
				if (isDownloadMode(action)) {
					musicAuthInfo.setDownloadToken(token);
				} else {
					musicAuthInfo.setListenToken(token);
				}
				JSONArray band = jsonObject.optJSONArray("audio");
				// A missing audio array gives zero iterations, so the song gets no quality groups
				// at all.
				int bandLen = band == null?0:band.length();
				for (int k = 0; k < bandLen; k++) {
					JSONObject info = band.optJSONObject(k);
					String sizeformat = readString(info, "fmt");
					boolean isSizeformatEmpty = TextUtils.isEmpty(sizeformat);
					// Matching is by substring on the upper-cased format, so "flac_zply" becomes
					// "FLAC_ZPLY" and is dropped when ZPGA is unsupported. WMA and BCMS are always
					// dropped, and DDJOC is dropped without Dolby support. An empty format skips
					// every filter and is kept.
					if (!isSizeformatEmpty) {
						sizeformat = sizeformat.toUpperCase();
						if (sizeformat.contains("WMA")) {
							continue;
						}
						if (!DolbyHelper.INSTANCE.isDolbySupported()) {
							if (sizeformat.contains("DDJOC")) {
								continue;
							}
						}
						if (!AppConfig.supportsZpga()) {
							if (sizeformat.contains("ZPGA201")) {
								continue;
							}
							if (sizeformat.contains("ZPGA501")) {
								continue;
							}
							if (sizeformat.contains("ZPLY")) {
								continue;
							}
						}
						if (sizeformat.contains("BCMS")) {
							continue;
						}
					}

					// One AuthInfo is built per surviving audio entry; missing numeric keys
					// default to 0 and missing strings to null through the read helpers.
					AuthInfo chargeInfo = new AuthInfo();

					int bitrate = readInt(info, "br");
					chargeInfo.setBitrate(bitrate);
					chargeInfo.setFormat(sizeformat);
					int state = readInt(info, "st");
					chargeInfo.setLevel(state);
					String pid = readString(info, "pid");
					chargeInfo.setKey(pid);
					String policy = readString(info, "policy");
					chargeInfo.setPolicy(policy);
					double price = readDouble(info, "price");
					chargeInfo.setPrice(price);
					String opid = readString(info, "opid");
					chargeInfo.setExtra(opid);
					double oprice = readDouble(info, "oprice");
					chargeInfo.setOriginalPrice(oprice);
					double cost = readDouble(info, "cost");
					chargeInfo.setDiscount(cost);
					long albumid = readLong(info, "albumid");
					chargeInfo.setAlbumId(albumid);
					String quality = readString(info, "quality");
					chargeInfo.setQuality(quality);

					// Each entry goes to one group per quality type, matched case-insensitively.
					// Each group is created lazily on its first match, as a DownloadAuthInfo or a
					// ListenAuthInfo depending on the action.
					if (MusicChargeConstant.MusicQualityType.F.name().equalsIgnoreCase(quality)) {
						if (superQualityInfo == null) {
							if (isDownloadMode(action)) {
								superQualityInfo = new DownloadAuthInfo(
										MusicChargeConstant.MusicQualityType.F);

							} else {
								// 超品列表
								superQualityInfo = new ListenAuthInfo(
										MusicChargeConstant.MusicQualityType.F);
							}
						}

						superQualityInfo.addAuthInfo(chargeInfo);
					}
					else if (MusicChargeConstant.MusicQualityType.S.name().equalsIgnoreCase(quality)) {
						if (standardQualityInfo == null) {
							if (isDownloadMode(action)) {
								standardQualityInfo = new DownloadAuthInfo(
										MusicChargeConstant.MusicQualityType.S);

							} else {
								// 标准音质列表
								standardQualityInfo = new ListenAuthInfo(
										MusicChargeConstant.MusicQualityType.S);

							}
						}

						standardQualityInfo.addAuthInfo(chargeInfo);
					} else if (MusicChargeConstant.MusicQualityType.H.name().equalsIgnoreCase(quality)) {
						if (highQualityInfo == null) {
							if (isDownloadMode(action)) {
								highQualityInfo = new DownloadAuthInfo(
										MusicChargeConstant.MusicQualityType.H);

							} else {
								// 高品列表
								highQualityInfo = new ListenAuthInfo(
										MusicChargeConstant.MusicQualityType.H);
							}
						}

						highQualityInfo.addAuthInfo(chargeInfo);
					} else if (MusicChargeConstant.MusicQualityType.L.name().equalsIgnoreCase(quality)) {
						if (lossQualityInfo == null) {
							if (isDownloadMode(action)) {
								lossQualityInfo = new DownloadAuthInfo(
										MusicChargeConstant.MusicQualityType.L);

							} else {
								// 无损音质列表
								lossQualityInfo = new ListenAuthInfo(
										MusicChargeConstant.MusicQualityType.L);
							}
						}

						lossQualityInfo.addAuthInfo(chargeInfo);
					}  else if (MusicChargeConstant.MusicQualityType.HR.name().equalsIgnoreCase(quality)) {
						if (hiresQualityInfo == null) {
							if (isDownloadMode(action)) {
								hiresQualityInfo = new DownloadAuthInfo(
										MusicChargeConstant.MusicQualityType.HR);

							} else {
								// hires音质列表
								hiresQualityInfo = new ListenAuthInfo(
										MusicChargeConstant.MusicQualityType.HR);
							}
						}

						hiresQualityInfo.addAuthInfo(chargeInfo);
					} else if (MusicChargeConstant.MusicQualityType.DB.name().equalsIgnoreCase(quality)) {
						if (hightQualityInfo2 == null) {
							if (isDownloadMode(action)) {
								hightQualityInfo2 = new DownloadAuthInfo(
										MusicChargeConstant.MusicQualityType.DB);

							} else {
								hightQualityInfo2 = new ListenAuthInfo(
										MusicChargeConstant.MusicQualityType.DB);
							}
						}
						hightQualityInfo2.addAuthInfo(chargeInfo);
					}
					else{
						// This group is matched against the configured label rather than an enum
						// name, yet it is stored under the ZPGA501 type; a quality that matches
						// none of the branches is discarded.
						String zpgaLabel = ZpgaConfig2.getInstance().getZpgaLabel();
						if (zpgaLabel.equalsIgnoreCase(quality)){
							if (zpgaQualityInfo2==null){
								if (isDownloadMode(action)){
									zpgaQualityInfo2=new DownloadAuthInfo(MusicChargeConstant.MusicQualityType.ZPGA501);
								}else {
									zpgaQualityInfo2 = new ListenAuthInfo(
											MusicChargeConstant.MusicQualityType.ZPGA501);
								}
							}
							zpgaQualityInfo2.addAuthInfo(chargeInfo);
						}else {
							if (MusicChargeConstant.MusicQualityType.ZPLY.name().equalsIgnoreCase(quality)){
								if (zply == null){
									if (isDownloadMode(action)){
										zply=new DownloadAuthInfo(MusicChargeConstant.MusicQualityType.ZPLY);
									}else {
										zply = new ListenAuthInfo(
												MusicChargeConstant.MusicQualityType.ZPLY);
									}
								}
								zply.addAuthInfo(chargeInfo);
							}
						}

					}
				}

				// Entries inside each group are sorted first; the attach order below does not
				// decide the final group order, because both lists are sorted again afterwards.
				sortQualityList(superQualityInfo);
				sortQualityList(standardQualityInfo);
				sortQualityList(highQualityInfo);
				sortQualityList(lossQualityInfo);//无损
				sortQualityList(hiresQualityInfo);
				sortQualityList(hightQualityInfo2);
				sortQualityList(zpgaQualityInfo2);
				sortQualityList(zply);
				attachQualityInfo(musicAuthInfo,hiresQualityInfo);
				attachQualityInfo(musicAuthInfo, superQualityInfo);

				attachQualityInfo(musicAuthInfo, standardQualityInfo);
				attachQualityInfo(musicAuthInfo, highQualityInfo);
				attachQualityInfo(musicAuthInfo, lossQualityInfo);

				attachQualityInfo(musicAuthInfo,hightQualityInfo2);
				attachQualityInfo(musicAuthInfo, zpgaQualityInfo2);
				attachQualityInfo(musicAuthInfo,zply);
				// The final group order comes from the natural ordering of the groups.
				Collections.sort(musicAuthInfo.getListenAuthInfos());
				Collections.sort(musicAuthInfo.getDownloadAuthInfos());
				list.add(musicAuthInfo);
			}
		} catch (JSONException e) {
			LogManager.info(TAG, "parserMusicChargeJson JSONException:" + e.getMessage());
		} catch (Throwable e) {
			LogManager.info(TAG, "parserMusicChargeJson Exception:" + e.getMessage());
		}
		return list;
	}

	/**
	 * Returns -2 when the body cannot be parsed or has no data object, -1 when code is not 200,
	 * and otherwise data.ifPay (0 if absent); run() treats only 1 as needing VIP.
	 */
	private int parseVinylChargeJson(String jsonData) {
		int ifPay = -2;
		JSONObject jo = null;
		String reqId;
		String msg;
		int code;
		try {
			jo = new JSONObject(jsonData);
		} catch (Exception e) {
			LogManager.warn(TAG, " m:parserVinylMusicChargeJson" + e.getMessage());
		}

		if (jo != null) {
			code = jo.optInt("code");
			msg = jo.optString("msg");
			reqId = jo.optString("reqId");
			LogManager.debug(TAG, StringUtils.format(
					" reqId:%s msg:%s code:%s", reqId, msg, code));
			if (code != 200) {
				return -1;
			}
			JSONObject data = jo.optJSONObject("data");
			if (data != null) {
				ifPay = data.optInt("ifPay");
			}
		}

		return ifPay;
	}

	/**
	 * Reads the same response body as parseMusicChargeJson and returns null when result is not
	 * "ok". A missing user array gives an empty list, and an exception partway through returns the
	 * entries read so far.
	 */
	private List<VipUserInfo> parseVipInfo(String chargeJson,  String action) {
		List<VipUserInfo> vipInfoList = null;
		try {
			JSONObject jo = new JSONObject(chargeJson);
			String result = readString(jo, "result");
			if (!"ok".equalsIgnoreCase(result)) {
				LogManager.info(TAG, "parserVipInfo not ok");
				return null;
			}

			vipInfoList = new ArrayList<VipUserInfo>();

			JSONArray userArray = readJsonArray(jo, "user");
			if (userArray != null) {
				int l = userArray.length();
				for (int i = 0; i < l; i++) {
					JSONObject json = userArray.optJSONObject(i);
					VipUserInfo vipInfo = new VipUserInfo();
					vipInfo.pid = readString(json, "pid");
					vipInfo.type = readString(json, "type");
					vipInfo.vipId = readInt(json, "id");
					vipInfo.category = readString(json, "categray");
					String s = readString(json, "final");
                    // Brackets are stripped from a non-empty value, e.g. "[1,2]" becomes "1,2"; a
                    // null or empty value is stored as it is.
                    if (!TextUtils.isEmpty(s)) {
                        vipInfo.finalInfo = s.replace("[", "").replace("]", "");
                    }
					else{
                    	vipInfo.finalInfo=s;
					}
					// Begin and end times are converted from seconds to milliseconds; a missing
					// key gives 0.
					vipInfo.vipStartTime = readLong(json, "begin") * 1000;
					vipInfo.vipEndTime = readLong(json, "end") * 1000;
					vipInfo.playCount = readInt(json, "playCnt");
					vipInfo.playUpper = readInt(json, "playUpper");
					vipInfo.downCount = readInt(json, "downCnt");
					vipInfo.downUpper = readInt(json, "downUpper");
					// order defaults to -1 when absent, unlike the other ints, which default to 0.
					vipInfo.order = json.optInt("order", -1);
					vipInfoList.add(vipInfo);
				}
			}

		} catch (Throwable t) {
			LogManager.info(TAG, "parserVipInfo e:" + t.getMessage());
		}

		return vipInfoList;
	}

	/**
	 * 开启超时检测
	 */
	private void startCheckTimeout(final int timeout) {
		LogManager.verbose(TAG, "startCheckTimeout-------------------------" + timeout);
		if (timeout <= 0)
			return;

		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				while (running) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						LogManager.info(TAG, " m:startCheckTimeout " + e.getMessage());
					}

					if (System.currentTimeMillis() - startTime < timeout) {
						LogManager.verbose(TAG, " startCheckTimeout waiting timeout running:" + running);
						continue;
					}
					LogManager.verbose(TAG, " startCheckTimeout timeout running:" + running);
					if (running) {
						// The listener is used before cancel(), because cancel() sets it to null.
						if (listener != null) {
							listener.onError(request, PlayDelegate.ErrorCode.CHARGE_TIMEOUT);
						}
						cancel();
					}
					break;
				}
			}
		});
	}

	/**
	 * Dropping the listener makes every later callback a no-op, and clearing running stops the
	 * timeout watcher.
	 */
	public final void cancel() {
		active.set(false);
		listener = null;
		if (session != null) {
			LogManager.debug(TAG,"cancel session:" + session);
			session.cancelRequest();
		}
		running = false;
	}

	/**
	 * Builds the form body from VipChargeRequest: uid comes from getPayType and is empty when it
	 * is -1, and sid comes from getProductId. For songs with rids 11, null and 22, the ids part
	 * reads "11,22", because a null entry is skipped.
	 */
	protected String buildRequestParams(VipChargeRequest paramsData) {
		int userUid = paramsData.getPayType();
		String userSsid = paramsData.getProductId();
		MusicChargeTask chargeTask = paramsData.getCharge();

		StringBuilder requestBuilder = new StringBuilder();
		if (userUid != -1) {
			requestBuilder.append("uid=").append(userUid);
		} else {
			requestBuilder.append("uid=");
		}
		if (!TextUtils.isEmpty(userSsid)) {
			requestBuilder.append("&sid=").append(userSsid);
		} else {
			requestBuilder.append("&sid=");
		}
		requestBuilder.append("&ver=").append(DeviceUtils2.version);
		requestBuilder.append("&src=").append(DeviceUtils2.source);
		requestBuilder.append("&op=query");
        requestBuilder.append("&action=").append(chargeTask.getAction());
        requestBuilder.append("&signver=new");
		requestBuilder.append("&filter=no");

		if (chargeTask.getQuality() != null) {
			// The enum ordinal is what gets sent, so reordering that enum changes the value on the
			// wire.
			requestBuilder.append("&playQuality=").append(chargeTask.getQuality().ordinal());
		}

		if (paramsData.isAutoRenew()) {
			requestBuilder.append("&accttype=1");
		}

		// The anymatch flag comes from a stored preference, with the AppConfig value as its
		// default.
		boolean openNewAnyMacth = PreferenceStore.getBoolean("", "open_new_anymatch",
                AppConfig.isNewAnymatchDefault());
		if (openNewAnyMacth) {
			requestBuilder.append("&anymatch=1");
		}
		if (AppConfig.isAllPayEnabled()) {
			requestBuilder.append("&allpay=1");
			requestBuilder.append("&autiolite=1");
		}
        requestBuilder.append("&carSource=").append(DeviceUtils2.source);
		requestBuilder.append("&source=").append(DeviceUtils2.source);
		requestBuilder.append("&ids=");
		List<Music> musics = chargeTask.getMusics();
		if ((musics != null) && (musics.size() > 0)) {
			for (int i = 0; i < musics.size(); i++) {
				Music music = musics.get(i);
				if (music != null) {
					requestBuilder.append(music.rid);
					if (i != musics.size() - 1) {
						requestBuilder.append(",");
					}
				}
			}
		}
		return requestBuilder.toString();
	}

	/**
	 * time, sign and appId are appended only when all three are non-empty; otherwise the bare
	 * charge URL is returned.
	 */
	protected String buildRequestUrl(VipChargeRequest paramsData)
	{
		String actionUrl = NativeRequestBuilder.getChargeUrl(true);
		String timestamp = paramsData.getTime();
		String signature = paramsData.getSign();
		String appId = paramsData.getAppId();
		if (!TextUtils.isEmpty(timestamp)
				&& !TextUtils.isEmpty(signature)
				&& !TextUtils.isEmpty(appId)) {
			return actionUrl + "time=" + timestamp + "&sign=" + signature + "&appId=" + appId;
		}
		return actionUrl;
	}

	/**
	 * Overridable hook for reading the body; here the raw content is returned unchanged.
	 */
	protected String extractResultJson(HttpResult resultData)
	{
		return resultData.getContent();
	}

	public void setSkipCheck(boolean skipCheck){
		this.skipCheck = skipCheck;
	}


	@Override
	public void run() {
		// A task cancelled before it starts does nothing, not even the start callback.
		if (isCancelled()) {
			return;
		}
		LogManager.info(TAG,"run start-------------------------");
		running = true;
		// The watcher is started only for a positive timeout; the per-request HTTP timeout below
		// applies either way.
		int timeout = ServiceHub.getAdMgr().getRequestTimeout();
		if (timeout > 0) {
			startCheckTimeout(timeout);
		}
		FirstPlayTimeUtils.setChargeRequest(SystemClock.elapsedRealtime());
		// Hands MessageManager a subscriber whose call() reports onSuccess with this task before
		// the fetch begins.
		MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
			@Override
			public void call() {
				if (listener != null) {
					listener.onSuccess(request, MusicChargeTask2.this);
				}
			}
		});

		HttpResult res = null;
		ErrorCode error = ErrorCode.SUCCESS;
		String json = null;
		long mid = getFirstMusicId(request);
		// The region check comes before the network check; on failure no request is made, res
		// stays null, and so no CgiLog report is sent.
		if(!CopyrightChecker.getInstance().isOverseasAllowed()){
			LogManager.info(TAG, "lcaton "+CopyrightChecker.getInstance().getClientArea()+" ip: "+CopyrightChecker.getInstance().getClientIp()+" has no copyright");
			error = ErrorCode.NO_COPYRIGHT_LOCATION;
		}
		else if (NetworkUtils.isAvailable()){
			// At most two attempts are made; before the second one, observers of typeSlot3 get
			// onChargeRetry.
			for (int i = 0; i < 2; i++) {
                if(i > 0){
                    MessageManager.getInstance().subscribeMessage(MessageId.typeSlot3,new MessageManager.TypedSubscriber<PlayStateListener>() {
                          @Override
                          public void call() {
                              ob.onChargeRetry();
                          }
                    });
                }
				// The session is stored in the field so that cancel() can abort the attempt now in
				// flight.
				session = new HttpSessionWrapper();
				LogManager.debug(TAG,"retry count:"+i +" session:" + session);
				if (!AppConfig.isHttpOptimizeEnabled()) {
					session.setKeepAlive(false);
					session.setRetryEnabled(false);
				}
				// Each HTTP attempt is limited to 5000 ms, separately from the watcher timeout.
				final int cgiTimeout = 5 * 1000;
				session.setTimeout(cgiTimeout);
				if(request.isVinyl()){
					List<Music> musicList = request.getMusics();
					// The class id comes from the first song and falls back to "" if it cannot be
					// read.
					String classId = "";
					if (musicList != null && musicList.size() > 0) {
						try {
							classId = "" + musicList.get(0).classId;
						} catch (Exception e) {
							classId = "";
						}
					}
					String url = NativeRequestBuilder.getVinylChargeUrl(classId);
					LogManager.debug(TAG,processName+" -> chargeTask 2496 url："+url);
					res = session.getSync(url);

				}else {
					// The non-vinyl path casts request to MusicChargeTask; VipChargeRequest
					// supplies the values used by both builders.
					VipChargeRequest paramsData = new VipChargeRequest(sourceId, sessionId, (MusicChargeTask) request, isVinyl);
					String param = buildRequestParams(paramsData);
					String url = buildRequestUrl(paramsData);
					onBeforeRequest();
					LogManager.debug(TAG,processName+" -> chargeTask url："+url+"\nparameter:"+param);
					res = session.postSync(url,param.getBytes());
				}
				// A cancellation noticed after the fetch leaves the loop, and the check after the
				// loop then returns without any callback.
				if(isCancelled()){
					LogManager.info(TAG,processName+" -> chargeTask -> fetched but canceled");
					break;
				}
				// An OK response ends the retries, and an empty body becomes FETCH_VIPINFO_FAILED;
				// any other response sets NETWORK_ERROR and tries again if attempts remain.
				if(res != null && res.isOk()){
					LogManager.debug(TAG,"http ok");
					error = ErrorCode.SUCCESS;
					json = extractResultJson(res);
					if(TextUtils.isEmpty(json)){
						error = ErrorCode.FETCH_VIPINFO_FAILED;
					}
					break;
				}
				LogManager.info(TAG,StringUtils.format(processName+" -> chargeTask -> code:%s message:%s ",res != null?res.code:"",res != null?res.message:""));
				error = ErrorCode.NETWORK_ERROR;
				if(isCancelled()){
					break;
				}
			}

		}else{
			LogManager.info(TAG,processName+" -> chargeTask -> no network");
			error = ErrorCode.NO_NETWORK;
		}

		// No callback runs when the task was cancelled or the listener was cleared.
		if(isCancelled() || listener == null){
			LogManager.info(TAG,processName+" -> chargeTask -> cancle return");
			return;
		}

		// running is cleared before the callbacks so that the watcher thread exits quietly.
		running = false;
		// Every failure path lands here with an empty json, and error carries the reason:
		// NO_COPYRIGHT_LOCATION, NO_NETWORK, NETWORK_ERROR or FETCH_VIPINFO_FAILED.
		if(TextUtils.isEmpty(json)){
			LogManager.info(TAG,processName+" -> chargeTask -> json empty");
			final ErrorCode errorCode = error;
			MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
				@Override
				public void call() {
					if (!isCancelled()) {
						if (listener != null) {
							listener.onError(request,errorCode);
						}
					}
				}
			});
		}else{
			LogManager.verbose(TAG,processName+" -> chargeTask -> json:"+json);
			FirstPlayTimeUtils.setChargeResponse(SystemClock.elapsedRealtime());
			if(request.isVinyl()){
				try {
					// The body is URL-decoded, then decrypted with the root directory, then
					// parsed; ifPay 1 yields NEED_VIP, and -2, -1 or 0 all go to the success
					// branch with a null VIP list.
					json = URLDecoder.decode(json);
					int ifPay = parseVinylChargeJson(UrlUtil.decrypt(json, PathManager.getRootDir()));
                    LogManager.debug(TAG, processName + " -> chargeTask -> ifPay:" + ifPay);
					if(ifPay == 1){
						MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
							@Override
							public void call() {
								if(isCancelled()){
									return;
								}
								if(listener != null){
									listener.onError(request, ErrorCode.NEED_VIP);
								}
							}
						});
					}else{
						MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
							@Override
							public void call() {
								if (isCancelled()) {
									return;
								}
								if (listener != null) {
									listener.onVipUserInfoList(request, null, true);
								}
							}
						});
					}
				} catch (Throwable t) {
					// A failure while decoding, decrypting or parsing is reported as
					// NETWORK_ERROR.
					LogManager.info(TAG, "isVinyl Exception:" + t.getMessage());
					MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
						@Override
						public void call() {
							if (isCancelled()) {
								return;
							}
							if (listener != null) {
								listener.onError(request, ErrorCode.NETWORK_ERROR);
							}
						}
					});
				}
			}
			else{

				String action = request.getAction();
				// Both parsers read the same body, so a body without "ok" makes both return null.
				final List<MusicAuthInfo> musicAuthInfos = parseMusicChargeJson(json, action);
				final List<VipUserInfo> vipInfo =parseVipInfo(json,action);
				if (musicAuthInfos != null && musicAuthInfos.size() > 0) {
					for (Music music : request.getMusics()) {
						for (MusicAuthInfo musicAuthInfo : musicAuthInfos) {
							// Parsed entries are matched to Music objects by rid, not by position,
							// so the order of the response does not matter here.
							if (music != null && music.rid == musicAuthInfo.getId()) {

								// An existing authInfo is updated in place: its flags are copied,
								// and only the list for the current action is replaced, so the
								// other action's list is kept.
								if (music.authInfo != null) {
									music.authInfo.setShow(musicAuthInfo.isShow());
									music.authInfo.setId(musicAuthInfo.getId());
									music.authInfo.setFpay(musicAuthInfo.isFpay());
									music.authInfo.setCanAudition(musicAuthInfo.isCanAudition());
									if (!isDownloadMode(action)) {
										try {
											music.authInfo.getListenAuthInfos().clear();
											music.authInfo.addListenAuthInfos(musicAuthInfo.getListenAuthInfos());
										} catch (Exception e) {
											LogManager.info(TAG, " ListenAuthInfos clear error:" + e.getMessage());
										}
									} else {
										try {
											music.authInfo.getDownloadAuthInfos().clear();
										} catch (Exception e) {
											LogManager.info(TAG, " DownloadAuthInfos clear error:" + e.getMessage());
										}
										music.authInfo.addDownloadAuthInfos(musicAuthInfo.getDownloadAuthInfos());
									}
								} else {
									music.authInfo = musicAuthInfo;
								}
								music.fpay = musicAuthInfo.isFpay();
								music.token = musicAuthInfo.getToken();
								music.chargeSourceId = String.valueOf(sourceId);
								music.chargeTimestamp = musicAuthInfo.getTimestamp();
								if (isDownloadMode(action)) { // 下载
									music.downloadToken = musicAuthInfo.getDownloadToken();
								} else { // 播放
									music.listenToken = musicAuthInfo.getListenToken();
								}
								// With the pay-version gate on, tpay comes from the parsed entry,
								// and a non-zero value sets vipByPayVersion; zero leaves the flag
								// as it was.
								if (FeatureGate.isPayVersionEnabled()) {
									music.tpay = musicAuthInfo.getPayVersion();
									if (music.tpay != 0) {
										music.vipByPayVersion = true;
									}
									LogManager.debug(TAG, music.name + " payVersion: " + music.tpay);
								}
							}
						}
					}
					// Success is reported with the VIP list, which may be null if parseVipInfo
					// failed.
					MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
						@Override
						public void call() {
							if(isCancelled()){
								return;
							}
							if(listener != null){
								listener.onVipUserInfoList(request,vipInfo,true);
							}
						}
					});
				} else {
					// A null or empty auth result is reported as FETCH_VIPINFO_FAILED.
					MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
						@Override
						public void call() {
							if (isCancelled()) {
								return;
							}
							if (listener != null) {
								listener.onError(request, ErrorCode.FETCH_VIPINFO_FAILED);
							}
						}
					});
				}
			}

		}
		// The report is sent only when a response object exists; mid was read before the fetch
		// began.
		if(isCancelled() || res == null){
			return;
		}
		String mode = request.isVinyl() ? "PAY_TASK_VINYL" : "PAY_TASK";
		CgiLog.report(new CgiLog.CgiProperties(mode).putPayTaskQueryType(request.getTag()).putChargeType(request.getAction())
				.putMusicRid(mid).putHttpResult(res).putCustomErrorDesc(error.name()));
	}

	/**
	 * A group that never matched any entry is null and is skipped.
	 */
	private void sortQualityList(QualityAuthInfo qualityAuthInfo) {
		if (qualityAuthInfo != null)
			Collections.sort(qualityAuthInfo.getAuthInfos());
	}

	/**
	 * 是否是下载模式.
	 *
	 * @param operate
	 *            查询类型.
	 */
	private final boolean isDownloadMode(String operate) {
		return "download".equals(operate);
	}

	public final boolean isCancelled() {
		return !active.get();
	}

	/**
	 * A missing key gives 0 without calling optLong, and a present value that is not numeric also
	 * gives 0 from optLong.
	 */
	private long readLong(JSONObject jo, String key) {
		long l = 0L;
		if(!jo.has(key)){
			return 0L;
		}
		try {
			l = jo.optLong(key);
		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, " m:getLong ", e);
			l = 0L;
		}
		return l;
	}

	/**
	 * Same rules as readLong: a missing key gives 0, and a value that cannot be read as an int
	 * gives 0.
	 */
	private int readInt(JSONObject jo, String key){
		int i = 0;
		if(!jo.has(key)){
			return 0;
		}
		try {
			i = jo.optInt(key);
		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, " m:getInt ", e);
			i = 0;
		}
		return i;
	}
	/**
	 * A missing key gives 0, but a present value that is not numeric gives NaN from optDouble.
	 */
	private double readDouble(JSONObject jo, String key){
		double i = 0;
		if(!jo.has(key)){
			return 0;
		}
		try {
			i = jo.optDouble(key);
		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, " m:getDouble ", e);
			i = 0;
		}
		return i;
	}

	/**
	 * A missing key gives null rather than an empty string, which the "ok" checks depend on.
	 */
	private String readString(JSONObject jo, String key){
		String s = null;
		if(!jo.has(key)){
			return null;
		}
		try {
			s = jo.optString(key);
		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, " m:getString ", e);
			s = null;
		}
		return s;
	}

	/**
	 * A missing key, or a value that is not an array, gives null.
	 */
	private JSONArray readJsonArray(JSONObject jo, String key){
		JSONArray jsonArray = null;
		if(!jo.has(key)){
			return null;
		}
		try {
			jsonArray = jo.optJSONArray(key);
		} catch (Exception e) {
			LogManager.errorWithThrowable(TAG, " m:getString ", e);
			jsonArray = null;
		}
		return jsonArray;
	}

	protected void onBeforeRequest()
	{
		throw null;
	}

	/**
	 * Returns -1 when the list is null or empty or its first entry is null; run() passes this
	 * value to the CgiLog report.
	 */
	private long getFirstMusicId(MusicChargeQuery request) {
		long id = -1;
		List<Music> musicList = request.getMusics();
		if (musicList != null && musicList.size() > 0 && musicList.get(0) != null) {
			id = musicList.get(0).rid;
		}
		return id;
	}

}
