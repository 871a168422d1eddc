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
                        info.setId(object.optLong("id"));
                        info.setName(object.optString("name"));
                        info.setPosition(object.optString("position"));
                        info.setStatus(object.optInt("status"));
                        info.setUrl(object.optString("url"));
                        info.setVersion(object.optString("version"));
                        info.setWeight(object.optInt("weight"));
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
