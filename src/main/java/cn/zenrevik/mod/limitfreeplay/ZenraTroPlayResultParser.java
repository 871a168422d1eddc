/*
 * Parses one free-play state JSON object into a PlayStateSnapshot stored on the entry with
 * setData, signalling failure through setCode rather than through callbacks.
 */
package cn.zenrevik.mod.limitfreeplay;

import org.json.JSONObject;

import app.log.LogManager;
import app.parser.AbstractDataParser;
import app.task.ResultTask;

public final class ZenraTroPlayResultParser extends AbstractDataParser<PlayStateSnapshot> {
    @Override // app.parser.AbstractDataParser
    public void parseData(String str, ResultTask.ResultTaskEntry<PlayStateSnapshot> entry) {

        if (entry == null) {
            return;
        }
        if (str == null) {
            // No data is set, so the caller sees only code 1002.
            entry.setCode(1002);
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            int optInt = jSONObject.optInt("id");
            int optInt2 = jSONObject.optInt("freeType");
            int optInt3 = jSONObject.optInt("freeNum");
            long optLong = jSONObject.optLong("freeTime");
            int optInt4 = jSONObject.optInt("freeCount");
            int optInt5 = jSONObject.optInt("useNum");

            // The timestamp comes from the entry and falls back to now when it is 0; missing
            // numeric keys above become 0.
            long j = entry.createdAt;
            if (0 == j)
                j = System.currentTimeMillis();

            entry.setData(new PlayStateSnapshot(j, optInt, optInt2, optInt3, optLong, optInt4, optInt5));
            LogManager.debug("ZenraTroPlayImpl", "限免配置:" + str);
        } catch (Exception e) {
            // Malformed JSON fails in the JSONObject constructor before setData runs, so only code
            // 3102 is set.
            entry.setCode(3102);
        }
    }
}
