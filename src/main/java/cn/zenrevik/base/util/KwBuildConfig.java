/*
 * Answers build-time questions with fixed values: version numbers, feature switches, build variant
 * and channel. Only the channel name depends on runtime state, taken from App, and the user agent,
 * the channel tag and getChannel are all built from it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

public class KwBuildConfig {

    public static boolean isPublicBuild() {
        return true;
    }

    public static int getBuildMode() {
        return -1;
    }

    public static int getMinSdkLevel() {
        return 5;
    }

    public static String getFlavorName() {
        return "Car";
    }

    public static boolean isEnabledByDefault() {
        return true;
    }

    /**
     * 获取产品类型.
     */
    public static int getBuildVariant() {
        return 0;
    }

    /**
     * 获取渠道名.
     */
    public static String getChannelName() {
        String channel = App.getInstance().getChannel();
        // Falls back to the fixed test channel when the App channel is blank or null, or when
        // isChannelConfigured returns false.
        return isChannelConfigured() && !StringUtils.isBlankOrNull(channel) ? channel : "kuwo_test";
    }

    public static String getVersionName() {
        return "2.6.7.5";
    }

    public static String getUserAgentName() {
        return "KuwoMusic(" + getChannelName() + getVersionString() + ")";
    }

    public static String getChannelVersionTag() {
        // The version is written out here instead of being taken from getVersionName, so a version
        // bump must change this tag as well as getVersionName, getVersionString and
        // getVersionCode.
        return getChannelName() + "_2.6.7.5";
    }

    public static int getVersionCode() {
        return 2675;
    }

    public static String getVersionString() {
        return "2.6.7.5";
    }

    public static boolean isDebugLogEnabled() {
        return false;
    }

    public static boolean isSpecialVariant() {
        // Because getBuildVariant returns 0, this returns false.
        return getBuildVariant() == 1;
    }


    /**
     * 是否禁用广告
     */
    public static boolean isAdsDisabled() {
        return false;
    }

    /**
     * 是否使用应用配置的渠道名.
     */
    public static boolean isChannelConfigured() {
        return true;
    }

    /**
     * 是否测试环境
     */
    public static boolean isTestServer() {
        return false;
    }

    public static boolean isCacheEnabled() {
        return true;
    }

    /**
     * 是否支持push.
     */
    public static boolean isPushEnabled() {
        return true;
    }

    /**
     * 是否禁用自动更新.
     */
    public static boolean isAutoUpdateDisabled() {
        return false;
    }

    public static boolean isSplashEnabled() {
        return true;
    }


    public static boolean isProxyEnabled() {
        return false;
    }

    public static boolean isLiteMode() {
        return false;
    }

    public static boolean isPluginEnabled() {
        return false;
    }

    public static boolean isOfflineMode() {
        return false;
    }

    /**
     * 统计开关
     */
    public static boolean isStatisticsEnabled() {
        return true;
    }

    public static boolean isSecureLinkEnabled() {
        return false;
    }

    public static String getChannel() {
        return getChannelName();
    }

    public static boolean isApkBuild() {
        // This is derived from AppConfig, so unlike the other switches here it can change without
        // editing this class.
        return !AppConfig.IsSdkBuild();
    }
}
