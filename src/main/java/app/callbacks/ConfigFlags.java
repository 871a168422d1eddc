/*
 * Defines a set of feature and tuning switches with a built-in fallback whose answers come from
 * fixed defaults. Callers reach the fallback through the interface constant PROVIDER and then
 * getNoOp(). That returns one shared anonymous instance, and each of its methods forwards to the
 * matching static method in ConfigDefaults, passing itself. Most defaults are constants. Thread
 * count, buffer count and low-power mode are instead recomputed on every call from
 * ScreenUtils.isPortraitMode(), so their answers follow the current orientation. No mutable state
 * is held; only the singleton instances exist.
 */
package app.callbacks;

import cn.zenrevik.base.util.ScreenUtils;

public interface ConfigFlags {
    final class ConfigProvider {
        static final ConfigProvider INSTANCE = new ConfigProvider();

        /**
         * Built once, during class initialization, and shared by every caller; implementations can
         * override single methods while relying on the same defaults.
         */
        private static final ConfigFlags NO_OP = new ConfigFlags() {
            @Override public boolean isSplashAdEnabled() { return ConfigDefaults.isSplashAdEnabled(this); }
            @Override public boolean isNightModeEnabled() { return ConfigDefaults.isNightModeEnabled(this); }
            @Override public boolean isLiveRoomEnabled() { return ConfigDefaults.isLiveRoomEnabled(this); }
            @Override public boolean isSearchHistoryEnabled() { return ConfigDefaults.isSearchHistoryEnabled(this); }
            @Override public boolean isShareButtonVisible() { return ConfigDefaults.isShareButtonVisible(this); }
            @Override public boolean isGuideEnabled() { return ConfigDefaults.isGuideEnabled(this); }
            @Override public boolean isAutoUpdateEnabled() { return ConfigDefaults.isAutoUpdateEnabled(this); }
            @Override public boolean isCommentEnabled() { return ConfigDefaults.isCommentEnabled(this); }
            @Override public boolean isPushEnabled() { return ConfigDefaults.isPushEnabled(this); }
            @Override public boolean isTabletLayout() { return ConfigDefaults.isTabletLayout(this); }
            @Override public boolean isDolbyEnabled() { return ConfigDefaults.isDolbyEnabled(this); }
            @Override public int getThreadCount() { return ConfigDefaults.getThreadCount(this); }
            @Override public int getMaxConnections() { return ConfigDefaults.getMaxConnections(this); }
            @Override public boolean isRetryEnabled() { return ConfigDefaults.isRetryEnabled(this); }
            @Override public boolean isHighQualityEnabled() { return ConfigDefaults.isHighQualityEnabled(this); }
            @Override public int getBufferCount() { return ConfigDefaults.getBufferCount(this); }
            @Override public boolean isLowPowerMode() { return ConfigDefaults.isLowPowerMode(this); }
            @Override public boolean isCarModeEnabled() { return ConfigDefaults.isCarModeEnabled(this); }
            @Override public boolean isOfflineEnabled() { return ConfigDefaults.isOfflineEnabled(this); }
            @Override public boolean isSleepTimerEnabled() { return ConfigDefaults.isSleepTimerEnabled(this); }
            @Override public boolean isEqualizerEnabled() { return ConfigDefaults.isEqualizerEnabled(this); }
            @Override public boolean isVipEnabled() { return ConfigDefaults.isVipEnabled(this); }
        };

        private ConfigProvider() {}

        /**
         * Returns the same instance on every call, so callers may compare against it by identity.
         */
        public final ConfigFlags getNoOp() {
            return NO_OP;
        }
    }

    /**
     * Each default takes the flags instance as its first parameter, but none shown reads it;
     * changing a value here changes what the fallback reports.
     */
    final class ConfigDefaults {
        public static boolean isSplashAdEnabled(ConfigFlags s) { return true; }
        public static boolean isNightModeEnabled(ConfigFlags s) { return true; }
        public static boolean isLiveRoomEnabled(ConfigFlags s) { return false; }
        public static boolean isSearchHistoryEnabled(ConfigFlags s) { return true; }
        public static boolean isShareButtonVisible(ConfigFlags s) { return true; }
        public static boolean isGuideEnabled(ConfigFlags s) { return true; }
        public static boolean isAutoUpdateEnabled(ConfigFlags s) { return true; }
        public static boolean isCommentEnabled(ConfigFlags s) { return true; }
        public static boolean isPushEnabled(ConfigFlags s) { return true; }
        public static boolean isTabletLayout(ConfigFlags s) { return false; }
        public static boolean isDolbyEnabled(ConfigFlags s) { return true; }
        /**
         * Portrait gives 3 threads, any other orientation gives 4.
         */
        public static int getThreadCount(ConfigFlags s) { return ScreenUtils.isPortraitMode() ? 3 : 4; }
        public static int getMaxConnections(ConfigFlags s) { return 4; }
        public static boolean isRetryEnabled(ConfigFlags s) { return true; }
        public static boolean isHighQualityEnabled(ConfigFlags s) { return true; }
        /**
         * Runs opposite to getThreadCount: portrait gives 4 buffers, otherwise 2.
         */
        public static int getBufferCount(ConfigFlags s) { return ScreenUtils.isPortraitMode() ? 4 : 2; }
        /**
         * True exactly when not in portrait, so it switches together with the smaller buffer count
         * and the larger thread count.
         */
        public static boolean isLowPowerMode(ConfigFlags s) { return !ScreenUtils.isPortraitMode(); }
        public static boolean isCarModeEnabled(ConfigFlags s) { return true; }
        public static boolean isOfflineEnabled(ConfigFlags s) { return false; }
        public static boolean isSleepTimerEnabled(ConfigFlags s) { return true; }
        public static boolean isEqualizerEnabled(ConfigFlags s) { return true; }
        public static boolean isVipEnabled(ConfigFlags s) { return true; }
    }

    boolean isSplashAdEnabled();
    boolean isNightModeEnabled();
    boolean isLiveRoomEnabled();
    boolean isSearchHistoryEnabled();
    boolean isShareButtonVisible();
    boolean isGuideEnabled();
    boolean isAutoUpdateEnabled();
    boolean isCommentEnabled();
    boolean isPushEnabled();
    boolean isTabletLayout();
    boolean isDolbyEnabled();
    int getThreadCount();
    int getMaxConnections();
    boolean isRetryEnabled();
    boolean isHighQualityEnabled();
    int getBufferCount();
    boolean isLowPowerMode();
    boolean isCarModeEnabled();
    boolean isOfflineEnabled();
    boolean isSleepTimerEnabled();
    boolean isEqualizerEnabled();
    boolean isVipEnabled();

    /**
     * Interface fields are implicitly public, static and final; this is the entry point to the
     * fallback.
     */
    static final ConfigProvider PROVIDER = ConfigProvider.INSTANCE;
}
