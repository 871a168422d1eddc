/*
 * Maps a subscription response to a Boolean result that is true only for code 200, and passes
 * "msg" on as the message.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;

import org.json.JSONObject;

public class SubscribeArtistParser extends BaseParser<Boolean> {

    private static final String TAG = "SubscribeArtistParser";

    @Override
    protected DataResult<Boolean> parse(JSONObject json) {
        KwLog.debug(TAG, "json:" + json.toString());
        DataResult<Boolean> dataResult = new DataResult<>();
        // A missing or non-numeric code reads as 0 and gives false.
        int code = json.optInt("code");
        dataResult.setData(code == 200 ? true : false);
        dataResult.setMessage(json.optString("msg"));
        return dataResult;
    }
}
