package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.apk.CustomizerProvider;

import cn.zenrevik.application.App;

import app.prefs.PreferenceStore;
import app.ui.facade.UiBridge;

/**
 * Static build and runtime switches for the app. Most getters return constants, so callers branch
 * on them rather than on the build itself.
 */
public class AppConfig {
    private static boolean externalTestModeSwitch = true;
    private static boolean radioSwitch = true;

    /** Whether playback pauses rather than stops when the system asks (App.supportPauseNoPlay). */
    public static boolean isPauseNoPlaySupported() {
        App app = App.getInstance();
        return app != null && app.supportPauseNoPlay();
    }

    public static boolean isInitSdkOnConfirm() {
        App app = App.getInstance();
        if (app == null) {
            return false;
        }
        return app.isInitSDKWhenUserConfirm();
    }

    /**
     * The customizer may leave this unset. A null value counts as disabled, so Bluetooth stays off
     * unless it is explicitly enabled.
     */
    public static boolean isBluetoothDisabled() {
        Boolean value = CustomizerProvider.instance.getCustomizer().getBluetoothDisabled();
        return value != null ? value.booleanValue() : true;
    }

    /**
     * Same rule as Bluetooth: null means disabled.
     */
    public static boolean isUsbDisabled() {
        Boolean value = CustomizerProvider.instance.getCustomizer().getUsbDisabled();
        return value == null || value.booleanValue();
    }

