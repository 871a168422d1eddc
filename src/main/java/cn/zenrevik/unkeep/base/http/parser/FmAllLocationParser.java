/*
 * Maps the decrypted data string of a location reply into a list of Location objects, one per
 * element of its "list" array. If "list" cannot be read, the result data stays unset instead of
 * becoming an empty list.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FmAllLocationParser extends BaseWdbParser<List<Location>>
        implements IKwParser<List<Location>> {

    @Override
    public void parseData(final String data, final Result<List<Location>> result) {
        final JSONArray array = JsonUtils.optJsonArray(data, "list");
        if (null == array) {
            KwLog.d("FmAllLocationParser", "parse error or list is empty");
            return;
        }
        List<Location> list = new ArrayList<Location>();
        for (int i = 0, len = array.length(); i < len; i++) {
            // Whatever FmUtils.parseLocation returns is added, so the list keeps one entry per
            // array element.
            final Location location = FmUtils.parseLocation(array
                    .optJSONObject(i));
            list.add(location);
        }
        result.setData(list);
    }
}
