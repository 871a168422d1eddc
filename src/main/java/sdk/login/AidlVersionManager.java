/*
 * Tracks which SDK version the AIDL side should use, stored in the appconfig preferences. At class
 * load it compares the last recorded SDK version with the current one, records the current one,
 * and calls an upgrade or downgrade hook. A downgrade resets the in-use version to -1, and readers
 * treat -1 as the default. The upgrade hook resets only when needsRestart is true. adjustVersion
 * reads the in-use value to decide whether to shift a version.
 */
package sdk.login;

import app.config2.PreferenceStore;

public class AidlVersionManager {

    private final static AidlVersionManager INSTANCE = new AidlVersionManager();

    public static AidlVersionManager getInstance() {
        return INSTANCE;
    }

    static {
        // INSTANCE is already assigned here because its declaration comes first, and the key
        // strings are compile-time constants, so the check can run during class initialization.
        INSTANCE.checkSdkVersion();
    }

    private static final String SHARE_PREFERENCE = "appconfig";
    // 上次使用的SDK版本记录KEY
    private static final String KEY_AIDL_SDK_VERSION = "key_aidl_sdk_version";
    // 当前AIDL实现区使用的SDK版本记录KEY
    private static final String KEY_USE_AIDL_SDK_VERSION = "key_use_aidl_sdk_version";

    /**
     * 当前AIDL实现区使用的SDK版本号
     */
    public int getUseAidlSdkVersion() {
        int version = PreferenceStore.getInt(SHARE_PREFERENCE, KEY_USE_AIDL_SDK_VERSION, defaultSdkVersion());
        // -1 is the reset marker written by setUseAidlSdkVersion, so after a reset this reads back
        // as 1.
        if (version == -1) {
            return defaultSdkVersion();
        }

        return version;
    }

    /**
     * check sdk version
     */
    public void checkSdkVersion() {
        // Defaults to 0 on first run, so the first check sees 0 < 1 and takes the upgrade path.
        int lastSdkVersion = PreferenceStore.getInt(SHARE_PREFERENCE, KEY_AIDL_SDK_VERSION, 0);

        int currentSdkVersion = getCurrentSdkVersion();

        // 保存当前SDK版本
        PreferenceStore.putInt(SHARE_PREFERENCE, KEY_AIDL_SDK_VERSION, currentSdkVersion, false);

        // The current version is saved before the comparison, so each version change triggers a
        // hook only once.
        if (lastSdkVersion < currentSdkVersion) {
            onVersionUpgrade(lastSdkVersion, currentSdkVersion);
        } else if (lastSdkVersion > currentSdkVersion) {
            onVersionDowngrade(lastSdkVersion, currentSdkVersion);
        }
    }

    private int getCurrentSdkVersion() {
        return 1;
    }

    private int defaultSdkVersion() {
        return 1;
    }

    private boolean isAidlEnabled() {
        // True only when 0 is stored; the default and the reset value both read as 1.
        return getUseAidlSdkVersion() == 0;
    }

    private boolean needsRestart() {
        boolean result = false;
        return result;
    }

    /**
     * SDK升级后发生
     */
    protected void onVersionUpgrade(int oldVersion, int newVersion) {
        if (needsRestart()) {
            setUseAidlSdkVersion(-1);
        }
    }

    /**
     * SDK降级后发生
     */
    protected void onVersionDowngrade(int oldVersion, int newVersion) {
        setUseAidlSdkVersion(-1);
    }

    /**
     * 当前AIDL实现区使用的SDK版本号
     *
     * @param version 使用的sdk版本号，传入-1为重置
     */
    public void setUseAidlSdkVersion(int version) {
        PreferenceStore.putInt(SHARE_PREFERENCE, KEY_USE_AIDL_SDK_VERSION, version, false);
    }

    public int adjustVersion(int sdkVersion) {
        // Example: with 0 stored, 5 becomes 6 and 3 stays 3; with any other stored value, every
        // input is returned unchanged.
        if (isAidlEnabled() && sdkVersion >= 4) {
            return sdkVersion + 1;
        }
        return sdkVersion;
    }
}
