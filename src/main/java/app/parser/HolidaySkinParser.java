package app.parser;

import app.log.LogManager;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * fm全部地域数据: the parser ParserFactory gives the all-locations request (FmAllLocationParams).
 */
public class HolidaySkinParser extends AbstractDataParser<List<Location>> {

    @Override
    public void parseData(String data, ResultTaskEntry<List<Location>> entry) {
        JSONArray array = JsonUtils.parseArray(data, "list");
        // A missing list leaves the data unset, as the other FM parsers do.
        if (array == null) {
            LogManager.error("HolidaySkinParser", "parse error or list is empty");
            return;
        }

        List<Location> listAll = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            listAll.add(FmConverter.parseLocation(json));
        }
        entry.setData(listAll);
    }
}
