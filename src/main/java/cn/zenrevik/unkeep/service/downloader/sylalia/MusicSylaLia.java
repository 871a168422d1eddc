/*
 * Builds the anti-hotlinking request for an online track and parses the server's key=value reply.
 * makeUrl picks a format name and a bitrate, then builds the URL through UrlManagerUtils; when
 * plugins are enabled it adds a per-bitrate token taken from the track's link info. BaseSylaLia
 * delivers what parse returns.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy;
import download.QualityTable;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.SylaLiaResult;

import org.json.JSONObject;

/**
 * 在线音乐播放防盗链请求类
 */
public class MusicSylaLia extends BaseSylaLia<SylaLiaResult> {
	private static final String TAG = "MusicSylaLia";
	/**
	 * 构造函数
	 * @param l
	 * @param handler
	 */
	public MusicSylaLia(SylaLiaListener<SylaLiaResult> l, Handler handler) {
		super(TAG, handler);
		setListener(l);
	}

	/**
	 * 获取下发的token串
	 * @param music
	 * @param type
	 * @param bitrate
	 * @return
	 */
	private String getToken(Music music, int type, int bitrate) {
		// SONG downloads read downLinkInfo and all other types read playLinkInfo; when the chosen
		// info is missing, the result is null.
		String linkInfo = (type == DownloadProxy.DownType.SONG.ordinal() ? music.downLinkInfo : music.playLinkInfo);
		if (TextUtils.isEmpty(linkInfo)) {
			return null;
		}
		try {
			JSONObject jsonObj = new JSONObject(linkInfo);
			// Bitrate bands choose the JSON key: for example 96 gives L, 128 gives H, 320 gives S,
			// 2000 gives F and anything above gives HR. Malformed JSON yields null.
			if (bitrate <= 96) {
				return jsonObj.optString("L");
			}
			if (bitrate <= 128) {
				return jsonObj.optString("H");
			}
			if (bitrate <= 999) {
				return jsonObj.optString("S");
			}
			if (bitrate <= 2000) {
				return jsonObj.optString("F");
			}
			return jsonObj.optString("HR");
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected String makeUrl(RequestParam info) {
		String bitrateStr = null;
		int bitrate = 0;
		MusicQuality quality = MusicQuality.ordinalToMusicQuality(info.quality);
		DownloadProxy.DownType downType = DownloadProxy.DownType.fromInt(info.type);
		// Only song downloads at a fixed quality use the track's best resource at or below that
		// quality; for example, bitrate 320 with format MP3 gives 320kmp3.
		if (info.type == DownloadProxy.DownType.SONG.ordinal() && quality != MusicQuality.AUTO) {
			NetResource netResource = info.music.getBestResourceUpTo(quality);
			if (netResource != null && netResource.bitrate > 0) {
				bitrateStr = (netResource.bitrate + "k" + netResource.format).toLowerCase();
				bitrate = netResource.bitrate;
			}
		}
		// Each value not taken from a resource falls back to QualityTable on its own.
		if (bitrateStr == null) {
			bitrateStr = QualityTable.getFormatName(quality, downType);
		}
		if (bitrate == 0) {
			bitrate = QualityTable.getBitrate(quality, downType);
		}
		if (TextUtils.isEmpty(bitrateStr)) {
		}
		String token = getToken(info.music, info.type, bitrate);
		String url;
		String res = null;
		if (KwBuildConfig.isPluginEnabled()) {
			res = (downType == DownloadProxy.DownType.SONG) ? "mp3|aac|flac" : "aac|mp3";
			url = UrlManagerUtils.getSylaLiaUrlWithToken((int) info.music.rid, res, bitrateStr, info.sig, token,
					info.music.timestamp, downType);
			// On a debug server, the production host in the built URL is replaced by the test
			// host.
			if (App.getInstance().isDebugServer()) {
				url = url.replace("nmobi.example", "test-mobi.example");
			}
			KwLog.logDebug(TAG, " talroTiaUrl: " + url);
		} else {
			res = (downType == DownloadProxy.DownType.SONG) ? "mp3|aac|flac" : "aac|mp3";
			url = UrlManagerUtils.getSylaLiaUrl((int) info.music.rid, res, bitrateStr, info.sig);
		}
		return url;
	}

	@Override
	protected SylaLiaResult parse(String msg) {
		// Lines are split on LF or CRLF. Fewer than three lines cannot hold url, format and sig,
		// so null is returned.
		String[] line = msg.split("\\n|\\r\\n");
		if (line.length < 3) {
			return null;
		}
		SylaLiaResult result = new SylaLiaResult();
		for (int i = 0; i < line.length; i++) {
			int j = line[i].indexOf("=");
			if (j == -1) {
				continue;
			}
			// The value is everything after the first '=', trimmed. A non-integer bitrate is
			// logged and leaves the default.
			String data = line[i].substring(j + 1).trim();
			if (line[i].startsWith("format=")) {
				result.format = data;
			} else if (line[i].startsWith("bitrate=")) {
				try {
					int bitRate = Integer.parseInt(data);
					result.bitrate = bitRate;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (line[i].startsWith("url=")) {
				result.url = data;
			} else if (line[i].startsWith("sig=")) {
				result.sig = data;
			} else if (line[i].startsWith("quality=")) {
				result.quality = data;
			}
		}
		// url, format and sig are required, while bitrate and quality are optional.
		if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.format) || TextUtils.isEmpty(result.sig)) {
			return null;
		}
		return result;
	}
}
