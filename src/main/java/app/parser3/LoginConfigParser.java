/*
 * Builds a list of reward tasks from the config array nested in the response's data object, one
 * RewardTask per element. The response's top-level curTime is stamped on every task as serverTime,
 * so each task carries the server clock at fetch time. valid is set true only when at least one
 * config entry was present. The data is set to a list, which is empty when nothing could be read.
 */
package app.parser3;

import app.bean.GenericResult;
import app.bean.RewardTask;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginConfigParser extends CryptJsonParser<List<RewardTask>>{

    @Override
    protected GenericResult<List<RewardTask>> parseData(JSONObject jsonObject) {
        GenericResult<List<RewardTask>> result = new GenericResult<List<RewardTask>>();

        List<RewardTask> list = new ArrayList<RewardTask>();
        // Any exception during extraction, including a missing data object, is caught. The list
        // gathered so far is still returned, without setting valid.
        try {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            LogManager.info("TAG", "StrongLoginParser data:" + dataJson.toString());
            long curTime = jsonObject.optLong("curTime");
            JSONArray jsonArray = dataJson.optJSONArray("config");
            if(null != jsonArray && 0 != jsonArray.length()) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject configJson = jsonArray.optJSONObject(i);
                    RewardTask rewardTask = new RewardTask();
                    rewardTask.type = configJson.optInt("type");
                    rewardTask.num = configJson.optInt("num");
                    rewardTask.cycle = configJson.optInt("cycle");
                    // The server key is spelled scop, and it fills the scope field.
                    rewardTask.scope = configJson.optInt("scop");
                    rewardTask.updateTime = configJson.optLong("updateTime");
                    rewardTask.audioUrl = configJson.optString("audioUrl");
                    rewardTask.audioMd5 = configJson.optString("audioMD5");
                    rewardTask.content = configJson.optString("content");
                    rewardTask.skipUrl = configJson.optString("skipUrl");
                    rewardTask.serverTime = curTime;
                    rewardTask.activateStartDay = configJson.optLong("activateStartDay");
                    rewardTask.activateEndDay = configJson.optLong("activateEndDay");
                    rewardTask.id = configJson.optLong("id");

                    list.add(rewardTask);
                }
                result.setValid(true);
                result.setData(list);
            }
            else {
                result.setData(list);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogManager.error("StrongLoginParser","json error");
            result.setData(list);
        }
        return result;
    }
}
