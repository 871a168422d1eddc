/*
 * Turns each object in data.rankData into a SongInfoItem. Each item holds the name, play count,
 * song count, image, and the album id and star flag taken from route.params. Every item also gets
 * the overall total from data. Errors are logged, and the items parsed before the error are
 * returned.
 */
package app.parser3;

import app.cgi.SongInfoItem;

import app.bean.GenericResult;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankParser extends CryptJsonParser<List<SongInfoItem>> {

    @Override
    protected GenericResult<List<SongInfoItem>> parseData(JSONObject json) {

        GenericResult<List<SongInfoItem>> result = new GenericResult<>();
        List<SongInfoItem> groupList = new ArrayList();

        try {

            // A missing data object throws here and is caught below, which leaves the list empty.
            JSONArray currentList = json.optJSONObject("data").optJSONArray("rankData");
            if (currentList != null) {
                for (int i = 0; i < currentList.length(); i++) {
                    JSONObject item = currentList.optJSONObject(i);
                    if (item != null) {
                        SongInfoItem group = new SongInfoItem();
                        // The same data.total value is copied into every item, not just the first.
                        group.setExpireTime(json.optJSONObject("data").optLong("total"));
                        group.setArtist(item.optString("name"));
                        group.setEndTime(item.optInt("playNum"));
                        group.setPosition(item.optInt("songNum"));
                        group.setTitle(item.optString("img"));
                        group.setType(item.optInt(""));
                        // An item without route or params throws here, which stops the loop; the
                        // items already added stay in the list.
                        group.setCreateTime(item.optJSONObject("route").optJSONObject("params").optLong("albumId"));
                        group.setTotal(item.optJSONObject("route").optJSONObject("params").optInt("isstar"));
                        groupList.add(group);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogManager.error("YoungmodeIndexParser",
                    "json error");
        }

        result.setData(groupList);
        return result;
    }
}
