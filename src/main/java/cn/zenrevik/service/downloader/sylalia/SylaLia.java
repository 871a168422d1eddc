/*
 * Resolves a playable or downloadable address for a FinalDownloadTask and hands it to a
 * SylaLiaDelegate. request() takes one of three routes: it asks JniManager for a rid-based
 * address, reuses a result cached under the built URL for up to three minutes, or fetches that URL
 * and parses the key=value reply. A failed fetch is retried over HTTP once and then over
 * SylaLiaTCPProxy before the delegate is told of failure. The HTTP session, the proxy and the
 * cache path all use the static messageHandler, so setMessageHandler must be called before any
 * request. requestId is non-zero while a request is outstanding, and finishResult, failResult and
 * cancel all reset it to 0.
 */
package cn.zenrevik.service.downloader.sylalia;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.bean.NetResource;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.CdnUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.downloader.BitrateInfo;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;
import cn.zenrevik.p2p.JniManager;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*
 * 防盗链
 */
public final class SylaLia implements IHttpNotify, SylaLiaTCPProxy.OnFinishedListener {
	/**
	 * Parsed reply of the address service; a result from parseResult always has url, format and
	 * sig set, while the rid path leaves sig null.
	 */
	public static final class SylaLiaResult {
		public String format;
		public int bitrate;
		public String url;
		public String sig;
		public String quality;// 在线播放的品质
		/**
		 * Stays true unless the reply carries a usep2p line whose value is not exactly 1.
		 */
		public boolean usep2p = true;

		List items;
		int type = 0;

		/**
		 * Splits sig into its last digit and the number before it, and rebuilds a Sign from them.
		 * For example, sig "123" gives key1 3 and key4 12, then key2 3%2=1 and key3
		 * 12/2*10+0+3/2=61, so the result is Sign(61>>31=0, 61*2+1=123). A null or empty sig
		 * returns null, and so does a one-character sig (its key4 is empty) or one with any
		 * non-digit.
		 */
		public Sign getSign() {
			if (sig == null) {
				return null;
			}
			if (sig.length() <= 0) {
				return null;
			}
			try {
				String sigStr = sig;
				String key1 = sigStr.substring(sigStr.length() - 1);
				String key4 = sigStr.substring(0, sigStr.length() - 1);
				long key2 = Long.parseLong(key1);
				long key3 = Long.parseLong(key4);
				key2 = key2 % 2;
				key3 = key3 / 2 * 10 + key3 % 2 * 5 + Long.parseLong(key1) / 2;
				return new Sign(key3 >> 31, (0x7FFFFFFFL & key3) * 2 + key2);
			} catch (NumberFormatException e) {
				return null;
			}
		}

	}

	/**
	 * Cached result together with the millisecond timestamp that request checks against the
	 * three-minute expiry.
	 */
	static class CacheItem {
		public SylaLiaResult result;

		public long time;
	}

	public static interface SylaLiaDelegate {
		void onSylaLiaFinished(SylaLiaResult result, boolean success);
	}

	/**
	 * Shared by all instances; when the app reports low memory it empties the cache on the handler
	 * thread.
	 */
	static AppObserver observer;

	static ThreadMessageHandler messageHandler;
	/**
	 * Indexed by Quality ordinal in toMusicQuality; ordinal 0 maps to null.
	 */
	private static final MusicQuality[] qualities = { null, MusicQuality.FLUENT, MusicQuality.HIGHQUALITY,
			MusicQuality.PERFECT, MusicQuality.LOSSLESS };

	/**
	 * Starts at 100 and only grows, so a live requestId is never 0, the value isBusy treats as
	 * idle.
	 */
	private static int requestSeq = 100;
	/**
	 * Keyed by the built request URL and shared by every instance.
	 */
	static HashMap cache = new HashMap();
	String logTag = "SylaLia";

	private String url;
	int requestId;
	private SylaLiaDelegate delegate;
	private int retryCount;
	private HttpSession session;
	private int musicFlag;
	private int musicId;
	private SylaLiaTCPProxy tcpProxy;

