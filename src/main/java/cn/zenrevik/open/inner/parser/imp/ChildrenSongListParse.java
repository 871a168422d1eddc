/*
 * Reads a list of song lists. The data value is taken as text and parsed as an object, and its
 * total goes on the KwList. Each object in its list array becomes a SongListInfo with picture, id,
 * favorite count, info, play count, song count and title. Errors are printed and swallowed, so the
 * KwList is always returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildrenSongListParse extends BaseNoEncodeParser<KwList<SongListInfo>> {
    public ChildrenSongListParse(BaseParam mChildrenSongListParam) {

    }

    @Override
    protected DataResult<KwList<SongListInfo>> parse(JSONObject object) {
        KwList<SongListInfo> kwList = new KwList<>();
        List<SongListInfo> listArrayList = new ArrayList<>();
        try {
            // A missing data key gives an empty string, which the JSONObject constructor rejects,
            // so the result then carries an empty KwList.
            String data = object.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            kwList.setTotal(jsonObject.optInt("total"));
            //获取列表
            JSONArray list = jsonObject.optJSONArray("list");
            //开始遍历来封装
            for (int i = 0; i < list.length(); i++) {
                //获取到歌单的一些数据
                JSONObject jsonObject1 = list.optJSONObject(i);
                if (jsonObject1 != null) {
                    SongListInfo songListInfo = new SongListInfo();
                    String pic = jsonObject1.optString("pic");
                    int id = jsonObject1.optInt("id");
                    int favorcnt = jsonObject1.optInt("favorcnt");
                    String info = jsonObject1.optString("info");
                    int playNum = jsonObject1.optInt("playNum");
                    int musicnum = jsonObject1.optInt("musicnum");
                    String title = jsonObject1.optString("title");
                    songListInfo.setImageUrl(pic);
                    // The numeric id is stored as a string item id, e.g. 1024 becomes "1024"; a
                    // missing id becomes "0".
                    songListInfo.setItemId(String.valueOf(id));
                    songListInfo.setFavorCnt(favorcnt);
                    songListInfo.setInfo(info);
                    songListInfo.setPlayNum(playNum);
                    songListInfo.setMusicnum(musicnum);
                    // The title field is used as the name.
                    songListInfo.setName(title);
                    //添加到集合
                    listArrayList.add(songListInfo);
                }
            }
            //给kwList添加
            kwList.setList(listArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<KwList<SongListInfo>> dataResult = new DataResult<>();
        dataResult.setData(kwList);
        return dataResult;
    }
}
