package com.ixtatix.tme.star.al;

import android.content.Context;
import android.text.TextUtils;

import com.ixtatix.tme.star.aq.CacheStore;

import org.json.JSONObject;

/**
 * Reads the ids cached for an app key: those the host handed in ("1" short id, "2" long id),
 * else those the SDK stored.
 */
public final class BeaconLoader {
    private BeaconLoader() {
    }

    public static BeaconResult load(Context context, String appKey) {
        String cached = CacheStore.cache.get(appKey);
        if (TextUtils.isEmpty(cached) && context != null) {
            cached = context.getSharedPreferences(SdkCore.PREFS, Context.MODE_PRIVATE).getString("ids_" + appKey, null);
        }
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(cached);
            String shortId = json.optString("1");
            String longId = json.optString("2");
            if (shortId.isEmpty() && longId.isEmpty()) {
                return null;
            }
            return new BeaconResult(shortId, longId);
        } catch (Exception e) {
            return null;
        }
    }
}
