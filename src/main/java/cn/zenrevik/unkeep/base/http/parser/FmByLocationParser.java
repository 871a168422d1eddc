/*
 * Maps the decrypted data string of a by-location reply into a list of FMContent, one per element
 * of its "list" array. If "list" cannot be read, the result data stays unset instead of becoming
 * an empty list.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FmByLocationParser extends BaseWdbParser<List<FMContent>>
        implements IKwParser<List<FMContent>> {

    @Override
    public void parseData(String data, Result<List<FMContent>> result) {
        final JSONArray array = JsonUtils.optJsonArray(data, "list");
        if (null == array) {
            KwLog.d("FmByLocationParser", "parse error or list is empty");
            return;
        }
        List<FMContent> list = new ArrayList<FMContent>();
        for (int i = 0, len = array.length(); i < len; i++) {
            // Whatever FmUtils.parseContent returns is added, so the list keeps one entry per
            // array element.
            final FMContent content = FmUtils.parseContent(array
                    .optJSONObject(i));
            list.add(content);
        }
        result.setData(list);
    }
}
