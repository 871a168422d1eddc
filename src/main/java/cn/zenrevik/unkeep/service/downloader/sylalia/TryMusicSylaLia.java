/*
 * Looks up a track's preview clip. makeUrl builds the URL from the rid through UrlManagerUtils.
 * parse reads the JSON reply into a TryMusicSylaLiaResult with start and end times, url, bitrate
 * and format, and BaseSylaLia handles the HTTP request and delivery.
 */
package cn.zenrevik.unkeep.service.downloader.sylalia;

import android.os.Handler;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.unkeep.service.downloader.sylalia.result.TryMusicSylaLiaResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryMusicSylaLia extends BaseSylaLia<TryMusicSylaLiaResult> {

	private static final String TAG = "TryMusicSylaLia";
	/**
	 * 构造函数
	 * @param l
	 * @param handler
	 */
    public TryMusicSylaLia(SylaLiaListener<TryMusicSylaLiaResult> l, Handler handler) {
    	super(TAG, handler);
		setListener(l);
	}

	@Override
	protected String makeUrl(RequestParam info) {
		return UrlManagerUtils.getTryMusicUrl(info.music.rid);
	}

	@Override
	protected TryMusicSylaLiaResult parse(String msg) {
		TryMusicSylaLiaResult result = null;
		try {
			JSONObject json = new JSONObject(msg);
			// A result field other than ok (compared case-insensitively) yields null. Only the
			// first entry of songs is used.
			if (!"ok".equalsIgnoreCase(json.optString("result"))) {
				return null;
			}
			JSONArray jsonArray = json.optJSONArray("songs");
			JSONObject jsonObj = jsonArray.optJSONObject(0);
			result = new TryMusicSylaLiaResult();
			result.setStartTime(jsonObj.optInt("start"));
			result.setStopTime(jsonObj.optInt("end"));
			result.url = jsonObj.optString("url");
			result.bitrate = jsonObj.optInt("br");
			result.format = jsonObj.optString("format");
		} catch (Exception e) {
			// Unparsable JSON is logged together with the raw body.
			LogMgr.logMessage(TAG, "json: " + msg);
			LogMgr.logException(TAG, e);
		}
		return result;
	}
}
