/*
 * Builds a paged song list from a response whose "data" field holds a JSON string. That string is
 * parsed again: its "total" becomes the list total and each entry of "list" becomes a Music.
 * BaseParser checks the status and decrypts the body before calling parse(JSONObject).
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.inner.param.AlbumMusicParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumMusicParser extends BaseParser<KwList<Music>> {

    public AlbumMusicParser(AlbumMusicParam mParam) {
    }

    @Override
    protected DataResult<KwList<Music>> parse(JSONObject content) {
        KwList<Music> kwList = new KwList<>();
        try {
            // The payload is a string containing JSON, not a nested object, so it is parsed a
            // second time. A missing key gives an empty string, whose parse throws, and the catch
            // then skips setting the list.
            String musicString = content.optString("data");
            JSONObject obj = new JSONObject(musicString);
            JSONArray array = obj.optJSONArray("list");
            int total = obj.optInt("total");
            kwList.setTotal(total);
            KwLog.info("BaseParser", String.format(" MusicList total:%s", kwList.getTotal()));

            List<Music> musicList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    Music music;
                    // Entries that carry a musicSize key are read with parseMusicForApi; all
                    // others are read with parseSingleMusic.
                    if (!item.has("musicSize")) {
                        music = SingleMusicParserUtils.parseSingleMusic(item);
                    } else {
                        music = SingleMusicParserUtils.parseMusicForApi(item);
                    }
                    musicList.add(music);
                }
            }
            kwList.setList(musicList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result always carries the KwList, even when parsing stopped part-way, so callers see
        // only what was set before the exception.
        DataResult<KwList<Music>> dataResult = new DataResult<>();
        dataResult.setData(kwList);

        return dataResult;
    }
}
