/*
 * Unpacks a reply into a PauseSongResult. The bytes become UTF-8 text, are URL-decoded, are
 * AES-decrypted with HttpModule.getParamOne() as the key, and are then read as JSON.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.base.PauseSongResult;
import cn.zenrevik.unkeep.base.http.HttpModule;

import java.net.URLDecoder;

import org.json.JSONObject;

public class PauseSongParser {
    public static DataResult<PauseSongResult> parsePauseSong(byte[] data) {
        DataResult<PauseSongResult> result = new DataResult<>();
        String json = StringUtils.decodeUtf8(data);
        json = URLDecoder.decode(json);
        json = AESUtil.decrypt(json, HttpModule.getParamOne());
        PauseSongResult pauseSongResult = new PauseSongResult();
        // The bean is attached up front, so callers always get one. The outcome lives in its
        // success flag and msg; the DataResult code is never set here.
        result.setData(pauseSongResult);
        try {
            JSONObject rootData = new JSONObject(json);

            int code = rootData.optInt("code");
            if (code == 200) {
                pauseSongResult.setSuccess(true);
                // optString returns a nested object as its JSON text, which is then parsed again.
                // id, second and timestamp default to empty or 0 when absent.
                String dataString = rootData.optString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    JSONObject data1 = new JSONObject(dataString);
                    pauseSongResult.setId(data1.optString("id"));
                    pauseSongResult.setSecond(data1.optLong("second"));
                    pauseSongResult.setTimestamp(data1.optLong("timestamp"));
                }
            } else {
                pauseSongResult.setSuccess(false);
            }
            pauseSongResult.setMsg(rootData.optString("msg"));
            pauseSongResult.setReqId(rootData.optString("reqId"));
        } catch (Exception e) {
            KwLog.info("PauseSongParser", e.getMessage());
            result.setExtra(e.getMessage());
            // Failures keep any fields set before the exception and override only msg and success.
            pauseSongResult.setMsg("未知错误");
            pauseSongResult.setSuccess(false);
        }

        return result;
    }
}