    /**
     * Returns the app channel only when it matches an entry in the comma-separated SDK channel
     * list. Otherwise it returns null, including when the list is empty or any exception is
     * thrown.
     */
    public static String getSdkChannel() {
        try {
            String ch = App.getInstance().getChannel();
            // The list of SDK channels is empty in this build
            if (!TextUtils.isEmpty(ch) && !TextUtils.isEmpty("")) {
                String[] channels = "".split(",");
                for (String channel : channels) {
                    if (ch.equals(channel)) {
                        return ch.trim();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * With the v2 config, -1 means the preference was never stored and the runtime default
     * applies. Any stored value other than 1 means off.
     */
    public static boolean isUrlEncrypted() {
        if (CustomizerProvider.instance.getCustomizer().isHttpsV2Config()) {
            int flag = PreferenceStore.getInt(App.getInstance(), "key_use_https_v2", -1);
            if (flag == -1) {
                return RuntimeFlags.autoRotate;
            }
            return flag == 1;
        }
        return PreferenceStore.getBoolean(App.getInstance(), "key_use_https", RuntimeFlags.autoRotate);
    }

    /**
     * The external branch is never taken while isExternalChannel returns false. Since IsSdkBuild
     * is true, the app channel is returned as is, or "kuwo" when it is blank.
     */
    public static String getAppChannel() {
        if (isExternalChannel()) {
            String sdkChannel = getSdkChannel();
            if (TextUtils.isEmpty(sdkChannel)) {
                return "kuwo";
            }
            if (!sdkChannel.startsWith("C_SDK")) {
                return "sdk_" + sdkChannel;
            }
            return sdkChannel;
        }
        String ch = "";
        App app = App.getInstance();
        if (app != null) {
            ch = app.getChannel();
        }
        if (IsSdkBuild()) {
            if (StringUtils.isBlankOrNullText(ch)) {
                return "kuwo";
            }
        } else {
            String sdkChannel = getSdkChannel();
            if (!TextUtils.isEmpty(sdkChannel)) {
                ch = "sdk_" + sdkChannel;
            } else if (!StringUtils.isBlankOrNullText(ch)) {
                ch = "sdk_kuwo_" + ch;
            } else {
                ch = "sdk_kuwo";
            }
        }
        return ch;
    }

    /**
     * Returns null rather than an empty array when no channel list is configured.
     */
    public static String[] getChannelArray() {
        if (TextUtils.isEmpty("")) {
            return null;
        }
        return "".split(",");
    }

    public static boolean isAssetFlagsOn() {
        return RuntimeFlags.INSTANCE.isEnabled();
    }

    /**
     * True only when the tablet sport mode equals 1, and getTabletSportMode currently returns 0.
     */
    public static boolean isSleepTimerDisabled() {
        return getTabletSportMode() == 1;
    }

    public static boolean isPlaylistRestrictDisabled() {
        return false;
    }

    public static boolean IsSdkBuild() {
        return true;
    }

    public static boolean IsTestBuild() {
        return false;
    }

    public static boolean IsTestConfig() {
        return isQueueSyncDisabled();
    }

    public static boolean isMusicAppEnabled() {
        return true;
    }

    public static boolean isMusicAppLicensed() {
        return true;
    }

    /**
     * Follows the local switch.
     */
    public static boolean isRadioEnabled() {
        // The radio is on unless the local switch turns it off.
        return radioSwitch;
    }

    public static boolean isKuwodog() {
        return true;
    }

    public static boolean isQueueSyncDisabled() {
        return false;
    }

    public static boolean isMvEnabled() {
        return true;
    }

    public static boolean isMultiChannel() {
        return true;
    }

    public static boolean isGravityEnabled() {
        return true;
    }

    public static boolean isSafeMode() {
        return true;
    }

    public static boolean isCpHidden() {
        return false;
    }

    public static boolean isWifiOnlyEnabled() {
        return true;
    }

    public static boolean isNotSdkBuild() {
        return !IsSdkBuild();
    }

    public static boolean isSmsModeEnabled() {
        return true;
    }

    /**
     * The static switch can veto the test environment check; that check alone does not enable
     * test mode.
     */
    public static boolean isExternalTestMode() {
        return externalTestModeSwitch && DeviceUtils.isTestEnv();
    }

    public static boolean isDlnaEnabled() {
        return true;
    }

    public static boolean isHiresEnabled() {
        return false;
    }

    public static boolean isExtraBitrateHeaderEnabled() {
        return false;
    }

    /**
     * These getters dereference App.getInstance() without a null check, so they must not run
     * before the app instance exists.
     */
    public static boolean isBugHunterEnabled() {
        return App.getInstance().supportPauseNoPlay();
    }

    public static boolean isMv120Quality() {
        return true;
    }

    public static boolean isWisdomKwEnabled() {
        return App.getInstance().getPowerWakeLockConfig() != 0;
    }

    /** Bit mask of the CPU types the native features may use (1 arm, 2 arm64, 4 x86); see FeatureUtils. */
    public static int getMaxRetryCount() {
        return getNumRetries();
    }

    /** Whether the build allows the native sound effect feature (FeatureUtils type 8). */
    public static boolean isPermissionGranted() {
        return true;
    }

    public static int getNumRetries() {
        return 7;
    }

    public static boolean isAppPlayerEnabled() {
        return true;
    }

    public static int getAdTimeoutSec() {
        return 5;
    }

    public static boolean isChargeMp3Enabled() {
        return true;
    }

    public static String getCarPlayName() {
        return "Car";
    }

    public static int getAppType() {
        return 1;
    }

    public static boolean isInfH5() {
        return false;
    }

    /**
     * A database version to migrate from whatever version is stored (DatabaseHelper); -1, as in
     * this build, forces none.
     */
    public static int getPageSize() {
        return -1;
    }

    /** Whether the media center is to be updated (the app's updateMediaCenter switch). */
    public static boolean isMediaCenterUpdated() {
        return App.getInstance().updateMediaCenter();
    }

    /** Whether the app checks for updates: not when the build disables auto update. */
    public static boolean isUpdateCheckEnabled() {
        return !KwBuildConfig.isAutoUpdateDisabled();
    }

    public static boolean isPlaceOrSensorEnabled() {
        return App.getInstance().updateMediaCenter();
    }

    public static boolean isTetherModeDisabled() {
        return true;
    }

    public static boolean isYtbRadioEnabled() {
        return true;
    }

    public static boolean isKoreaUser() {
        return false;
    }

    public static boolean isHdLyricEnabled() {
        return true;
    }

    public static String getPlayProfileId() {
        return "21";
    }

    public static int getTabletSportMode() {
        return 0;
    }

    public static boolean isMigrationNeeded() {
        return false;
    }

    public static boolean isExternalChannel() {
        return false;
    }

    public static String getMusicLibGit() {
        return "releases/release-4.2.7.22_8c776aa38_2026-08-11T19_07_03+08_00";
    }

    public static boolean isLaunchActiveEnabled() {
        return true;
    }

    public static String getGitCommitTime() {
        return "1786446423";
    }

    public static boolean isCheckDebuggable() {
        return IsTestBuild();
    }

    public static String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("KuwoMusic(");
        sb.append(getAppChannel());
        sb.append("4.2.7.22)");
        return sb.toString();
    }

    public static String getSkinGit() {
        return "c29a5a2ca235f326a4800335ecafbf31ace2d0a2";
    }

    public static String getSkinBranch() {
        return getAppChannel() + "_" + getEligoGit();
    }

    public static int getInOrOutFlag() {
        return 1;
    }

    public static String getPatchAppName() {
        return "kwplayer";
    }

    public static String getTimeGit() {
        return "2026-08-11";
    }

    public static String getKwCarName() {
        return "kwplayercar";
    }

    public static int getBigModelGit() {
        return DeviceUtils2.versionCode;
    }

    public static String getEligoGit() {
        return DeviceUtils2.versionName;
    }

    public static int getTabletModel() {
        return 1;
    }

    /** Whether the host lays the screens out for a tablet (the host's tablet layout). */
    public static boolean isTabletMode() {
        return UiBridge.impl.isTabletLayout();
    }

    public static boolean isAudioBooksUpdateRequired() {
        return false;
    }

    public static boolean isNetLogEnabled() {
        return false;
    }

    // The names the other modules ask for; each follows the switch above it stands for.

    /**
     * Parcel layout of Music: the new layout (more fields). Both ends of a parcel run this same
     * build, so they always agree.
     */
    public static boolean isNewParcelFormat() {
        return true;
    }

    /** Whether the supreme qualities (至臻全景声, 至臻母带) are recognised in resource lists. */
    public static boolean isSupremeQualityEnabled() {
        return true;
    }

    /** Whether the ZPGA and ZPLY formats are taken: the supreme qualities that MusicQuality recognises. */
    public static boolean supportsZpga() {
        return isSupremeQualityEnabled();
    }

    public static boolean isSdkBuild() {
        return IsSdkBuild();
    }

    public static boolean isApkBuild() {
        return !IsSdkBuild();
    }

    public static boolean isTestMode() {
        return IsTestBuild();
    }

    public static boolean isTestModeActive() {
        return isExternalTestMode();
    }

    public static boolean isHttpsEnabled() {
        return isUrlEncrypted();
    }

    public static String getChannelTag() {
        return getAppChannel();
    }

    public static boolean isAssetFlagEnabled() {
        return isAssetFlagsOn();
    }

    public static boolean isSdkInitOnConfirm() {
        return isInitSdkOnConfirm();
    }

    public static boolean isNetworkLogEnabled() {
        return isNetLogEnabled();
    }

    /**
     * Whether the "FirstMusic" play log carries the first-play timings. The start, charge and
     * load steps record them in every build, so the log takes them.
     */
    public static boolean isFirstPlayLogEnabled() {
        return true;
    }

    public static String getVersionName() {
        return KwBuildConfig.getVersionName();
    }

    public static int getVersionCode() {
        return KwBuildConfig.getVersionCode();
    }

    public static int getClientType() {
        return getAppType();
    }

    /** The client's channel-and-version tag, sent as "sid" when the QR login asks for its token. */
    public static String getClientId() {
        return KwBuildConfig.getChannelVersionTag();
    }

    public static String getBuildTag() {
        return getMusicLibGit();
    }

    public static String getBuildNumber() {
        return getGitCommitTime();
    }

    public static String getCommitHash() {
        return getSkinGit();
    }

    /** The day the build was made, as its tag gives it (yyyy-MM-dd). */
    public static String getBuildDate() {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(getMusicLibGit());
        return m.find() ? m.group() : "";
    }

    public static String getAppModuleName() {
        return "kwmusiccar";
    }

    public static String getProductType() {
        return getCarPlayName();
    }

    public static boolean isCacheEnabled() {
        return KwBuildConfig.isCacheEnabled();
    }

    public static boolean isAdEnabled() {
        return !KwBuildConfig.isAdsDisabled();
    }

    public static boolean isStatsEnabled() {
        return KwBuildConfig.isStatisticsEnabled();
    }

    /** Whether the xlog files are kept (and unmounted on exit). */
    public static boolean isSearchEnabled() {
        return true;
    }

    public static boolean isFavoriteEnabled() {
        return true;
    }

    /** Whether the cloud drive (the user's uploaded songs) is part of this build. */
    public static boolean isHistoryEnabled() {
        return true;
    }

    public static boolean isSplashEnabled() {
        return KwBuildConfig.isSplashEnabled();
    }

    public static boolean isProxyEnabled() {
        return KwBuildConfig.isProxyEnabled();
    }

    public static boolean isDownloadEnabled() {
        return true;
    }

    public static boolean isAutoPlayAllowed() {
        return true;
    }

    public static boolean isRoamingBlocked() {
        return false;
    }

    public static boolean isOtaDisabled() {
        return false;
    }

    public static boolean isKidsMode() {
        return false;
    }

    /** The lite build for weak head units. */
    public static boolean isCompatMode() {
        return KwBuildConfig.isLiteMode();
    }

    /** No build is exempt from the car VIP check of the sound effects (RaldeRixManager). */
    public static boolean isVipExempt() {
        return false;
    }

    /** Head units on which the sound effect engine is held back (RaldeRixSupport); none in this build. */
    public static boolean isRestrictedModel() {
        return false;
    }

    /** Whether the sound effect engine is switched on for a held-back model anyway. */
    public static boolean isForceEnabled() {
        return false;
    }

    public static boolean isConfigFlagK() {
        return false;
    }

    public static int getHardwareAudioType() {
        return 0;
    }

    /** The video player this build plays with: 1, the system one (VideoPlayerFactory). */
    public static int getDeviceType() {
        return 1;
    }

    /**
     * Whether requests keep their session's DNS fallback and TCP-proxy retry (HttpTask, the charge
     * request); this build keeps them.
     */
    public static boolean isHttpOptimizeEnabled() {
        return true;
    }

    /**
     * Default of the "open_new_anymatch" setting of the charge request: this build takes the
     * anymatch answer (the anti-theft tasks parse that format first).
     */
    public static boolean isNewAnymatchDefault() {
        return true;
    }

    /**
     * Whether the charge request carries the allpay/autiolite marks: as the pay page's autiolite
     * mark, only in a test build.
     */
    public static boolean isAllPayEnabled() {
        return isTestMode();
    }

    /**
     * The parent tab the online lists are shown under; 0, none, in this build. Only tab 2 takes a
     * "TP=none" answer as empty data; elsewhere it stays a parse error, as in the older OnlineTask.
     */
    public static int getParentTabId() {
        return 0;
    }
}
