/*
 * Parses a paged playlist listing from the JSON text in "data". "total" goes onto the KwList and
 * each "list" element becomes a SongListInfo. Exceptions are printed, and the KwList is returned
 * as far as it was filled.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListParser3 extends BaseJsonParser<KwList<SongListInfo>> {

    public SongListParser3(BaseRequest source) {
    }

    @Override
    protected GenericResult<KwList<SongListInfo>> parseData(JSONObject j) {
        KwList<SongListInfo> items = new KwList<>();
        List<SongListInfo> songListInfoList = new ArrayList<>();
        try {
            String jsonStr = j.optString("data");

            JSONObject jsonObject = new JSONObject(jsonStr);
            items.setTotal(jsonObject.optInt("total"));

            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null){
                JSONObject jsObj;
                SongListInfo info;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements are not null-checked, so a non-object entry throws on the next
                    // line. Because setList comes after the loop, no entries are attached in that
                    // case, although total is already set.
                    jsObj = jsonArray.optJSONObject(i);
                    info = new SongListInfo();
                    info.setCover(jsObj.optString("pic"));
                    // A missing "id" becomes "0" through optLong's default.
                    info.setItemId(String.valueOf(jsObj.optLong("id")));
                    info.setInfo(jsObj.optString("info"));
                    info.setSortType(jsObj.optInt("playNum"));
                    info.setStatus(jsObj.optInt("musicnum"));
                    info.setName(jsObj.optString("title"));
                    info.setCover3(jsObj.optString("tag"));
                    // "abstime" is read as a long and is 0 when absent.
                    info.setUpdateTime(jsObj.optLong("abstime"));
                    songListInfoList.add(info);
                }
                items.setList(songListInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<SongListInfo>> result = new GenericResult<>();
        result.setData(items);
        return result;
    }
}
