package app.config2;

import app.player5.ServiceHub;

import cn.zenrevik.base.util.AppConfig;

/** 环境与特性开关。 */
public final class EnvConfig {
    public static final EnvConfig INSTANCE = new EnvConfig();
    private EnvConfig() {}

    /**
     * Returns the inverse of AppConfig.isDebugFlagOff().
     */
    public boolean isNotMiniMode() { return !AppConfig.isDebugFlagOff(); }
    public boolean isOnlineFlagSet() { return ServiceHub.getSearchMgr().isOnlineFlagSet(); }
    public boolean isPlayerEnabled() { return ServiceHub.getSearchMgr().isPlayerEnabled(); }
    public boolean isNotLite() { return !AppConfig.isCompatMode(); }

    /**
     * Throws IllegalArgumentException on any build that is not an SDK build.
     */
    public final void requireKuwoApp() {
        if (!AppConfig.isSdkBuild())
            throw new IllegalArgumentException("SDK 的 isKuwoApp 必须是true ！！！");
    }
}
