/*
 * Builds a list of FMContent from the list array inside the data text of a location reply,
 * converting each object with fmContentFromJson.
 */
package app.parser;

import app.log.LogManager;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * fm分地域类数据
 */
public class FmByLocationParser extends AbstractDataParser<List<FMContent>> {

    @Override
    public void parseData(String data, ResultTaskEntry<List<FMContent>> entry) {
        JSONArray array = JsonUtils.parseArray(data, "list");
        if (array == null) {
            LogManager.error("FmByLocationParser", "parse error or list is empty");
            // Returning here leaves data unset, not an empty list.
            return;
        }

        List<FMContent> listAll = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Items that are not objects are dropped; e.g. a three-item array with one null gives
            // two entries.
            if (json == null) {
                continue;
            }
            FMContent fmContent = FmConverter.fmContentFromJson(json);
            listAll.add(fmContent);
        }
        entry.setData(listAll);
    }
}
