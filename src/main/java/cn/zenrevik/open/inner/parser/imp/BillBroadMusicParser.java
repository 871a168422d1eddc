/*
 * Reads the songs of one chart from the data object. The chart's name and total go onto a KwList,
 * and each musiclist element becomes a Music. Elements with a musicSize key go through
 * SingleMusicParserUtils.parseMusicForApi, and the others through parseSingleMusic. Exceptions are
 * printed and swallowed, so a DataResult with a KwList is always returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.inner.param.BillbroadMusicParam;
import cn.zenrevik.open.inner.parser.SingleMusicParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取某一个榜单的歌曲
 */

public class BillBroadMusicParser extends BaseParser<KwList<Music>> {

    /**
     * The param is ignored.
     */
    public BillBroadMusicParser(BillbroadMusicParam mBillbroadMusicParam) {
    }

    @Override
    protected DataResult<KwList<Music>> parse(JSONObject object) {
        KwList<Music> kwList = new KwList<>();
        try {
            // Without a data object the KwList is returned with no name, total or list.
            JSONObject jsonObject = object.optJSONObject("data");
            if(jsonObject != null){
                List<Music> musicList = new ArrayList<>();
                String name = jsonObject.optString("name");
                int total = jsonObject.optInt("total");
                kwList.setName(name);
                kwList.setTotal(total);
                JSONArray musiclists = jsonObject.optJSONArray("musiclist");
                if(musiclists !=null ){
                    for(int i = 0 ;i<musiclists.length();i++){
                        JSONObject musiclist = musiclists.getJSONObject(i);
                        Music music = null;
                        // Only the presence of musicSize picks the element format; its value is
                        // not read.
                        if (!musiclist.has("musicSize")) {
                            music = SingleMusicParserUtils.parseSingleMusic(musiclist);
                        } else {
                            music = SingleMusicParserUtils.parseMusicForApi(musiclist);
                        }
                        musicList.add(music);
                    }
                    // setList runs only after the whole loop, so if any element fails the KwList
                    // keeps its name and total but has no list.
                    kwList.setList(musicList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<KwList<Music>> dataResult = new DataResult<>();
        dataResult.setData(kwList);
        return dataResult;
    }
}
