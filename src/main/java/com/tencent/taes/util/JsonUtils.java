/*
 * Static helpers that read a typed value from a JSONObject and fall back to a default supplied by
 * the caller when the key is absent or the value cannot be converted. jsonToStringMap turns a
 * whole object into a map of string values. JSONException from org.json is swallowed or logged
 * instead of being passed on.
 */
package com.tencent.taes.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final String TAG = "JsonUtils";

    public static String getJsonString(JSONObject jsonObject, String key, String defaultValue) {
        try {
            // getString turns other values into text, so a stored number 5 comes back as "5".
            defaultValue = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    public static int getJsonInt(JSONObject jsonObject, String key, int defaultValue) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    public static double getJsonDouble(JSONObject jsonObject, String key, double defaultValue) {
        try {
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    /**
     * getBoolean also accepts the strings "true" and "false" in any case.
     */
    public static boolean getJsonBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                // The value is read as text and parsed again, so a nested object and a string
                // holding JSON both work; the result is a new object, not the stored one.
                defaultValue = new JSONObject(jsonObject.getString(key));
            } catch (JSONException e) {
                Log.e(TAG, "Exception:" + android.util.Log.getStackTraceString(e));
            }
        }
        return defaultValue;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                // Works like getJsonObject but for arrays; if the parse fails, the error is logged
                // and the default is kept.
                defaultValue = new JSONArray(jsonObject.getString(key));
            } catch (JSONException e) {
                Log.e(TAG, "Exception:" + android.util.Log.getStackTraceString(e));
            }
        }
        return defaultValue;
    }

    public static Map<String,String> jsonToStringMap(JSONObject json) {
        Iterator<?> keysItr = json.keys();
        Map<String, String> map = new HashMap<>();
        try {
            while (keysItr.hasNext()) {
                String key = keysItr.next().toString();
                // String.valueOf turns nested objects and arrays into their JSON text and
                // JSONObject.NULL into "null".
                String value = String.valueOf(json.get(key));
                map.put(key, value);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return map;
    }
}
