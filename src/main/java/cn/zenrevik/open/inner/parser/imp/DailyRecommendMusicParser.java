/*
 * Converts the data array into a list of Music. For each element it picks between two
 * SingleMusicParserUtils readers by whether the element has a musicSize key. Errors are printed
 * and swallowed, and the songs read so far are returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日推荐的歌曲
 */

public class DailyRecommendMusicParser extends BaseParser<List<Music>> {
    public DailyRecommendMusicParser(BaseParam mDailyRecommendMusicParam) {
    }

    @Override
    protected DataResult<List<Music>> parse(JSONObject object) {
        List<Music> listMusic = new ArrayList<>();
        try {
            // getJSONArray throws when data is missing or not an array, so the result then holds
            // an empty list.
            JSONArray data = object.getJSONArray("data");
            for(int i = 0;i<data.length();i ++){
                JSONObject jsonObject = data.optJSONObject(i);
                Music music = null;
                // optJSONObject gives null for a non-object element; has then throws and the list
                // keeps only the earlier songs.
                if (!jsonObject.has("musicSize")) {
                    music = SingleMusicParserUtils.parseSingleMusic(jsonObject);
                } else {
                    music = SingleMusicParserUtils.parseMusicForApi(jsonObject);
                }
                listMusic.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<List<Music>> result = new DataResult<>();
        result.setData(listMusic);
        return result;
    }
}
