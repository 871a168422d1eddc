package parser;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.parser2.SingleMusicParser;
import app.parser3.CryptJsonParser;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A range of songs of a list: "data" holds the songs in "list".
 */
public class RangeParser extends CryptJsonParser<List<Music>> {
    public RangeParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<List<Music>> parseData(JSONObject jsonObject) {
        List<Music> musicList = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(jsonObject.optString("data")).optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    musicList.add(item.has("musicSize") ? SingleMusicParser.parseMusicForApi(item)
                            : SingleMusicParser.parseSingleMusic(item, false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<List<Music>> result = new GenericResult<>();
        result.setData(musicList);
        return result;
    }
}
