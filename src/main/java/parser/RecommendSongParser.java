package parser;

import app.bean.GenericResult;
import app.parser2.SingleMusicParser;
import app.parser3.CryptJsonParser;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recommended songs: "data" is the array of songs.
 */
public class RecommendSongParser extends CryptJsonParser<List<Music>> {
    @Override
    protected GenericResult<List<Music>> parseData(JSONObject jsonObject) {
        List<Music> musicList = new ArrayList<>();
        try {
            JSONArray array = jsonObject.optJSONArray("data");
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
