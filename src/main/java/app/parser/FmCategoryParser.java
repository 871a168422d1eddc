/*
 * Converts the list array in the data text into FmCategory objects with FmConverter.parseCategory,
 * in array order.
 */
package app.parser;

import cn.zenrevik.base.bean.fm.FmCategory;
import app.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * fm分类数据
 */
public class FmCategoryParser extends AbstractDataParser<List<FmCategory>> {
    @Override
    public void parseData(String data, ResultTaskEntry<List<FmCategory>> entry) {
        JSONArray array = JsonUtils.parseArray(data, "list");
        if (array == null) {
            LogManager.error("FmCategoryParser", "parse error or list is empty");
            // No array means data is never set on the entry.
            return;
        }

        List<FmCategory> listAll = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Null or non-object items are skipped, so the list can be shorter than the array,
            // e.g. 4 items with one string yield 3.
            if (json == null) {
                continue;
            }
            FmCategory fmCategory = FmConverter.parseCategory(json);
            listAll.add(fmCategory);
        }

        entry.setData(listAll);

    }
}
