/*
 * Collects the FM search results in the data text's list array into FMContent objects, one per
 * JSON object, via fmContentFromJson.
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
 * fm 搜索数据
 */
public class FmSearchParser extends AbstractDataParser<List<FMContent>> {
    @Override
    public void parseData(String data, ResultTaskEntry<List<FMContent>> entry) {
        JSONArray array = JsonUtils.parseArray(data, "list");
        if (array == null) {
            LogManager.error("FmSearchParser", "parse error or list is empty");
            // When no array is found, the entry's data is left unset instead of an empty list.
            return;
        }

        List<FMContent> listAll = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not objects are passed over, so the result can hold fewer items
            // than the array.
            if (json == null) {
                continue;
            }
            FMContent fmContent = FmConverter.fmContentFromJson(json);
            listAll.add(fmContent);
        }

        entry.setData(listAll);
    }
}