	/**
	 * A non-empty tag is put in front of the default, e.g. "play" gives "play_SylaLia".
	 */
	public SylaLia(SylaLiaDelegate delegate, String logTag) {
		if (!TextUtils.isEmpty(logTag))
			this.logTag = logTag + "_" + this.logTag;
		this.delegate = delegate;
		// observer is static, so only the first instance creates it and posts its registration.
		if (observer == null) {
			observer = new AppObserver() {
				@Override
				public void IAppObserver_OnLowMemory() {
					MessageManager.a().a(messageHandler.a(), new Runner() {
						@Override
						public void call() {
							cache.clear();
						}
					});
				}
			};
			MessageManager.a().b(new Runner() {
				@Override
				public void call() {
					MessageManager.a().a(MessageID.OBSERVER_APP, observer);
				}
			});
		}
	}

	/**
	 * Splits the reply into lines and reads each key=value pair by its prefix. Lines without = are
	 * skipped, a later duplicate key overwrites an earlier one, and a non-numeric bitrate leaves
	 * it 0. A reply of fewer than three lines, or one missing url, format or sig, yields null,
	 * which callers treat as a failure to retry.
	 */
	private SylaLiaResult parseResult(String httpResult) {
		String[] lines = httpResult.split("\\n|\\r\\n");
		if (lines.length < 3)// 数量太小
			return null;
		SylaLiaResult result = new SylaLiaResult();
		int pos;
		for (String s : lines) {
			pos = s.indexOf("=");
			if (pos == -1)
				continue;
			String value = s.substring(pos + 1).trim();
			if (s.startsWith("format=")) {
				result.format = value;
			} else if (s.startsWith("bitrate=")) {
				try {
					result.bitrate = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (s.startsWith("url=")) {
				result.url = value;
			} else if (s.startsWith("sig=")) {
				result.sig = value;
			} else if (s.startsWith("quality=")) {
				result.quality = value;
			} else if (s.startsWith("usep2p=")) {
				result.usep2p = value.equals("1");
			}
		}
		if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.format) || TextUtils.isEmpty(result.sig)) {
			return null;
		}
		return result;
	}

	private String mvFormatOf(Quality q) {
		if (q == Quality.Q_MV_HIGH) {
			return "MP4";
		} else if (q == Quality.Q_MV_LOW) {
			return "MP4L";
		} else {
			// 非MV品质没有格式
			return null;
		}
	}

	public static void setMessageHandler(ThreadMessageHandler h) {
		messageHandler = h;
	}

	/**
	 * Handles tasks whose e.b() is 1 without HTTP or cache. The rid is turned into an address
	 * synchronously, so the delegate is called before request returns, and the result has no sig
	 * and a fixed flac format.
	 */
	private void requestByRid(FinalDownloadTask task) {
		LogMgr.error(logTag, "sendHTTPRequest" + requestId);
		String rid2496 = "play2496?rid=" + Integer.toString((int) task.e.f);
		String url2496 = JniManager.kwRidToUrl(rid2496);
		Log.e("sendHTTPRequest", "url2496 = " + url2496 + ",mid = " + musicId);
		if (url2496 != null) {
			SylaLiaResult result = new SylaLiaResult();
			result.url = url2496;
			result.type = 0;
			result.items = null;
			result.bitrate = 0;
			result.format = "flac";
			url = url2496;
			LogMgr.error(logTag, "sendHTTPRequest JniManager.kwRidToUrl is not null");
			finishResult(result);
		} else {
			failResult();
		}
	}

	/**
	 * Success and failure both clear requestId, so isBusy turns false once the delegate has been
	 * told.
	 */
	private void finishResult(SylaLiaResult result) {
		// The address is rewritten in place on the result object before it is handed over.
		result.url = CdnUtils.translateDownloadUrl(result.url);
		delegate.onSylaLiaFinished(result, true);
		requestId = 0;
	}

	private void failResult() {
		LogMgr.error(logTag, "failed" + requestId);
		delegate.onSylaLiaFinished(null, false);
		requestId = 0;
	}

