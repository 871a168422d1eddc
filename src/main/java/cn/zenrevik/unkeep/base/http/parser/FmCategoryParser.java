/*
 * Maps the decrypted data string of a category reply into a list of FmCategory, one per element of
 * its "list" array. If "list" cannot be read, the result data stays unset instead of becoming an
 * empty list.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FmCategoryParser extends BaseWdbParser<List<FmCategory>>
        implements IKwParser<List<FmCategory>> {

    @Override
    public void parseData(final String data, final Result<List<FmCategory>> result) {
        final JSONArray array = JsonUtils.optJsonArray(data, "list");
        if (null == array) {
            KwLog.d("FmCategoryParser", "parse error or list is empty");
            return;
        }
        List<FmCategory> list = new ArrayList<FmCategory>();
        for (int i = 0, len = array.length(); i < len; i++) {
            // Whatever FmUtils.parseCategory returns is added, so the list keeps one entry per
            // array element.
            final FmCategory fmCategory = FmUtils.parseCategory(array
                    .optJSONObject(i));
            list.add(fmCategory);
        }
        result.setData(list);
    }
}
