/*
 * Reads the response's "data" field directly as a JSON array of playlists and turns each object
 * element into a SongListInfo with id, play count, intro, track count, title and cover. Errors are
 * logged, and the list built so far is returned. No error code is set here.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.SongListInfo;

import app.bean.GenericResult;
import app.cgi.PlaceholderItem;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListByPidsParser extends BaseJsonParser<List<SongListInfo>> {
    @Override
    protected GenericResult<List<SongListInfo>> parseData(JSONObject d) {
        List<SongListInfo> rankList = new ArrayList<SongListInfo>();
        SongListInfo resultItem;

        JSONArray resultJsonArray;
        JSONObject resultJsonObject;

        try {
            resultJsonArray = d.optJSONArray("data");
            // The length check only skips the loop; a missing or empty array still yields an empty
            // list.
            if(resultJsonArray != null && resultJsonArray.length() >0 ) {
                for (int i = 0; i < resultJsonArray.length(); i++) {
                    resultJsonObject = resultJsonArray.optJSONObject(i);
                    if (null != resultJsonObject) {
                        resultItem = new SongListInfo();
                        // optLong returns 0 for a missing "pid", so such entries get the id "0".
                        resultItem.setItemId(String.valueOf(resultJsonObject.optLong("pid")));
                        // The play count is stored in the sort type, and the "num" count below is
                        // stored in the status field.
                        resultItem.setSortType(resultJsonObject.optInt("playnum"));
                        resultItem.setInfo(resultJsonObject.optString("intro"));
                        resultItem.setStatus(resultJsonObject.optInt("num"));
                        resultItem.setName(resultJsonObject.optString("title"));
                        resultItem.setCover(resultJsonObject.optString("pic"));

                        rankList.add(resultItem);
                    }
                }
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("SongListByPidsParser"," m:parse ",e);
        }

        GenericResult<List<SongListInfo>> result = new GenericResult<>();
        result.setData(rankList);

        return result;
    }

    public SongListByPidsParser(PlaceholderItem source) {
    }
}
