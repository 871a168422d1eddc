package com.tencent.taes.framework.parser;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads component lists from the component config files. A file holds
 * {"components": [{"name": ..., "actionName": ..., "supportFeatures": [{"binderName": ...,
 * "binderImpl": ...}], ...}]}.
 */
public class ComponentUtils {

    /** Components the service manager serves by itself. */
    private static final String BASE_COMPONENT_FILE = "base_component_config.json";

    public static List<ComponentConfigInfo> getBaseComponents(Context context) {
        return getLocalComponents(ConfigManager.getInstance().getConfigInfo(context, BASE_COMPONENT_FILE));
    }

    public static List<ComponentConfigInfo> getLocalComponents(ConfigInfo configInfo) {
        JSONArray components = configInfo == null ? null : configInfo.getJSONArray("components");
        if (components == null) {
            return new ArrayList<>();
        }
        List<ComponentConfigInfo> list = GsonUtils.fromJson(components.toString(),
                new TypeToken<List<ComponentConfigInfo>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
