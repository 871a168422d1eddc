/*
 * Parses a plain UTF-8 JSON body without decryption, then gates it on the top-level code, so only
 * 200 reaches the subclass's parse(JSONObject). An empty body gives 3007, invalid JSON gives 3004,
 * and any other code gives 3003 with the server's message.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.KwResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无字符串免编码解析
 *
 * @param <T>
 */
public abstract class BaseNoEncodeParser<T> extends BaseParser<T> {

	private static final String TAG = "BaseParser";

	@Override
	public DataResult<T> parse(byte[] data) {
		String dataStr = StringUtils.bytesToString(data, "UTF-8");

		if (TextUtils.isEmpty(dataStr)) {
			DataResult<T> dataResult = new DataResult<>();
			dataResult.setMessage("原始数据为空");
			dataResult.setCode(3007);
			KwLog.d(TAG, String.format("原始数据返回为空"));
			return dataResult;
		}

		JSONObject jsonObject = null;
		try {
			// The raw body is logged before parsing, so it appears even when parsing fails.
			KwLog.info(TAG, dataStr);
			jsonObject = new JSONObject(dataStr);
		} catch (JSONException e) {
			KwLog.logException(TAG, e);
		}

		if (jsonObject == null) {
			DataResult<T> dataResult = new KwResult<>();
			dataResult.setCode(3004);
			dataResult.setMessage("解码数据失败");
			KwLog.d(TAG, String.format("解析数据异常"));
			return dataResult;
		} else {
			// optInt returns 0 for a missing or non-numeric code, so such a body fails the 200
			// check and is reported as 3003.
			int code = jsonObject.optInt("code");

			if (code == 200) {
				return parse(jsonObject);
			} else {
				String msg = jsonObject.optString("msg");
				// The code is read again as text only for the log line; for example, code 404 is
				// logged as errorCode:404.
				String errorCode = jsonObject.optString("code");
				String reqId = jsonObject.optString("reqId");
				DataResult<T> dataResult = new DataResult<>();
				dataResult.setMessage(msg);
				dataResult.setCode(3003);
				dataResult.setExtra("reqId: " + reqId);
				KwLog.d(TAG, String.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, errorCode));
				return dataResult;
			}
		}
	}
}
