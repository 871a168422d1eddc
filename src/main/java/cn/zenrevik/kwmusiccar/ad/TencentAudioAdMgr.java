/*
 * Manages a pre-track audio advertisement from request to completion. requestRes checks the online
 * switch, VIP status, network and a frequency window, then builds a request from the current and
 * recently played tracks on a network thread, parses the returned ad list and starts the cover
 * download for its first ad. The player then calls playPrepared, playStart, playProgress and one
 * of playStop, playSkip or playFail, which turn that ad into a Music of type 2, send tracking
 * events and finally clear state through resetAdState. Ad fields are written from network threads,
 * download callbacks and player callbacks alike. A capped queue of icon entries is rotated by a
 * self-rescheduling message caller, and settings come from ConfMgr or are refetched from the
 * server once their stored period has elapsed.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.HttpNotify;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.OnlineSwitcher;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.ad.entity.AdEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdIconEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdLyricEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdSiteEntity;
import cn.zenrevik.kwmusiccar.ad.entity.MediaFilesEntity;
import cn.zenrevik.kwmusiccar.ad.entity.PlayList;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.audioad.IAudioAdController;
import cn.zenrevik.service.PlayDelegate;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentAudioAdMgr implements IAudioAdController{

	/**
	 * Eagerly created singleton, so the constructor, and with it the lyrics observer attachment,
	 * runs once when the class loads.
	 */
	private static TencentAudioAdMgr instance = new TencentAudioAdMgr();
	/**
	 * Built by prepareAdMusic and nulled by resetAdState; isAdMusic(adMusic) is false whenever it
	 * is null.
	 */
	private Music adMusic;
	private List<AdEntity> adList;
	/**
	 * Set true only by playPrepared when prepareAdMusic succeeds, and cleared by every stop, fail,
	 * skip or new request.
	 */
	private volatile boolean adPlaying; 
	private AdEntity currentAd; 
	/**
	 * Cached lazily by getCoverFile; the same path is reused for every ad, so each download
	 * overwrites the previous cover.
	 */
	private static File coverFile;
	/**
	 * Newest icon is kept at index 0; addIcon trims the tail beyond maxIconCount and drops expired
	 * or same-type entries.
	 */
	private LinkedList<AdIconEntity> iconQueue = new LinkedList<>();
	
	//进度追踪控制
	private boolean firstQuartileSent;
	private boolean midpointSent;
	private boolean thirdQuartileSent;
	
    //广告频控时间
	private int frequencyPeriod = 1800;
    /**
     * Set only when an ad plays to its end; starting at 0 makes the first frequency check pass
     * because the elapsed time is then the whole epoch time.
     */
    private long lastAdCompleteTime = 0;

    //请求广告失败的上报地址
    private static String defaultFailTrackingUrl = "http://ad.tencentmusic.com/track/getAdFail";
    /**
     * Replaced by the stored or fetched position config; requestRes appends a jsonError report to
     * it.
     */
    private String failTrackingUrl = defaultFailTrackingUrl;

    //广告统计角标相关
    private int maxIconCount = 5;
    /**
     * Milliseconds between carousel steps in iconCaller.
     */
    private int carouselIconPeriod = 3000;
    private int spreadIconPeriod = 3000;

    //角标状态上报地址
    private static String defaultTrackingUrl = "http://ad.tencentmusic.com/track/heap";
    private String trackingEventUrl = defaultTrackingUrl;

    /**
     * True only after the current ad's cover finished downloading; prepareAdMusic and
     * checkCoverStatus both require it together with the file existing.
     */
    private volatile boolean coverReady;
    /**
     * Gates the carousel: iconCaller stops rescheduling itself once this is false.
     */
    private volatile boolean iconsEnabled = true;
	
    /**
     * 广告请求参数（当前歌曲 + 最近播放歌曲）
     */
    private AdSiteEntity adSite = new AdSiteEntity();
	
	/**
	 * How many recently played tracks are added to the ad request besides the current one.
	 */
	private int recentPlayCount = 2;
			
	/**
	 * Private so that getInstance is the only access path.
	 */
	private TencentAudioAdMgr() {
		MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_LYRICS, lyricsObserver);
	}
	
	/**
	 * Deletes the old cover and clears coverReady before anything else, so a previous ad's image
	 * is never shown for a new one. When the banner is mandatory, a missing URL or a failed
	 * download discards the whole ad via resetAdState, which empties adList so prepareAdMusic
	 * returns false.
	 */
	private void downloadCover(final AdEntity ad) {
		final File file = getCoverFile();
		file.delete();
		coverReady = false;
		if (ad == null || ad.bannerImg == null)
			return;
		if (TextUtils.isEmpty(ad.bannerImg.coverUrl)) {
			if (ad.bannerImg.isMandatory())
				resetAdState();
			return;
		}
		HttpSession session = new HttpSession(15000);
		session.download(ad.bannerImg.coverUrl, file.getAbsolutePath(), new HttpNotify() {
			
			@Override
			public void IHttpNotifyFinish(HttpSession s, HttpResult r) {
				// Only a successful result marks the cover ready; a non-mandatory banner that
				// fails just leaves coverReady false and the ad still plays.
				if (r != null && r.isOk()) {
					coverReady = true;
				} else if (ad.bannerImg.isMandatory()) {
					resetAdState();
					file.delete();
				}
			}
			
			@Override
			public void IHttpNotifyFailed(HttpSession s, HttpResult r) {
				if (ad.bannerImg.isMandatory()) {
					resetAdState();
					file.delete();
				}
			}
		});
	}
	
	private static File getCoverFile() {
		if (coverFile == null) {
			coverFile = new File(DirUtils.getDirectory(24), "tad_cover");
		}
		return coverFile;
	}

	/**
	 * Returns the eagerly created singleton.
	 */
	public static TencentAudioAdMgr getInstance(){
		return instance;
	}
	
	/**
	 * Produces "belreTor:<ordinal>:<name>", or "belreTor:PlayerError" when errorCode is null.
	 */
	public static String buildErrorTag(PlayDelegate.ErrorCode errorCode) {
		// Example: an error code with ordinal 3 and name X yields belreTor:3:X; this tag is sent
		// as the action in playFail.
		StringBuilder sb = new StringBuilder();
		sb.append("belreTor:");
		if (errorCode != null) {
			sb.append(errorCode.ordinal());
			sb.append(":");
			sb.append(errorCode.name());
		} else {
			sb.append("PlayerError");
		}
		return sb.toString();
	}
	
	private void scheduleCurrentIcon() {
		scheduleIcon(currentAd);
	}
	
	/**
	 * Stricter than hasMediaInfo: also requires the icon image, which every icon-building path
	 * dereferences.
	 */
	private boolean hasMediaFile(AdEntity ad) {
		return ad != null && ad.mediaFiles != null
				&& ad.mediaFiles.fileImg != null;
	}
	
	/**
	 * Type 2 is the marker prepareAdMusic assigns to the ad track.
	 */
	public static boolean isAdMusic(Music music) {
		return music != null && music.musicType == 2;
	}
	
	/**
	 * Publishes NONE when no cover was downloaded, FAILED when the file is invalid or checking
	 * throws, and on SUCCESS passes the path on and reports the banner's view and click tracking.
	 */
	private void checkCoverStatus(Music music) {
		File file = getCoverFile();
		if (!coverReady || !file.exists()) {
			notifyCoverStatus(LyricsDefine.DownloadStatus.NONE);
			return;
		}
		try {
			if (KwFileUtils.isFileValid(file.getAbsolutePath())) {
				notifyHeadPic(LyricsDefine.DownloadStatus.SUCCESS, file.getAbsolutePath());
				if (currentAd != null && currentAd.bannerImg != null) {
					reportAdEvent(currentAd.bannerImg.viewTrackUrl, "view");
					reportAdEvent(currentAd.bannerImg.clickTrackUrl, null);
				}
			} else {
				notifyCoverStatus(LyricsDefine.DownloadStatus.FAILED);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			notifyCoverStatus(LyricsDefine.DownloadStatus.FAILED);
		}
	}

	/**
	 * Defaults match the field initializers, so missing stored values restore the built-in
	 * settings; an empty stored domain leaves AdUrlUtils unchanged.
	 */
	private void loadLocalGlobalConfig() {
		maxIconCount = ConfMgr.getIntValue("ad", "ad_maxicon", 5);
		carouselIconPeriod = ConfMgr.getIntValue("ad", "ad_carouseliconperiod", 3000);
		spreadIconPeriod = ConfMgr.getIntValue("ad", "ad_spreadiconperiod", 3000);
		trackingEventUrl = ConfMgr.getStringValue("ad", "ad_icontrackingevent", defaultTrackingUrl);
        String adDomain = ConfMgr.getStringValue("ad", "ad_domain", "");
        if(!TextUtils.isEmpty(adDomain)) {
			AdUrlUtils.setAdDomain(adDomain);
            LogMgr.debug("kuwolog", "kuwolog adDomain: " + adDomain);
        }
		LogMgr.debug("kuwolog", "kuwolog localGlobalConf");
	}

	/**
	 * Reads the frequency window and failure tracking URL saved by fetchPosConfig.
	 */
	private void loadLocalPosConfig() {
        frequencyPeriod = ConfMgr.getIntValue("ad", "ad_frequencycontrolperiod", 1800);
        failTrackingUrl = ConfMgr.getStringValue("ad", "ad_failtracking", defaultFailTrackingUrl);
		LogMgr.debug("kuwolog", "kuwolog localPosConfig");
	}
	
	/**
	 * Weaker check than hasMediaFile; tracking events only need mediaFiles for its fileName.
	 */
	private boolean hasMediaInfo(AdEntity ad) {
		return ad != null && ad.mediaFiles != null;
	}
	
	/**
	 * iconId holds the creation time in milliseconds, which addIcon later compares with the
	 * image's validMillis to expire the icon. Callers must ensure mediaFiles.fileImg is non-null.
	 */
	public static AdIconEntity buildIconEntity(AdEntity ad) {
		AdIconEntity icon = new AdIconEntity();
		icon.iconBitmap = null;
		icon.ad = ad;
		icon.iconImg = ad.mediaFiles.fileImg;
		icon.iconUrl = icon.iconImg.imageUrl;
		icon.iconId = System.currentTimeMillis();
		return icon;
	}
	
	/**
	 * Only the first ad in the list is ever played. It fails when a mandatory banner cover is not
	 * downloaded yet or the ad has no file URL. rid -1 lets requestRes skip ad tracks when
	 * collecting recently played songs, and duration comes from fileSize, which playProgress
	 * treats as seconds.
	 */
	private boolean prepareAdMusic() {
		if(adList == null || adList.isEmpty() ) {
			return false;
		}
        currentAd = adList.get(0);
		if(currentAd == null) {
			return false;
		}
		if (currentAd.bannerImg != null && currentAd.bannerImg.isMandatory()) {
			File file = getCoverFile();
			if (!coverReady || !file.exists()) {
				return false;
			}
		}
		
		MediaFilesEntity mf = currentAd.mediaFiles;
		if (mf == null || TextUtils.isEmpty(mf.fileUrl)) {
			return false;
		}
			
		adMusic = new Music();
		adMusic.rid = -1;
		adMusic.musicType = 2;
		adMusic.filePath = currentAd.mediaFiles.fileUrl;
		adMusic.duration = currentAd.mediaFiles.fileSize;
        adMusic.name = currentAd.title;
        adMusic.artist = currentAd.linkUrl;
		return true;
		
	}
	private void addCurrentAdIcon() {
		if (hasMediaFile(currentAd)) {
			addIcon(buildIconEntity(currentAd));
		}		
	}
	
	/**
	 * Opens the page URL when present, otherwise shows the dialog text if any; open and close
	 * tracking are reported in both cases.
	 */
	public static void openAdPage(AdImgEntity ad) {
		if (ad == null)
			return;
		if (TextUtils.isEmpty(ad.pageUrl)) {
			if (!TextUtils.isEmpty(ad.dialogText)) {
				DialogUtils.showMessageDialog(MainActivity.getInstance(), ad.dialogText);
			}
		} else {
			MainActivity.getInstance().openWebPage(ad.pageUrl);
		}
		reportAdEvent(ad.openTrackUrl, null);
		reportAdEvent(ad.closeTrackUrl, null);
		LogMgr.debug("kuwolog", "kuwolog openAdPage: " + ad.openTrackUrl);
	}
	
	/**
	 * A non-empty action becomes the parameter action=<action>; an empty one sends no parameters.
	 */
	public static void reportAdEvent(String url, String action) {
		String params = TextUtils.isEmpty(action) ? null : "action=" + action;
		AdserviceLogMgr.report(url, params);
	}
	
	/**
	 * Server CurrentTime is in seconds and replaces the local clock as now only when it is ahead;
	 * for example local 1000 s and server 1005 s give now = 1005000 ms. An empty ad array reports
	 * the RetCode and leaves adList unchanged.
	 */
	private void parseAdResponse(String adResponseString) throws JSONException {
		JSONObject jsonObject = new JSONObject(adResponseString);
        long currentTimeMs = jsonObject.optLong("CurrentTime") * 1000;
		Date now = new KwDate(); 
		if (now.getTime() < currentTimeMs && currentTimeMs > 0) {
			now = new KwDate();
			now.setTime(currentTimeMs);
		}
		final String error = jsonObject.optString("Error", null);
		final int retCode = jsonObject.optInt("RetCode", -1);
		JSONArray adArray = jsonObject.optJSONArray("Ad");
		if (adArray == null || adArray.length() == 0) {
			reportAdEvent(error, "ResponseNoAdRetCode:" + retCode);
			return;
		}

		// Passed to the parser so entry-level parse errors are reported with the response RetCode.
		BelreTorController.IAdCallbackError callbackError = new BelreTorController.IAdCallbackError() {

			@Override
			public void onError() {
				reportAdEvent(error, "ResponseErrorRetCode:" + retCode);
			}
		};
		adList = AdJsonParse.parseAdList(adArray, callbackError);
		for (AdEntity ae : adList) {
			Date begin = new KwDate();
			begin.setTime(ae.endTime);
			if (begin.before(now)) {
				continue;
			}
			begin = new KwDate();
			begin.setTime(ae.startTime);
			if (begin.before(now)) {
				if (ae.mediaFiles != null) {
					AdImgEntity bs = ae.coverImg;
				}
			}
		}
		// Starting the cover download here gives it the time between the request and playPrepared
		// to finish.
		if (adList != null && !adList.isEmpty()) {
			downloadCover(adList.get(0));
		}
	}
	
	/**
	 * Thin wrapper that sends the event name as the action parameter.
	 */
	public static void reportTrackingEvent(String url, String event) {
		reportAdEvent(url, event);
	}
	
	/**
	 * 重置所有广告相关属性
	 */
	private void resetAdState() {
		// Detaching the player observer stops progress, pause and resume callbacks until
		// playPrepared attaches it again; coverReady and the icon queue are not touched.
		adPlaying = false;
		adList = null;
		adMusic = null;
		currentAd = null;
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYER, playControlObserver);
	}

	/**
	 * 从广告服务器获取全局配置，配置加载之后需要保存到本地
	 */
	private void fetchGlobalConfig() {
        // Runs on a network thread; an empty body or any exception falls back to the stored
        // values. The fetch time and period are saved so loadConfig skips the network until the
        // period passes.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = AdUrlUtils.getGlobalConfigUrl("keluze", String.valueOf(6010), DeviceUtils.getDeviceId());
                    HttpResult result = new HttpSession(15000).fetch(urlString);
                    if (result == null || result.data == null) {
                        loadLocalGlobalConfig();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(new String(result.data));
                    String adDomain = jsonObject.optString("adDomain", "");
                    // Period arrives in seconds; the default 86400 s equals the 86400000 ms
                    // default loadConfig uses.
                    int periodSeconds = jsonObject.optInt("period", 24 * 60 * 60);
                    long periodMs = periodSeconds * 1000;
                    //解析角标相关
                    JSONObject icon = jsonObject.optJSONObject("iconHeap");
                    // Without an iconHeap object the current field values are kept and still saved
                    // below.
                    if (icon != null) {
                        maxIconCount = icon.optInt("maxIconNb", 5);
                        carouselIconPeriod = icon.optInt("carouselPeriod", 3000);
                        spreadIconPeriod = icon.optInt("spreadPeriod", 3000);
                        trackingEventUrl = icon.optString("trackingEvent", defaultTrackingUrl);
                    }
                    ConfMgr.setLongValue("ad", "ad_gconfigtime", System.currentTimeMillis(), false);
                    ConfMgr.setLongValue("ad", "ad_gconfigperiod", periodMs, false);
                    ConfMgr.setStringValue("ad", "ad_domain", adDomain, false);
                    ConfMgr.setIntValue("ad", "ad_maxicon", maxIconCount, false);
                    ConfMgr.setIntValue("ad", "ad_carouseliconperiod", carouselIconPeriod, false);
                    ConfMgr.setIntValue("ad", "ad_spreadiconperiod", spreadIconPeriod, false);
                    ConfMgr.setStringValue("ad", "ad_icontrackingevent", trackingEventUrl, false);
                    LogMgr.debug("kuwolog", "kuwolog netGlobalConf url: " + urlString);
                } catch (Throwable e) {
                    loadLocalGlobalConfig();
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * 从广告服务器获取固定位配置，配置加载之后需要保存到本地
	 */
	private void fetchPosConfig() {
        // Same flow as fetchGlobalConfig for the frequency window and failure URL; the keys
        // written here must match those read in loadConfig.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = AdUrlUtils.getPosConfigUrl(String.valueOf(1021000000), "keluze", String.valueOf(6010));
                    HttpResult result = new HttpSession(15000).fetch(urlString);
					if (result == null || result.data == null) {
						loadLocalPosConfig();
						return;
					}
                    JSONObject jsonObject = new JSONObject(new String(result.data));
                    int periodSeconds = jsonObject.optInt("period", 24 * 60 * 60);
                    long periodMs = periodSeconds * 1000;
                    JSONObject object = jsonObject.optJSONObject("pos");
                    // Without a pos object the current values are kept and saved.
                    if (object != null) {
                        //广告频控时间
                        frequencyPeriod = object.optInt("frequencyControlPeriod", 1800);
                        failTrackingUrl = object.optString("getAdFailTracking", defaultFailTrackingUrl);
                    }

                    ConfMgr.setLongValue("ad", "ad_posgonfigtime", System.currentTimeMillis(), false);
                    ConfMgr.setLongValue("ad", "ad_posgonfigperiod", periodMs, false);
                    ConfMgr.setIntValue("ad", "ad_frequencycontrolperiod", frequencyPeriod, false);
                    ConfMgr.setStringValue("ad", "ad_failtracking", failTrackingUrl, false);
                    LogMgr.debug("kuwolog", "kuwolog netPosConf url: " + urlString);
                } catch (Throwable e) {
                    loadLocalPosConfig();
                    e.printStackTrace();
                }
            }
        });
	}

	private static void notifyCoverStatus(final LyricsDefine.DownloadStatus status) {
		notifyHeadPic(status, null);
	}
	
	/**
	 * Stores the head picture in the lyrics manager first, then notifies lyrics observers
	 * asynchronously with the same status and path.
	 */
	private static void notifyHeadPic(final LyricsDefine.DownloadStatus status, final String headPic) {
		CarModMgr.getLyricsMgr().setHeadPic(status, headPic);
		MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricsObserver>() {
			@Override
			public void call() {
				((ILyricsObserver)ob).ILyricObserver_HeadPic(status, headPic);
			}
		});
	}

	/**
	 * Carousel step: index is advanced before reading, so with 3 icons the sequence is 1, 2, 0, 1
	 * and with one icon it stays 0. While iconsEnabled holds, it reposts itself after
	 * carouselIconPeriod ms; pauseIcons ends the chain at its next run.
	 */
	public MessageManager.Caller<IAudioAdIconObserver> iconCaller = new MessageManager.Caller<IAudioAdIconObserver>() {
		
		private int index = 0;
		
		@Override
		public void call() {
			if (!iconsEnabled)
				return;
			if (!iconQueue.isEmpty()) {
				// The index < 0 check also resets after the queue shrank below the stored index.
				if (++index >= iconQueue.size() || index < 0) {
					index = 0;
				}
				AdIconEntity icon = iconQueue.get(index);
				if (icon != null) {
					((IAudioAdIconObserver)ob).onCarouselIcon(icon);
				}
			}
			if (iconsEnabled) {
				MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_AUDIOAD_ICON, carouselIconPeriod, iconCaller);
			}
		}
	};

	/**
	 * Restarts the carousel by posting the caller immediately; the caller then schedules its own
	 * next runs.
	 */
	private void resumeIcons() {
		iconsEnabled = true;
		MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_AUDIOAD_ICON, iconCaller);
	}

	private void pauseIcons() {
		iconsEnabled = false;
	}
	
	/**
	 * Attached once in the constructor; reports a lyric download failure against the ad's id only
	 * while an ad is playing.
	 */
	private LyricsObserver lyricsObserver = new LyricsObserver() {
		
		@Override
        public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics othLyrics, boolean localLyrics) {
			if (LyricsDefine.DownloadStatus.FAILED == status
					&& isAdMusic(adMusic)
					&& adPlaying
					&& currentAd != null) {
				reportAdEvent(currentAd.adId, "LyricError");
			}
		}
	};
	
	/**
	 * Attached only while an ad plays; playProgress computes thresholds from adMusic.duration and
	 * ignores its third argument.
	 */
	private PlayControlObserver playControlObserver = new PlayControlObserver() {
		
		@Override
		public void IPlayControlObserver_Progress(int position, int percent) {
			playProgress(0, position, percent);
		}
		
		@Override
		public void IPlayControlObserver_Pause() {
			playPause();
		}
		
		@Override
		public void IPlayControlObserver_Continue() {
			playResume();
		}
	};
	
	/**
	 * Opens the banner page of the ad currently playing, if any.
	 */
	public void openCurrentAdPage() {
		if (isAdMusic(adMusic) && currentAd.bannerImg != null) {
			openAdPage(currentAd.bannerImg);
		}		
	}


	/**
	 * Always stops the carousel; with no ad playing the skip goes to the global tracking URL,
	 * otherwise to the current ad's icon open-track URL.
	 */
	public void closeAllIcons() {
		pauseIcons();
		if (!isAdMusic(adMusic) || !adPlaying) {
			reportAdEvent(trackingEventUrl, "skip");
            LogMgr.debug("kuwolog", "kuwolog closeAllIcons noAds: " + trackingEventUrl);
			return;
		}
		if (currentAd != null && hasMediaFile(currentAd)) {
			reportAdEvent(currentAd.mediaFiles.fileImg.openTrackUrl, "skip");
			LogMgr.debug("kuwolog", "kuwolog closeAllIcons nowpling: " + currentAd.mediaFiles.fileImg.openTrackUrl);
		}
	}

	/**
	 * Sends a view event for every queued icon whose ad still has an icon image.
	 */
	public void reportIconExposure() {
		for (int i = 0; i < iconQueue.size(); i++) {
			AdIconEntity iconEntity = iconQueue.get(i);
			if (iconEntity != null && hasMediaFile(iconEntity.ad)) {
				reportAdEvent(iconEntity.ad.mediaFiles.fileImg.viewTrackUrl, "view");
			}
		}
	}

	/**
	 * Requires mediaFiles.fileImg of the given ad to be non-null.
	 */
	public void reportExposureIcon(AdEntity currentIconAd) {
		reportAdEvent(currentIconAd.mediaFiles.fileImg.viewTrackUrl, "view");
        reportAdEvent(currentIconAd.mediaFiles.fileImg.clickTrackUrl, null);
        LogMgr.debug("kuwolog", "kuwolog exposureIcon: " + currentIconAd.mediaFiles.fileImg.viewTrackUrl);
	}

	public AdLyricEntity getLyricEntity() {
		// Null when no ad is selected or it has no lyric entry.
		return currentAd != null && currentAd.lyric != null ? currentAd.lyric : null;
	}

	public int getIconCount() {
		return iconQueue.size();
	}

	/**
	 * 推荐的展开状态的角标展示时间 建议的单个角标展示时间,
	 * 用于如果角标需要展开，角标恢复到折叠状态后无操作，建议的角标展示时间，用毫秒为单位
	 */
	public int getSpreadIconPeriod() {
		// A negative configured value falls back to 3000 ms.
		return spreadIconPeriod >= 0 ? spreadIconPeriod : 3000;
	}

	/**
	 * Shows the ad's icon after showDelaySeconds; for example 5 gives a 5000 ms delay. Without an
	 * icon image the 10000 ms post does nothing, and when the icon is shown the carousel is
	 * resumed.
	 */
	public void scheduleIcon(final AdEntity ad) {
		int delayMs = 10000;
		if (hasMediaFile(ad)) {
			delayMs = ad.mediaFiles.fileImg.showDelaySeconds * 1000;
		}
		MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_AUDIOAD_ICON, delayMs, new MessageManager.Caller<IAudioAdIconObserver>() {
			
			@Override
			public void call() {
				if (hasMediaFile(ad)) {
					AdIconEntity entity = new AdIconEntity();
					entity.iconImg = ad.mediaFiles.fileImg;
					entity.iconUrl = entity.iconImg.imageUrl;
					entity.iconBitmap = null;
					((IAudioAdIconObserver)ob).onIconShown(entity);
					resumeIcons();
				}
			}
		});
		
	}

	/**
	 * Pauses the carousel first; it restarts only through resumeIcons, which scheduleIcon calls
	 * after showing an icon. The change itself runs on the message thread and every insertion or
	 * removal is reported to observers with its position.
	 */
	public void addIcon(final AdIconEntity icon) {
		if (icon == null)
			return;
		pauseIcons();
		MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_AUDIOAD_ICON, new MessageManager.Caller<IAudioAdIconObserver>() {
				
			@Override
			public void call() {
				((IAudioAdIconObserver)ob).onBeforeIconAdd(icon);
				try {
					iconQueue.addFirst(icon);
					int removedPosition = -1;
					AdIconEntity removedIcon = null;
					// Example: maxIconCount 5 with 5 queued icons: adding makes 6, so the entry at
					// position 5 is removed.
					if (iconQueue.size() > maxIconCount) {
						removedPosition = iconQueue.size() - 1;
						removedIcon = iconQueue.removeLast();
					}
					((IAudioAdIconObserver)ob).onIconListChanged(icon, 0, removedIcon, removedPosition);
					long currentTime = System.currentTimeMillis();
					// Walks backwards so removals do not shift the indices still to visit, and
					// stops before index 0 so the new icon is never removed.
					for (int i = iconQueue.size() - 1; i > 0; i--) {
						AdIconEntity iconEntity = iconQueue.get(i);
						if (iconEntity == null) {
							continue;
						}
						// Age is measured from iconId, the creation timestamp set in
						// buildIconEntity.
						if (iconEntity.iconImg != null && Math.abs(currentTime - iconEntity.iconId) > iconEntity.iconImg.validMillis) {
							iconQueue.remove(i);
							((IAudioAdIconObserver)ob).onIconListChanged(null, -1, iconEntity, i);
							continue;
						}
						// An expired entry has already been removed above and is not checked again
						// against the new icon's adType.
						if (iconEntity.ad == null || icon.ad == null || iconEntity.ad.adType != icon.ad.adType) {
							continue;
						}
						iconQueue.remove(i);
						((IAudioAdIconObserver)ob).onIconListChanged(null, -1, iconEntity, i);
						LogMgr.debug("kuwolog", "kuwolog del same heapIcon");
					}
				} catch (Exception e) {
				}
			}
		});
	}

	
	/**
	 * 加载广告配置，本地配置过期时从网络获取
	 */
	public void loadConfig() {
		if (!NetworkStateUtil.isAvailable()) {
			loadLocalGlobalConfig();
			loadLocalPosConfig();
			return;
		}
		long confPeriod = ConfMgr.getLongValue("ad", "ad_gconfigperiod", 86400000L);
		long confLastTime = ConfMgr.getLongValue("ad", "ad_gconfigtime", 0);
		if (Math.abs(System.currentTimeMillis() - confLastTime) < confPeriod) {
			loadLocalGlobalConfig();
		} else {
			fetchGlobalConfig();
		}
		long posPeriod = ConfMgr.getLongValue("ad", "ad_posgonfigperiod", 86400000L);
		long posLastTime = ConfMgr.getLongValue("ad", "ad_posgonfigtime", 0);
		if (Math.abs(System.currentTimeMillis() - posLastTime) < posPeriod) {
			loadLocalPosConfig();
		} else {
			fetchPosConfig();
		}	
	}
	
	@Override
	public Music getAdMusic() {
		return adMusic;
	}

	@Override
	public int getAdSkipSecond() {
		// Returns -1 when there is no ad or no media info.
		return currentAd != null && currentAd.mediaFiles != null ? currentAd.mediaFiles.displaySeconds : -1;
	}
	
	@Override
	public String getAdSkipText(int leftSeconds) {
		if (currentAd != null && currentAd.bannerImg != null) {
			String text = currentAd.bannerImg.skipText;
			if (TextUtils.isEmpty(text)) {
				return text;
			}
			try {
				return String.format(text, leftSeconds);
			} catch (Throwable e) {
				return currentAd.bannerImg.skipText;
			}
		}
		return null;
	}
	
	@Override
	public boolean isAdMusicTime() {
		return adPlaying && isAdMusic(adMusic);
	}

	@Override
	public boolean playFail(PlayDelegate.ErrorCode errorCode) {
		if (isAdMusicTime()) {
			adPlaying = false;
			String errorInfo = buildErrorTag(errorCode);
			reportAdEvent(currentAd.adId, errorInfo);
			resetAdState();
			Log.d("kuwolog", errorInfo);
			return true;
		}
		return false;
	}

	@Override
	public void playPause() {
	}

	@Override
	public boolean playPrepared() {
		// Succeeds only when the first ad has a usable file and, if required, a ready cover; then
		// the player observer is attached and quartile flags are cleared.
		adPlaying = prepareAdMusic();
		if (adPlaying) {
			MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYER, playControlObserver);
			firstQuartileSent = false;
			midpointSent = false;
			thirdQuartileSent = false;
			return true;
		}
		return false;
	}

	@Override
	public void playProgress(int bufferProgress, int position, int duration) {
		if (isAdMusicTime()) {
			if (!firstQuartileSent && position >= adMusic.duration * 1000 / 4) {
				if (hasMediaInfo(currentAd)) {
					reportTrackingEvent(currentAd.mediaFiles.fileName, "firstQuartile");
					firstQuartileSent = true;
				}
			}
			if (!midpointSent && position >= adMusic.duration * 1000 / 2) {
				if (hasMediaInfo(currentAd)) {
					reportTrackingEvent(currentAd.mediaFiles.fileName, "midpoint");
					midpointSent = true;
				}
			}
			if (!thirdQuartileSent && position >= adMusic.duration * 1000 * 3 / 4) {
				if (hasMediaInfo(currentAd)) {
					reportTrackingEvent(currentAd.mediaFiles.fileName, "thirdQuartile");
					thirdQuartileSent = true;
				}
			}
		}			
	}

	@Override
	public void playResume() {
		if (isAdMusicTime()) {
			if (hasMediaInfo(currentAd)) {
				reportTrackingEvent(currentAd.mediaFiles.fileName, "resume");			
			}
		}
	}

	@Override
	public void playSkip() {
		// State is cleared only when media info exists; otherwise the ad remains selected.
		if (isAdMusicTime()) {
			if(hasMediaInfo(currentAd)) {
				reportTrackingEvent(currentAd.mediaFiles.fileName, "skip");			
				resetAdState();
                LogMgr.debug("kuwolog", "kuwolog playAdSkip");
			}		
		}
	}

	@Override
	public boolean playStart() {
		// Queues the ad's icon, schedules its display, publishes the cover, and reports start
		// before returning true to mark the track as an ad.
		if (isAdMusicTime()) {
			addCurrentAdIcon();
			scheduleCurrentIcon();
			checkCoverStatus(adMusic);
			if (hasMediaInfo(currentAd)) {
				reportTrackingEvent(currentAd.mediaFiles.fileName, "start");
				reportAdEvent(currentAd.mediaFiles.fileType, null);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean playStop(boolean playEnd) {
		// Only a natural end records the completion time, which starts the frequency window
		// checked in requestRes.
		if (adPlaying) {
			adPlaying = false;
			if (playEnd && hasMediaInfo(currentAd)) {
				lastAdCompleteTime = System.currentTimeMillis();
				reportTrackingEvent(currentAd.mediaFiles.fileName, "complete");			
			}
			resetAdState();
			return true;
		}
		return false;
	}

	@Override
	public void requestRes(final Music currentMusic) {
		adList = null;
		adPlaying = false;
        coverReady = false;
		long period = frequencyPeriod * 1000L;
		long lastTime = Math.abs(System.currentTimeMillis() - lastAdCompleteTime);
		boolean canPlayAd = OnlineSwitcher.isOnlineSwitchOn()
				&& !UserInfoHelper.isCarVipUser()
				&& NetworkStateUtil.isAvailable()
				&& lastTime >= period;
		if (!canPlayAd) {
			return;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			
			@Override
			public void run() {
				// playList gets a default range of 0 to 99 when it has no end and no sequence yet,
				// and is dropped when there is no current track.
				synchronized (adSite) {
					if (currentMusic != null) {
						if (adSite.playList == null)
							adSite.playList = new PlayList();					
						if (adSite.playList.end == 0 && adSite.playList.sequence == 0){
							adSite.playList.begin = 0;
							adSite.playList.end = 99;
						}
						LogMgr.debug("kuwolog", "kuwolog Site.playList: " + adSite.playList);
					} else {
						adSite.playList = null;
						LogMgr.debug("kuwolog", "kuwolog Site.playList null");
					}
				}
				MusicList musiclist = ModMgr.getSeldaTia().getList("\u6700\u8fd1\u64ad\u653e");
				if (adSite.musicList == null)
					adSite.musicList = new ArrayList<>();
				else
					adSite.musicList.clear();
				if (musiclist != null && musiclist.size() > 0) {
					// Takes at most recentPlayCount entries from the head of the list, in reverse
					// order, skipping ad tracks whose rid is negative; the current track is
					// appended last.
					for (int i = Math.min(musiclist.size(), recentPlayCount) - 1; i >= 0; i--) {
						Music music = musiclist.get(i);
						if(music.rid < 0)
							continue;
						adSite.musicList.add(music);
					}
				}
				adSite.musicList.add(currentMusic);
				String jsonRequest = AdJsonParse.buildSiteJson(adSite);
				LogMgr.info("TencentAudioAdMgr", jsonRequest);
				String requestUrl;
				try {
					// The whole JSON body is URL-encoded into the Request query parameter.
					String jsonRequestEncoded = URLEncoder.encode(jsonRequest, "UTF-8");
					StringBuilder sb = new StringBuilder(AdUrlUtils.getAdRequestUrl()).append("?Request=").append(jsonRequestEncoded);
					requestUrl = sb.toString();
					HttpSession session = new HttpSession(15000);
					HttpResult result = session.fetch(requestUrl);
					if (result != null && result.data != null) {
						String adResponse = new String(result.data);
						parseAdResponse(adResponse);
					}
				} catch (JSONException e) {
                    resetAdState();
                    if (!TextUtils.isEmpty(failTrackingUrl)) {
                        StringBuilder builder = new StringBuilder(failTrackingUrl);
                        if (!failTrackingUrl.endsWith("?"))
                            builder.append("?");
                        builder.append("action=jsonError");
                        String msg = e.getMessage();
                        if (msg != null) {
                            try {
                                String exceptionMsgEncoded = URLEncoder.encode(msg, "UTF-8");
                                builder.append("&exception=").append(exceptionMsgEncoded);
                            } catch (UnsupportedEncodingException e1) {
                            }
                        }
                        reportAdEvent(builder.toString(), null);
                    }
					e.printStackTrace();
				} catch (Throwable e) {
					resetAdState();
					e.printStackTrace();
				}
			}
		});
	
	}

}
