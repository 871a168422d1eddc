/*
 * Reads a check response into a Boolean that is true only when its code field is 200, with msg as
 * the message.
 */
package cn.zenrevik.unkeep.mod.list.cloud.parser;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.parser.imp.BaseParser;

import org.json.JSONObject;

public class CheckMusicParser extends BaseParser<Boolean> {

    @Override
    protected DataResult<Boolean> parse(JSONObject jsonObj) {
        KwLog.debug("CheckMusicParser", "json:" + jsonObj.toString());
        DataResult<Boolean> result = new DataResult<>();
        // A missing or non-numeric code reads as 0 and gives false; the result's own code is not
        // set here.
        boolean hasMusic = jsonObj.optInt("code") == 200;
        result.setData(Boolean.valueOf(hasMusic));
        String msg = jsonObj.optString("msg");
        result.setMessage(msg);
        return result;
    }
}
