package parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.parser3.CryptJsonParser;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Song lists filed under one tag: "data" holds the total and the page's song lists in "list".
 */
public class TagSongListParser extends CryptJsonParser<KwList<SongListInfo>> {

    public TagSongListParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<KwList<SongListInfo>> parseData(JSONObject jsonObject) {
        KwList<SongListInfo> kwList = new KwList<>();
        List<SongListInfo> infoList = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            kwList.setTotal(data.optInt("total"));
            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    SongListInfo info = new SongListInfo();
                    info.setImageUrl(object.optString("pic"));
                    info.setId(object.optLong("id"));
                    info.setInfo(object.optString("info"));
                    info.setPlayNum(object.optInt("playNum"));
                    info.setMusicnum(object.optInt("musicnum"));
                    info.setName(object.optString("title"));
                    info.setTag(object.optString("tag"));
                    infoList.add(info);
                }
            }
            kwList.setList(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<SongListInfo>> result = new GenericResult<>();
        result.setData(kwList);
        return result;
    }
}