	/**
	 * Any ordinal above 4, the last index of qualities, throws.
	 */
	private MusicQuality toMusicQuality(Quality q) {
		return qualities[q.ordinal()];
	}

	/**
	 * MV tasks use the MP4 or MP4L format from mvFormatOf and add the sig only when one is given.
	 * For songs without a sig, a PLAY, PREFETCH or SONG task with a fixed quality uses the bitrate
	 * of the matching resource: e.g. b=320 and c=MP3 give "320kmp3", and flac is allowed only for
	 * Q_LOSSLESS. Otherwise BitrateInfo.a supplies the bitrate. With a sig, or when that bitrate
	 * is null, task.j and task.i build it the same way.
	 */
	private String buildUrl(FinalDownloadTask task, String antiStealingsig) {
		if (task.f == DownType.DOWNMV) {
			long musicid = task.e.f;
			String fmt = mvFormatOf(task.g);
			if (TextUtils.isEmpty(antiStealingsig)) {
				return UrlManagerUtils.getMVUrl(musicid, fmt);
			} else {
				return UrlManagerUtils.getMVUrl(musicid, fmt, antiStealingsig);
			}
		} else {
			String bitrate = null;
			if (TextUtils.isEmpty(antiStealingsig)) {
				if ((task.f == DownType.PLAY || task.f == DownType.PREFETCH || task.f == DownType.SONG)
						&& task.g != Quality.Q_AUTO) {
					NetResource res = task.e.c(toMusicQuality(task.g));
					if (res != null && res.b > 0) {
						bitrate = (res.b + "k" + res.c).toLowerCase();
					}
					if (bitrate != null) {
						// 使用所选品质对应资源的码率
						return UrlManagerUtils.getSongUrl((int) task.e.f, task.g == Quality.Q_LOSSLESS ? "flac|mp3|aac"
								: "mp3|aac", bitrate, antiStealingsig, "bitrate");
					}
				}
				bitrate = BitrateInfo.a(task.g, task.f);
			} else {
				LogMgr.debug(logTag, "MusicName:" + ((task.e != null) ? task.e.g : "") + "  task type:" + task.f.toString()
						+ "  antiStealingsig is not empty!");
			}
			return UrlManagerUtils.getSongUrl((int) task.e.f, task.f == DownType.SONG ? "flac|mp3|aac" : "mp3|aac",
					bitrate == null ? task.j + "k" + task.i : bitrate, antiStealingsig, "bitrate");
		}
	}

	/**
	 * Keyed by the current url field, so it must run before another request overwrites url.
	 */
	private void cacheResult(SylaLiaResult result) {
		CacheItem item = new CacheItem();
		item.time = System.currentTimeMillis();
		item.result = result;
		cache.put(url, item);
	}

	/**
	 * Each attempt uses a new session with a 10000 timeout argument, and that session reports to
	 * the IHttpNotify methods below.
	 */
	private void sendHttpRequest() {
		LogMgr.error(logTag, "sendHTTPRequest" + requestId);
		session = new HttpSession(10000L);
		session.a(messageHandler.a());
		session.a(url, this);
	}

	/**
	 * The proxy reports through onSylaLiaTCPProxyFinished on the messageHandler thread.
	 */
	private void sendTcpRequest() {
		LogMgr.error(logTag, "sendTCPRequest" + requestId);
		tcpProxy = new SylaLiaTCPProxy(messageHandler, this);
		tcpProxy.start(url, this);
	}

	/**
	 * retryCount restarts at 0 per request. The first failure therefore retries over HTTP, the
	 * second and third over TCP, and the fourth fails. Without a network, the first failure fails
	 * at once.
	 */
	private void retryOrFail() {
		if (NetworkStateUtil.isAvaliable() && retryCount < 3) {
			LogMgr.error(logTag, "failed retry" + requestId);
			retryCount++;
			// 第一次重试使用http，之后使用tcp
			if (retryCount >= 2) {
				sendTcpRequest();
			} else {
				sendHttpRequest();
			}
		} else {
			failResult();
		}
	}

