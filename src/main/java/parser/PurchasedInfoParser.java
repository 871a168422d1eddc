package parser;

import request.PurchasedInfoRequest;
import app.bean.GenericResult;
import app.parser2.SingleMusicParser;
import app.parser3.CryptJsonParser;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bought songs of one purchase: "data" holds the total and the page's songs in "list".
 */
public class PurchasedInfoParser extends CryptJsonParser<KwList<Music>> {

    public PurchasedInfoParser(PurchasedInfoRequest request) {
    }

    @Override
    protected GenericResult<KwList<Music>> parseData(JSONObject jsonObject) {
        KwList<Music> kwList = new KwList<>();
        try {
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            kwList.setTotal(data.optInt("total"));
            JSONArray array = data.optJSONArray("list");
            List<Music> musicList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    // Entries without "musicSize" use the single-music format
                    Music music = item.has("musicSize") ? SingleMusicParser.parseMusicForApi(item)
                            : SingleMusicParser.parseSingleMusic(item, false);
                    musicList.add(music);
                }
            }
            kwList.setList(musicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<Music>> result = new GenericResult<>();
        result.setData(kwList);
        return result;
    }
}
