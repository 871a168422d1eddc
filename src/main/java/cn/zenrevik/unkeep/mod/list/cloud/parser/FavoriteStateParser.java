/*
 * Reads a favorite-state response: data is true exactly when the response code is 200, and msg
 * becomes the message.
 */
package cn.zenrevik.unkeep.mod.list.cloud.parser;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.parser.imp.BaseParser;

import org.json.JSONObject;

public class FavoriteStateParser extends BaseParser<Boolean> {

    @Override
    protected DataResult<Boolean> parse(JSONObject jsonObj) {
        KwLog.debug("FavoriteStateParser", "json:" + jsonObj.toString());
        DataResult<Boolean> result = new DataResult<>();
        // A missing code reads as 0 and so gives false; no result code is set here.
        boolean hasMusic = jsonObj.optInt("code") == 200;
        result.setData(Boolean.valueOf(hasMusic));
        String msg = jsonObj.optString("msg");
        result.setMessage(msg);
        return result;
    }
}
