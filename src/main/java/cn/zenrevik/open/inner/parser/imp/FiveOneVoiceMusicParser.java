/*
 * Builds a KwList of Music from data, reading the total and one song per list element. The album
 * name and image come from the FiveOneVoiceMusicParam given to the constructor rather than from
 * the JSON, so every song gets the same album name and image. Failures set code 3004 and a fixed
 * message and leave the data unset.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.util.Log;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.inner.param.FiveOneVoiceMusicParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 得到5.1歌曲
 */

public class FiveOneVoiceMusicParser extends BaseParser<KwList<Music>> {
    /**
     * Supplies the album name and image copied into each Music; if it is null, each element's
     * mapping throws and parse returns 3004.
     */
    private FiveOneVoiceMusicParam mFiveOneVoiceMusicParam;

    public FiveOneVoiceMusicParser(FiveOneVoiceMusicParam mFiveOneVoiceMusicParam) {
        this.mFiveOneVoiceMusicParam = mFiveOneVoiceMusicParam;
    }

    /**
     * 解析数据
     */
    private Music JsonToMusic(JSONObject object) {
        Music music = new Music();
        // id becomes the rid, url goes directly into source, and musicType is fixed at 3 for these
        // songs.
        music.rid = object.optLong("id");
        music.name = object.optString("name");
        music.source = object.optString("url");
        music.albumId = object.optInt("albumId");
        music.artist = object.optString("artist");
        music.album = mFiveOneVoiceMusicParam.getAlbum();
        music.imageUrl = mFiveOneVoiceMusicParam.getImageUrl();
        music.musicType = 3;
        return music;
    }

    @Override
    protected DataResult<KwList<Music>> parse(JSONObject object) {
        // Logs the whole object passed in at debug level before parsing.
        Log.d("MusicParser","parse: " + object.toString());
        DataResult<KwList<Music>> result = new DataResult<>();
        KwList<Music> musicListList = new KwList<>();
        List<Music> list = new ArrayList<>();
        try {
            JSONObject object1 = object.optJSONObject("data");
            Integer total = object1.optInt("total");
            musicListList.setTotal(total);
            JSONArray data = object1.optJSONArray("list");
            JSONObject jsonObject;
            // A missing data or list key throws here and ends in the 3004 result; an empty list
            // gives a KwList with the total and no songs.
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    jsonObject = data.optJSONObject(i);
                    Music music = JsonToMusic(jsonObject);
                    list.add(music);
                }
            }
            musicListList.setList(list);
            result.setData(musicListList);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("\u89e3\u7801\u6570\u636e\u5931\u8d25");
        }
        return result;
    }
}
