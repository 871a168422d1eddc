/*
 * Holds an optional extension Bundle for subclasses such as MapTappedInfo, and can expose that
 * bundle as JSON.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean {
    public static final String KEY_EXT_BUNDLE = "extBundle";

    protected Bundle mExtBundle;

    public Bundle getExtBundle() {
        return mExtBundle;
    }

    public void setExtBundle(Bundle extBundle) {
        this.mExtBundle = extBundle;
    }

    /**
     * Stores the bundle under KEY_EXT_BUNDLE. With a null bundle the object comes back empty, and
     * a JSONException is only printed, so callers still always get an object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_EXT_BUNDLE, mExtBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
