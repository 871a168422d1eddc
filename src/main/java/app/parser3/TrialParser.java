/*
 * Builds trial-play settings from the response's data object. The top-level play strings go onto a
 * PaySwitchTryPlayInfo. Each object in its "list" array becomes a PaySwitchTryInfo, and these are
 * attached as the try items. When data is missing or has no keys, the result holds null.
 */
package app.parser3;

import app.bean.GenericResult;
import app.model2.PaySwitchTryInfo;
import app.model2.PaySwitchTryPlayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrialParser extends CryptJsonParser<PaySwitchTryPlayInfo>{

    @Override
    protected GenericResult<PaySwitchTryPlayInfo> parseData(JSONObject jsonObject){
        GenericResult<PaySwitchTryPlayInfo> result = new GenericResult<>();
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        JSONObject object = null;
        JSONArray array = null;
        PaySwitchTryInfo info;
        PaySwitchTryPlayInfo info2 = null;
        // An empty data object ({}) is handled the same way as a missing one and gives null data.
        if(null != jsonObject1 && jsonObject1.length() > 0){
            info2 = new PaySwitchTryPlayInfo();
            info2.setTryEndPause( jsonObject1.optString("tryEndPause"));
            info2.setPlayStart(jsonObject1.optString("playStart"));
            info2.setPlaySuperStart(jsonObject1.optString("playSuperStart"));
            // Each field is read from the key written in its call, not from the setter name.
            // setPlaySuperEnd reads playSuperSumCount, and setPlayEnd reads playSuperFrequency.
            info2.setPlaySuperEnd(jsonObject1.optString("playSuperSumCount"));
            info2.setPlayEnd(jsonObject1.optString("playSuperFrequency"));
            array = jsonObject1.optJSONArray("list");
            List<PaySwitchTryInfo> list = new ArrayList<>();
            for(int i=0;i<array.length();i++){
                object = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the try items can be fewer
                // than the array elements.
                if(null != object){
                    info = new PaySwitchTryInfo();
                    info.setEndTime(object.optString("endTime"));
                    info.setGuideButton(object.optString("guideButton"));
                    info.setGuideText(object.optString("guideText"));
                    info.setName(object.optString("name"));
                    info.setStartTime(object.optString("startTime"));
                    info.setTryText(object.optString("tryText"));
                    info.setTryType(object.optString("tryType"));
                    info.setVersion(object.optString("version"));
                    info.setVipState(object.optString("version"));
                    // Duration, frequency, id, status and the try durations are read as ints
                    // through optInt, so missing keys become 0.
                    info.setGuideDuration(object.optInt("guideDuration"));
                    info.setGuideFrequency(object.optInt("guideFrequency"));
                    info.setId(object.optInt("id"));
                    info.setStatus(object.optInt("status"));
                    info.setTryDuration(object.optInt("tryDuration"));
                    info.setTryShowDuration(object.optInt("tryShowDuration"));
                    list.add(info);
                }
            }
            info2.setTryItems(list);
        }
        result.setData(info2);
        return result;
    }
}
