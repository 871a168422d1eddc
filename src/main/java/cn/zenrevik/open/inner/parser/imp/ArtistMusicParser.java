/*
 * Parses one page of an artist's songs. The "data" string is parsed again into an object whose
 * "list" entries become Music items and whose "total" becomes the page total. The object's
 * "searchGroup" value is copied onto each song that is parsed.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistMusicParser extends BaseParser<KwList<Music>> {

    public ArtistMusicParser(BaseParam param) {

    }

    @Override
    protected DataResult<KwList<Music>> parse(JSONObject content) {

        KwList<Music> kwList = new KwList<>();
        try {
            String musicString = content.optString("data");
            JSONObject obj = new JSONObject(musicString);
            JSONArray array = obj.optJSONArray("list");
            int total = obj.optInt("total");
            kwList.setTotal(total);
            // A missing searchGroup gives an empty string, which is still assigned to each song.
            String gPsearch = obj.optString("searchGroup");

            List<Music> musicList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Music music;
                    JSONObject item = array.optJSONObject(i);
                    // optJSONObject returns null for an entry that is not a JSON object, and such
                    // entries are skipped.
                    if (item == null) {
                        continue;
                    }
                    // Whether the entry has a musicSize key decides which SingleMusicParserUtils
                    // reader handles it.
                    if (!item.has("musicSize")) {
                        music = SingleMusicParserUtils.parseSingleMusic(item);
                    } else {
                        music = SingleMusicParserUtils.parseMusicForApi(item);
                    }
                    // The null check guards only the searchGroup assignment; the result is added
                    // to the list either way.
                    if (music != null) {
                        music.searchGroup = gPsearch;
                    }
                    musicList.add(music);
                }
            }
            kwList.setList(musicList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        DataResult<KwList<Music>> dataResult = new DataResult<>();
        dataResult.setData(kwList);

        return dataResult;
    }
}