	/**
	 * Clearing session first keeps a later cancel from aborting a session that has already ended.
	 */
	@Override
	public void IHttpNotifyFailed(HttpSession httpSession, HttpResult folder_info) {
		session = null;
		retryOrFail();
		return;
	}

	/**
	 * A non-success result, a null body or an unparsable reply each go through retryOrFail. The
	 * body is decoded as GBK before parsing, and only a parsed result is cached.
	 */
	@Override
	public void IHttpNotifyFinish(HttpSession session, HttpResult httpResult) {
		this.session = null;
		if (!httpResult.a()) {
			retryOrFail();
			return;
		}
		if (httpResult.c == null) {
			retryOrFail();
			return;
		}
		String ret = null;
		try {

			ret = new String(httpResult.c, "gbk");

		} catch (UnsupportedEncodingException e) {
			retryOrFail();
			return;
		}
		SylaLiaResult result = parseResult(ret);
		Log.e("kwtest", "IHttpNotifyFinish result url = " + (result != null ? result.url : null));
		if (result == null) {
			retryOrFail();
			return;
		}
		cacheResult(result);
		finishResult(result);
		return;
	}

	@Override
	public void IHttpNotifyProgress(HttpSession session, int progress, int total, byte[] data, int len) {
		return;
	}

	@Override
	public void IHttpNotifyStart(HttpSession session, int threadIndex, HttpResult httpResult) {
		return;
	}

	/**
	 * Any running request is cancelled first, so per instance only the newest request reports
	 * back.
	 */
	public void request(final FinalDownloadTask task, String antiStealingsig) {
		cancel();
		requestId = requestSeq++;
		LogMgr.error(logTag, "request" + requestId);
		retryCount = 0;
		if (task.e.b() == 1) {
			musicId = (int) task.e.f;
			musicFlag = 1;
			Log.e("kwtest", "music name = " + task.e.g + ",music mid = " + task.e.f);
			// 这里加入kw-tv音乐地址
			requestByRid(task);
		} else {
			url = buildUrl(task, antiStealingsig);
			final CacheItem item = (CacheItem) cache.get(url);
			// A cache hit younger than three minutes is still delivered asynchronously. The Runner
			// carries the requestId, and if cancel or another request has changed it by then, the
			// cached result is dropped.
			if (item != null && System.currentTimeMillis() - item.time < 3 * 60 * 1000) {
				LogMgr.error(logTag, "use cache" + requestId);
				MessageManager.a().a(messageHandler.a(), new Runner(requestId) {
					@Override
					public void call() {
						if (callVersion == requestId)
							finishResult(item.result);
						else {
							LogMgr.error(logTag, "canled" + callVersion);
						}
					}
				});
			} else {
				musicFlag = 0;
				sendHttpRequest();
			}
		}
		// Expired entries are pruned on every call, whichever route was taken above.
		Iterator it = cache.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
			final CacheItem item = (CacheItem) entry.getValue();
			if (System.currentTimeMillis() - item.time > 3 * 60 * 1000) {
				it.remove();
			}
		}
	}

	public boolean isBusy() {
		return requestId != 0;
	}

	/**
	 * requestId is set to 0 first so a pending cache Runner is ignored. Closing the proxy also
	 * drops its listener, so a late TCP result is not delivered.
	 */
	public void cancel() {
		requestId = 0;
		if (session != null) {
			session.a();
			session = null;
		}
		if (tcpProxy != null) {
			tcpProxy.close();
			tcpProxy = null;
		}
	}

	/**
	 * Mirrors IHttpNotifyFinish for the TCP route: a failure or an unparsable reply retries, and a
	 * parsed reply is cached and delivered.
	 */
	@Override
	public void onSylaLiaTCPProxyFinished(String url, boolean success, String result, int errorCode,
			String errorMsg) {
		tcpProxy = null;
		if (!success) {
			retryOrFail();
			return;
		}
		SylaLiaResult parseResult = parseResult(result);
		if (parseResult == null) {
			retryOrFail();
			return;
		}
		cacheResult(parseResult);
		finishResult(parseResult);
	}
}
