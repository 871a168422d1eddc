package com.ixtatix.tme.star.config;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigBase {
    /**
     * Returns "" for null or empty input, malformed JSON, or a missing key; non-string values come
     * back as their text.
     */
    public static String getJsonValue(String jsonString, String key) {
        String stringValue = "";
        if (!(jsonString == null || jsonString.isEmpty())) {
            try {
                stringValue = new JSONObject(jsonString).optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringValue;
    }
}
