package app.config2;

import app.player5.ServiceHub;

import cn.zenrevik.base.util.AppConfig;

/** 环境与特性开关。 */
public final class EnvConfig {
    public static final EnvConfig INSTANCE = new EnvConfig();
    private EnvConfig() {}

    /**
     * Returns the inverse of AppConfig.isCompatMode(), the mini (lite) build.
     */
    public boolean isNotMiniMode() { return !AppConfig.isCompatMode(); }
    public boolean isOnlineFlagSet() { return ServiceHub.getSearchMgr().isSupported(); }
    public boolean isPlayerEnabled() { return ServiceHub.getSearchMgr().isAvailable(); }
    public boolean isNotLite() { return !AppConfig.isCompatMode(); }
    /** The list restriction (MusicListUtils.isRestrictedForUser): on unless the playlist restriction is disabled. */
    public boolean isRestrictionEnabled() { return !AppConfig.isPlaylistRestrictDisabled(); }
    /** The home cards' highlight decoration: shown except in the lite build for weak head units. */
    public boolean isHighlightEnabled() { return !AppConfig.isCompatMode(); }
    /** The ultimate sound (至臻音效) is opened through the galaxy effect SDK, so it needs that SDK. */
    public boolean isUltimateSoundSupported() { return ServiceHub.getSearchMgr().isSupported(); }

    /**
     * Throws IllegalArgumentException on any build that is not an SDK build.
     */
    public final void init() {
        if (!AppConfig.isSdkBuild())
            throw new IllegalArgumentException("SDK 的 isKuwoApp 必须是true ！！！");
    }
}
