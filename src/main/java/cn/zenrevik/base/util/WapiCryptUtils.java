/*
 * Builds a signed query string for a request. The parameter is encrypted with AESUtil under
 * aliasKey and URL-encoded as data. The lowercased sign covers time, a ten-character random
 * alphanumeric noneStr and the unencoded ciphertext. appId, time, noneStr and the stored q36 value
 * follow.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.dt.KWDTManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WapiCryptUtils {

	public static String buildSignedQuery(String param, String appId,
			String aliasKey) {
		// A RuntimeException is thrown before any encryption if either appId or aliasKey is empty.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(aliasKey)) {
			throw new RuntimeException("appid或者alias key 为空");
		}

		param = AESUtil.encrypt(param, aliasKey);
		String time = String.valueOf(System.currentTimeMillis());
		String noneStr = RandomUtils.randomAlphanumeric(10);

		StringBuffer sb = new StringBuffer();
		try {
			String encodedParam = URLEncoder.encode(param, "utf-8");
			sb.append("data=")
					.append(encodedParam)
					.append("&sign=")
					.append(AESUtil
							.sign(time + noneStr + param).toLowerCase())
					.append("&appId=").append(appId).append("&time=")
					.append(time).append("&noneStr=").append(noneStr)
					.append("&q36=").append(KWDTManager.getStoredQ36());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
