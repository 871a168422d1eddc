/*
 * Turns the data text of an FM category reply into a list of FMContent, one per object in its list
 * array, built by FmConverter.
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
 * fm分类数据
 */
public class FmByCategoryParser extends AbstractDataParser<List<FMContent>> {
    @Override
    public void parseData(String data, ResultTaskEntry<List<FMContent>> entry) {
        JSONArray array = JsonUtils.parseArray(data, "list");
        if (array == null) {
            LogManager.error("FmByCategoryParser", "parse error or list is empty");
            // Leaves the entry's data unset when no array is found, rather than setting an empty
            // list.
            return;
        }

        List<FMContent> listAll = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Non-object items are skipped, so the result may be shorter than the array.
            if (json == null) {
                continue;
            }
            FMContent fmContent = FmConverter.fmContentFromJson(json);
            listAll.add(fmContent);
        }

        entry.setData(listAll);
    }
}
