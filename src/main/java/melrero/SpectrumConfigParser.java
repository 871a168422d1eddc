/*
 * Parses a response whose data field holds JSON text with a list array, turning each element into
 * a TrackInfo. It extends CryptJsonParser and so receives the top-level object already parsed.
 */
package melrero;

import app.bean.GenericResult;
import app.log.LogManager;
import app.parser3.CryptJsonParser;
import app.ui.item.TrackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpectrumConfigParser extends CryptJsonParser<List<TrackInfo>> {

    @Override
    protected GenericResult<List<TrackInfo>> parseData(JSONObject json) {
        GenericResult<List<TrackInfo>> result = new GenericResult<List<TrackInfo>>();
        try {
            LogManager.debug("SpectrumConfigParamParser", "json:" + json);
            List<TrackInfo> adItemList = new ArrayList<>();
            // The data value is read as a string and parsed again; a missing key gives an empty
            // string, which throws and leaves the result without data.
            JSONObject mainJson = new JSONObject(json.optString("data"));
            JSONArray jsonArray = mainJson.optJSONArray("list");
            // A missing or empty list still yields an empty, non-null list in the result.
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(index);
                    TrackInfo trackInfo = new TrackInfo();
                    // Each source key goes to the setter shown, e.g. id to priority and remark to
                    // url.
                    trackInfo.setPriority(jsonObject.optInt("id"));
                    trackInfo.setStatus(jsonObject.optInt("priority"));
                    trackInfo.setAlbum(jsonObject.optString("createTime"));
                    trackInfo.setRemark(jsonObject.optString("updateTime"));
                    trackInfo.setUrl(jsonObject.optString("remark"));
                    trackInfo.setPath(jsonObject.optString("type"));
                    adItemList.add(trackInfo);
                }
            }
            result.setData(adItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
