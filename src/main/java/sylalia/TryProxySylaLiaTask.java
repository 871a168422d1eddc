/*
 * Fetches the preview stream address for a music item: buildUrl builds the request URL from the
 * item's rid, the body is empty, and parseBody hands the response text to parseTryResult. The
 * reply is JSON whose "result" must be "ok"; the first entry of "songs" supplies the start and end
 * offsets, bitrate, format and either the https or the plain url, chosen by the app's https
 * setting. Any other result or any exception while parsing yields null.
 */
package sylalia;

import android.os.Handler;

import app.talrotia.SylaLiaResult;
import app.talrotia.SylaLiaResultAlt;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.UrlEncoder;
import app.log.LogManager;

import org.json.JSONObject;

/**
 * <li>描述:
 * <p/>
 * 获取试听歌曲的防盗链地址
 */
public class TryProxySylaLiaTask extends BaseSylaLia<SylaLiaResultAlt> {
	private static final String TAG = "TryMusicSylaLia";

	public TryProxySylaLiaTask(SylaLiaListener<SylaLiaResultAlt> callback, Handler handler) {
		super(TAG, handler);
		setListener(callback);
	}

	protected SylaLiaResultAlt parseTryResult(String resultStr) {
		SylaLiaResultAlt result = null;
		try {
			LogManager.info(TAG, "playProcess -> TryMusicSylaLiaResult resultStr:" + resultStr);
			JSONObject jobj = new JSONObject(resultStr);
			String ret = jobj.optString("result");
			// Case is ignored, so "OK" also counts; any other value leaves result null.
			if ("ok".equalsIgnoreCase(ret)) {
				// A missing songs array or empty first entry throws here, which the catch below
				// logs and turns into a null result.
				JSONObject json = jobj.optJSONArray("songs").optJSONObject(0);

				SylaLiaResultAlt parsed = new SylaLiaResultAlt();
				parsed.setAltStartOffset(json.optInt("start"));
				parsed.setAltEndOffset(json.optInt("end"));

				// The https setting picks which field is read; the other address is ignored.
				if (AppConfig.isHttpsEnabled()) {
					parsed.url = json.optString("https");
				} else {
					parsed.url = json.optString("url");
				}
				parsed.bitrate = json.optInt("br");
				parsed.format = json.optString("format");
				// 全部字段解析完成后才返回结果
				result = parsed;
			}

		} catch (Exception e) {
			LogManager.error(TAG, "playProcess -> TryMusicSylaLiaResult parse :" + e.getMessage() + " resultStr:"
					+ resultStr);
		}
		return result;
	}

	@Override
	protected byte[] buildBody(SylaLiaTask.RequestParam param) {
		// No payload is sent; the item id travels in the URL instead.
		byte[] buffer = new byte[0];
		return buffer;
	}

	@Override
	protected String buildUrl(SylaLiaTask.RequestParam param) {
		return UrlEncoder.createTryMusicUrl(param.music.rid);
	}

	@Override
	protected SylaLiaResultAlt parseBody(String responseBody) {
		return parseTryResult(responseBody);
	}

	@Override
	protected int getStatType() {
		return 2;
	}
}
