package com.ixtatix.tme.star.al;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixtatix.tme.star.au.ConfigManager2;
import com.ixtatix.tme.star.state.AppConfig;
import com.ixtatix.tme.star.x.AppInfo2;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the token of an app key: the JSON of device parameters and cached ids the app sends to
 * its server to be given device ids. tokenState tells why the last token was empty ("1": SDK not
 * started).
 */
public final class TokenManager {
    private static final ConcurrentHashMap<String, TokenManager> INSTANCES = new ConcurrentHashMap<>();

    private final String appKey;
    public volatile String tokenState = "0";

    private TokenManager(String appKey) {
        this.appKey = appKey;
    }

    public static TokenManager getInstance(String appKey) {
        TokenManager manager = INSTANCES.get(appKey);
        if (manager == null) {
            synchronized (INSTANCES) {
                manager = INSTANCES.get(appKey);
                if (manager == null) {
                    manager = new TokenManager(appKey);
                    INSTANCES.put(appKey, manager);
                }
            }
        }
        return manager;
    }

    public String getToken() {
        SdkCore core = SdkCore.getInstance(appKey);
        AppConfig config = ConfigManager2.getInstance(appKey).appConfig;
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("sdkVersion", SdkCore.SDK_VERSION);
            json.put("sdkName", core.sdkName == null ? "" : core.sdkName);
            json.put("channelId", core.channelId == null ? "" : core.channelId);
            json.put("appVersion", AppInfo2.appVersion == null ? "" : AppInfo2.appVersion);
            json.put("model", TextUtils.isEmpty(config.buildModel) ? Build.MODEL : config.buildModel);
            json.put("brand", Build.BRAND);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            json.put("oaid", config.oaid);
            String androidId = config.androidId;
            if (TextUtils.isEmpty(androidId) && config.userAgreePrivacy && core.context != null) {
                androidId = Settings.Secure.getString(core.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("androidId", androidId == null ? "" : androidId);
            BeaconResult ids = BeaconLoader.load(core.context, appKey);
            json.put("q16", ids == null ? "" : ids.getShortId());
            json.put("q36", ids == null ? "" : ids.getLongId());
            JSONObject userIds = new JSONObject();
            for (Map.Entry<String, String> entry : core.userIds.entrySet()) {
                userIds.put(entry.getKey(), entry.getValue());
            }
            json.put("userIds", userIds);
            tokenState = "0";
        } catch (Exception e) {
            tokenState = "2";
            return "";
        }
        return json.toString();
    }
}
