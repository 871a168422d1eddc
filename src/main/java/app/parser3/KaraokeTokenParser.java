/*
 * Reads an accompaniment quota from the response's "data" object: accompany time, use count, total
 * count, timestamp and token. A null response and an empty token both give code 1003 with the same
 * message, and the extra text tells them apart. A filled AccompanyQuota is returned only when the
 * token is non-empty.
 */
package app.parser3;

import android.text.TextUtils;

import app.bean.AccompanyQuota;
import app.bean.GenericResult;
import app.log.LogManager;

import org.json.JSONObject;

public final class KaraokeTokenParser extends CryptJsonParser<AccompanyQuota> {

    private final String tag = "KaraokeTokenParser";

    @Override
    protected GenericResult<AccompanyQuota> parseData(JSONObject json) {
        GenericResult<AccompanyQuota> result = new GenericResult<AccompanyQuota>();
        if (json == null){
            LogManager.debug(tag, "json is NULL");
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setExtra("json is null");
            return result;
        }
        AccompanyQuota quota = new AccompanyQuota();
        JSONObject data = json.optJSONObject("data");
        int accompanyTime = data.optInt("accompanyTime");
        int useNum = data.optInt("useNum");
        int numCount = data.optInt("numCount");
        long timestamp = data.optLong("timestamp");
        String token = data.optString("token");
        // All fields are read before this check, but none is stored on the quota or the result
        // unless it passes. So a failed result never carries partial quota data.
        if (TextUtils.isEmpty(token)){
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setExtra("token is null");
            return result;
        }

        quota.setAccompanyTime(accompanyTime);
        quota.setUseNum(useNum);
        quota.setNumCount(numCount);
        quota.setTimestamp(timestamp);
        quota.setToken(token);
        result.setData(quota);
        return result;
    }
}
