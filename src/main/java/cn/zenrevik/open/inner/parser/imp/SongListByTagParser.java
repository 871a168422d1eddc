/*
 * Parses a tag-filtered page of song lists, where the "data" field holds JSON text with a "total"
 * count and a "list" array, and each element becomes a SongListInfo in a KwList. Required keys are
 * read with get* calls, so a missing "data", "total" or "list", or a non-object element, throws
 * JSONException. The KwList is then returned without a list, keeping the total only if it was read
 * before the failure.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListByTagParser extends BaseParser<KwList<SongListInfo>> {

    public SongListByTagParser(BaseParam param) {
    }

    @Override
    protected DataResult<KwList<SongListInfo>> parse(JSONObject json) {
        KwList<SongListInfo> kwList = new KwList<>();
        List<SongListInfo> songlistInfo = new ArrayList<>();

        try {
            String dataStr = json.getString("data");
            JSONObject jsonObject = new JSONObject(dataStr);

            // The total is set before the loop, so it survives a failure among the elements.
            kwList.setTotal(jsonObject.getInt("total"));
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject songListObject = jsonArray.getJSONObject(i);
                SongListInfo info = new SongListInfo();
                info.setImageUrl(songListObject.optString("pic"));
                // The id is read as a long and stored as decimal text, so an absent id becomes
                // "0".
                info.setItemId(String.valueOf(songListObject.optLong("id")));
                info.setInfo(songListObject.optString("info"));
                info.setPlayNum(songListObject.optInt("playNum"));
                info.setMusicnum(songListObject.optInt("musicnum"));
                info.setName(songListObject.optString("title"));
                info.setTag(songListObject.optString("tag"));
                info.setAbstime(songListObject.optLong("abstime"));
                songlistInfo.add(info);
            }
            // Attached only after every element has parsed.
            kwList.setList(songlistInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataResult<KwList<SongListInfo>> result = new DataResult<>();
        result.setData(kwList);

        return result;
    }
}
