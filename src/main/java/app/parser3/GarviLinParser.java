/*
 * Parses the "data" array into zones, each with a title and a list of HiResModule items built from
 * its "list" array. An absent or empty array, or one that yields no zones, is reported as code
 * 1002 rather than as an empty success. Callers therefore receive data only when at least one zone
 * was read.
 */
package app.parser3;

import android.text.TextUtils;

import app.bean.GenericResult;
import cn.zenrevik.base.bean.GarviLin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GarviLinParser extends CryptJsonParser<List<GarviLin>> {

    /**
     * Returns null only for a null object; a zone whose "list" is missing or empty is still
     * returned with an empty module list.
     */
    private GarviLin parseZone(JSONObject json) {
        if (json == null) {
            return null;
        }
        GarviLin zone = new GarviLin();
        zone.setTitle(json.optString("title"));
        List<GarviLin.HiResModule> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                GarviLin.HiResModule module = new GarviLin.HiResModule();
                JSONObject data = array.optJSONObject(i);
                String digest = data.optString("digest");
                module.setDigest(digest);
                // Each module overwrites the zone's digest, so the zone ends with the last
                // module's digest; with no modules it keeps whatever the new GarviLin holds.
                zone.setDigest(digest);

                module.setId(data.optLong("id"));
                module.setPic(data.optString("pic"));

                // title 为空时取 name
                String title = data.optString("title");
                if (TextUtils.isEmpty(title)) {
                    // optString returns "" for an absent key, so a missing title also falls back;
                    // for example {"title":"","name":"A"} gives the module title "A".
                    title = data.optString("name");
                }

                module.setTitle(title);
                module.setArtist(data.optString("artist"));
                items.add(module);
            }
        }
        zone.setModules(items);
        return zone;
    }

    @Override
    protected GenericResult<List<GarviLin>> parseData(JSONObject json) {
        GenericResult<List<GarviLin>> result = new GenericResult<>();
        JSONArray dataArray = json.optJSONArray("data");
        // Unlike the null and empty cases handled here, exceptions are not caught in this method.
        if (dataArray == null || dataArray.length() == 0) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }
        List<GarviLin> zones = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject item = dataArray.optJSONObject(i);
            // Non-object elements are skipped instead of failing the whole response.
            if (item != null) {
                GarviLin temp = parseZone(item);
                if (temp != null) {
                    zones.add(temp);
                }
            }
        }
        // Only reachable with zero zones when every element was skipped.
        if (zones.size() <= 0) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }
        result.setData(zones);
        return result;
    }
}
