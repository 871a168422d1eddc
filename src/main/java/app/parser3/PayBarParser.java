/*
 * Converts the data array of a pay-bar response into a list of pay-bar info objects, skipping
 * elements that are not JSON objects. A missing array still yields an empty list. Each field is
 * read from the JSON key named in its call, and most keys differ from the setter names. For
 * example, displayOrder comes from weight and jumpUrl comes from url, so a server-side rename must
 * be matched key by key.
 */
package app.parser3;

import app.bean.GenericResult;
import app.log.LogManager;
import app.model2.PaySwitchPayBarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayBarParser extends CryptJsonParser<List<PaySwitchPayBarInfo>>{

    @Override
    protected GenericResult<List<PaySwitchPayBarInfo>> parseData(JSONObject jsonObject){
        GenericResult<List<PaySwitchPayBarInfo>> result = new GenericResult<List<PaySwitchPayBarInfo>>();
        try {
            JSONArray array = jsonObject.optJSONArray("data");
            PaySwitchPayBarInfo info;
            JSONObject object;
            List<PaySwitchPayBarInfo> list = new ArrayList<>();
            if(null != array){
                for(int i = 0;i<array.length();i++){
                    object = array.optJSONObject(i);
                    if(null != object){
                        info = new PaySwitchPayBarInfo();
                        info.setBackendText(object.optString("backendText"));
                        info.setFrontText(object.optString("frontText"));
                        info.setIcon(object.optString("icon"));
                        info.setExpireTime(object.optLong("id"));
                        info.setName(object.optString("name"));
                        info.setUuid(object.optString("position"));
                        info.setShowType(object.optInt("status"));
                        info.setJumpUrl(object.optString("url"));
                        info.setButtonText(object.optString("version"));
                        info.setDisplayOrder(object.optInt("weight"));
                        list.add(info);
                    }
                }
            }
            result.setData(list);
        }catch (Exception e){
            LogManager.logThrowable("PaySwitchPayBarParser",e);
        }
        return result;
    }
}
