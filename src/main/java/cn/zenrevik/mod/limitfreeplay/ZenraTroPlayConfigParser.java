/*
 * Turns a JSON response into a list of ZenraTroPlayConfig objects and reports the outcome through
 * the given ResultTask entry. Each object in the "free" array is read with org.json opt getters
 * and stamped with the entry's creation time, or the current time when that is 0. It is then
 * initialised and collected, and the whole list goes to onSuccess. A null entry ends the call
 * silently, a null body reports 1002, and any exception while parsing or building reports 3102 and
 * discards the partial list.
 */
package cn.zenrevik.mod.limitfreeplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.LogManager;
import app.parser.AbstractDataParser;
import app.task.ResultTask;

public final class ZenraTroPlayConfigParser extends AbstractDataParser {
    private final String defaultUrl = "https://downsc.chinaz.net/Files/DownLoad/sound1/202309/y2082.wav";

    @Override // app.parser.AbstractDataParser
    public void parseData(String str, ResultTask.ResultTaskEntry entry) {

        if (entry == null) {
            return;
        }
        if (str == null) {
            entry.onError(1002);
            return;
        }
        try {
            // Raw List, filled only with ZenraTroPlayConfig; an empty "free" array still succeeds
            // with an empty list.
            List arrayList = new ArrayList<>();
            JSONObject jSONObject = new JSONObject(str);
            JSONArray optJSONArray = jSONObject.optJSONArray("free");
            // A missing "free" array reports 3102, like any other parse failure.
            if (optJSONArray == null) {
                entry.onError(3102);
                return;
            }
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, not reported.
                if (optJSONObject != null) {
                    // Missing numeric keys read as 0 through optInt and optLong, so an object
                    // without "freeNum" yields a count of 0 rather than an error.
                    int optInt = optJSONObject.optInt("id");
                    String optString = optJSONObject.optString("position");
                    int optInt2 = optJSONObject.optInt("freeNum");
                    // Only promptStatus 1 turns the prompt on; 0, 2 or a missing key give false.
                    boolean z = optJSONObject.optInt("promptStatus") == 1;
                    String optString2 = optJSONObject.optString("promptTitle");
                    int optInt3 = optJSONObject.optInt("promptVoiceNum");
                    String optString3 = optJSONObject.optString("promptVoiceUrl");
                    String optString4 = optJSONObject.optString("promptBar");
                    String optString5 = optJSONObject.optString("promptBar2");
                    String optString6 = optJSONObject.optString("icon");
                    String optString7 = optJSONObject.optString("payUrl");
                    int optInt4 = optJSONObject.optInt("freeType");
                    long optLong = optJSONObject.optLong("freeTime");
                    String optString8 = optJSONObject.optString("exhaustVoiceUrl");

                    long j = entry.createdAt;
                    if (0 == j)
                        j = System.currentTimeMillis();

                    ZenraTroPlayConfig zenraTroPlayConfig = new ZenraTroPlayConfig(optInt, optString, true, z, optInt2, optInt3, j, optString3, optString4, optString5, optString6, optString7, optInt4, optLong, optString8);
                    zenraTroPlayConfig.init();
                    zenraTroPlayConfig.setShowZenraTroTipText(optString2);
                    zenraTroPlayConfig.setRawJson(optJSONObject.toString());
                    arrayList.add(zenraTroPlayConfig);
                }
            }
            entry.onSuccess(arrayList);
            LogManager.debug("ZenraTroPlayConfigResultParser", "限免配置:" + str);
        } catch (Exception e) {
            entry.onError(3102);

        }
    }
}
