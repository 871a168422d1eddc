package cn.zenrevik.kwmusiccar;

/**
 * Build constants of the app, as the Android build generates them. Channel builds may add fields
 * that the code reads by reflection (isHideUSBDisk); this build adds none.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.zenrevik.kwmusiccar";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 76520;
    public static final String VERSION_NAME = "7.6.5.20";
}
