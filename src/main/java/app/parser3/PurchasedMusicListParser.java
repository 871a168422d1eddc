/*
 * Reads purchased songs: "total" and the "list" array under "data" become a KwList of Music. Every
 * entry is parsed with SingleMusicParser.parseMusic regardless of its fields. Exceptions are
 * swallowed, and the result never carries an error code.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.SingleMusicParser;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchasedMusicListParser extends CryptJsonParser<KwList<Music>> {
    public PurchasedMusicListParser(BaseRequest request) {

    }

    @Override
    protected GenericResult<KwList<Music>> parseData(JSONObject json) {
        KwList<Music> musicList = new KwList<Music>();
        try {
            LogManager.info("PurchasedListParser", "data:" + json.toString());
            JSONObject object = json.optJSONObject("data");
            // Without a "data" object the KwList is returned with neither total nor list set.
            if (object != null) {
                int total = object.optInt("total");
                musicList.setTotal(total);
                JSONArray jsonList = object.optJSONArray("list");
                List<Music> list = new ArrayList<Music>();
                if (jsonList != null) {
                    for (int i = 0; i < jsonList.length(); i++) {
                        // An exception from any entry skips setList below, so the KwList keeps
                        // only its total.
                        JSONObject data = jsonList.optJSONObject(i);
                        Music music = SingleMusicParser.parseMusic(data);
                        list.add(music);
                    }
                }
                musicList.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<Music>> result = new GenericResult<KwList<Music>>();
        result.setData(musicList);
        return result;
    }

}
