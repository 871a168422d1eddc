/*
 * Turns a create-list response into the new list's id, a result code and the server's reason text.
 */
package cn.zenrevik.unkeep.mod.list.cloud.parser;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.parser.imp.BaseParser;

import org.json.JSONObject;

public class AddMusicListParser extends BaseParser<Long> {
    @Override
    protected DataResult<Long> parse(JSONObject jsonObj) {
        String tag = "AddMusicListParser";
        KwLog.debug(tag, "json:" + jsonObj.toString());
        DataResult<Long> result = new DataResult<>();
        // optString gives an empty string when reqId is absent, so extra is then just "reqId";
        // otherwise the id follows with no separator.
        result.setExtra("reqId" + jsonObj.optString("reqId"));
        int code = jsonObj.optInt("code");
        if (code == 200) {
            JSONObject dataObj = jsonObj.optJSONObject("data");
            // With code 200 but no data object, the result is returned with no code, data or
            // message set here.
            if (dataObj != null) {
                long id = dataObj.optLong("pid");
                result.setData(Long.valueOf(id));
                String msg = dataObj.optString("reason");
                // A pid of 0 or less, including a missing one, counts as failure with code 3003
                // even though the response code was 200.
                if (id <= 0) {
                    result.setCode(3003);
                } else {
                    result.setCode(0);
                }
                result.setMessage(msg);
            }
        } else {
            result.setMessage("操作失败: " + code);
            result.setCode(3003);
        }
        return result;
    }
}
