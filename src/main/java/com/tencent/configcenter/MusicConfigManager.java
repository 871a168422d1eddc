/*
 * Turns the cloud-delivered ui_cfg.json and wecarflow_cfg.json configs into typed beans. Each
 * getter fetches the named config from ConfigManager and parses it with Gson on every call, with
 * no caching. When anything fails it falls back to a freshly built bean with its field defaults,
 * so callers never receive null.
 */
package com.tencent.configcenter;

import com.tencent.configcenter.bean.UiConfigBean;
import com.tencent.configcenter.bean.WeCarFlowConfigBean;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.tools.GsonUtils;

public class MusicConfigManager {
    private static final String TAG = "MusicConfigManager";

    public static final String UI_CFG_FILE_NAME = "ui_cfg.json";
    public static final String WECARFLOW_CFG_FILE_NAME = "wecarflow_cfg.json";

    public static MusicConfigManager getInstance() {
        return makeInstance.mInstance;
    }

    private static class makeInstance {
        private static final MusicConfigManager mInstance = new MusicConfigManager();
    }

    public WeCarFlowConfigBean.MusicStatusConfigBean getMusicStatusConfigBean() {
        WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean = null;
        // Any failure along the chain throws into the catch or leaves the result null: no config
        // for the name, unparseable JSON, or a parsed bean without musicStatusConfig. Either way
        // the default bean below is used.
        try {
            String jsonStr = ConfigManager.getInstance().getConfig(WECARFLOW_CFG_FILE_NAME).getConfigContentString();
            WeCarFlowConfigBean weCarFlowConfigBean = GsonUtils.fromJson(jsonStr, WeCarFlowConfigBean.class);
            musicStatusConfigBean = weCarFlowConfigBean.getMusicStatusConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (musicStatusConfigBean == null) {
            musicStatusConfigBean = new WeCarFlowConfigBean.MusicStatusConfigBean();
        }

        return musicStatusConfigBean;
    }

    public UiConfigBean getUiConfigBean() {
        UiConfigBean uiConfigBean = null;
        try {
            String jsonStr = ConfigManager.getInstance().getConfig(UI_CFG_FILE_NAME).getConfigContentString();
            uiConfigBean = GsonUtils.fromJson(jsonStr, UiConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uiConfigBean == null) {
            uiConfigBean = new UiConfigBean();
        }
        return uiConfigBean;
    }

}
