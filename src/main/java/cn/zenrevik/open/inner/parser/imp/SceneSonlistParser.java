/*
 * Turns a response whose "data" field holds JSON text into a list of SongListInfo, one per object
 * in that text's "list" array, and wraps the list in a DataResult. Any failure is printed and
 * swallowed, so the result always carries a list, which may be empty or hold only the entries read
 * before the failure.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneSonlistParser extends BaseEncodeDesParser<List<SongListInfo>> {

    /**
     * The param is not stored.
     */
    public SceneSonlistParser(BaseParam param) {
    }

    @Override
    protected DataResult<List<SongListInfo>> parse(JSONObject json) {
        List<SongListInfo> listInfo = new ArrayList<>();
        try {
            String data = json.optString("data");
            // A missing "data" field, or text that is not a JSON object, makes this constructor
            // throw, and the catch below leaves the list empty.
            JSONObject dataJson = new JSONObject(data);
            JSONArray list = dataJson.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    SongListInfo info = new SongListInfo();
                    JSONObject jsonObject = list.optJSONObject(i);
                    // Elements that are not objects are skipped rather than added as blank
                    // entries.
                    if (jsonObject != null) {
                        info.setImageUrl(jsonObject.optString("pic"));
                        // The numeric playlist id is stored as decimal text, so a missing id
                        // becomes "0".
                        info.setItemId(String.valueOf(jsonObject.optInt("playlistid")));
                        info.setInfo(jsonObject.optString("intro"));
                        info.setPlayNum(jsonObject.optInt("playcnt"));
                        info.setMusicnum(jsonObject.optInt("songnum"));
                        info.setName(jsonObject.optString("name"));
                        info.setTag(jsonObject.optString("tags"));
                        listInfo.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataResult<List<SongListInfo>> listDataResult = new DataResult<>();
        listDataResult.setData(listInfo);
        return listDataResult;
    }
}
