/*
 * Parses a JSON config payload into a ConfigEntity wrapped in a ResultTaskEntry, multiplying the
 * period values by 1000 before storing them.
 */
package app.ad;

import androidx.annotation.NonNull;

import app.ad2.ConfigEntity;
import app.task.ResultTask;

import org.json.JSONObject;

public class AdConfigParser implements ResultTask<ConfigEntity> {
    @Override
    public ResultTaskEntry<ConfigEntity> parse(@NonNull byte[] data) {
        ResultTaskEntry<ConfigEntity> result = new ResultTaskEntry<ConfigEntity>();
        JSONObject root = null;
        String json = null;
        try {
            json = new String(data);
            root = new JSONObject(json);
        } catch (Exception e) {
            // On any decode or JSON failure, the result keeps code 3001 and has no data. Root
            // stays null, so the check below returns this failure result.
            result.setCode(3001);
            result.setMessage("e: " + e.getMessage());
        }
        if (root == null) {
            return result;
        }
        ConfigEntity configEntity = new ConfigEntity();
        result.setCode(0);
        result.setData(configEntity);
        // optInt gives 0 for a missing key, so an absent period is stored as 0; a period of 30 is
        // stored as 30000.
        configEntity.setConfigFrequency(root.optInt("period") * 1000);

        JSONObject pos = root.optJSONObject("pos");
        // Without a pos object, frequency and the fail-tracking URL keep ConfigEntity's defaults,
        // and the code stays 0.
        if (pos != null) {
            configEntity.setFrequency(pos.optInt("frequencyControlPeriod") * 1000);
            configEntity.setFailTrackingUrl(pos.optString("getAdFailTracking"));
        }
        return result;
    }
}
