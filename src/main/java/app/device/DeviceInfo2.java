/*
 * Collects device and app identity values and caches them in static fields: device id, Android id,
 * app uid, model and device names, screen size, version tags, package name and signing digest.
 * init() fills them in a set order. The id getters resolve each value once per process. They check
 * the static cache first, then the "appconfig" preferences, then a file or system setting, and
 * finally a random id. That random id is written back so later launches reuse it.
 */
package app.device;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.LogManager;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.SignatureUtils;
import cn.zenrevik.base.util.UidFetcher;
import cn.zenrevik.changtingkit.AppHolder;
import cn.zenrevik.changtingkit.BuildInfo;
import prefs.Prefs;
import cn.zenrevik.base.log.LogMgr;
import app.config2.PreferenceStore;

import java.io.File;
import java.util.Random;

public class DeviceInfo2 {
    /**
     * Empty until getDeviceId() first runs; after that it holds the resolved id for the rest of
     * the process.
     */
    public static String deviceId = "";
    public static String deviceModel = "";
    public static String deviceName = "";
    /**
     * Pixel sizes from the display metrics; both stay 0 until loadScreenSize() succeeds.
     */
    public static int screenHeight;
    public static int screenWidth;
    public static String versionCode = "";
    public static String appTag = "";
    /**
     * Built by init() as appTag, "_" and the build type; with version code 123 and build type B it
     * becomes kwplayer_carct_ar_123_B.
     */
    public static String fullTag = "";
    private static String packageName = "";
    private static String signatureSha1 = "";
    /**
     * Process cache for getAndroidId(); an empty value means the lookup has not happened yet.
     */
    private static String androidId = "";

    // Falls back to a random id when the value is empty or a known placeholder.
    private static String sanitizeId(String id) {
        if (TextUtils.isEmpty(id)
                || "012345678912345".equals(id)
                || "111111111111111".equals(id)
                || "00000000".equals(id)
                || "000000000000000".equals(id)
                || "0000000000000000".equals(id)
                || "00:00:00:00:00:00".equals(id)
                || "02:00:00:00:00:00".equals(id)
                || "Unknown".equalsIgnoreCase(id)
                || "9774d56d682e549c".equalsIgnoreCase(id)) {
            // Replaces the value instead of rejecting it, so callers always get a non-empty id
            // back.
            id = generateRandomId();
        }
        return id;
    }

    public static void fetchAppUid() {
        String appUid = PreferenceStore.getString("appconfig", "appuid", "");
        LogMgr.info("UidFetcher", "appUid = " + appUid);
        UidFetcher.fetchUid(appUid);
    }

    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // A value persisted by an earlier call wins over the system setting, so later calls return
        // the same id.
        androidId = Prefs.getString("appconfig", "android_id", null);
        if (!TextUtils.isEmpty(androidId)) {
            LogMgr.debug("getAndroidId", "ANDROID_ID ConfMgr:" + androidId);
            return androidId;
        }
        // Any failure here, such as no Application being available yet, is swallowed and leaves an
        // empty or null value for the sanitize step.
        try {
            androidId = Settings.System.getString(AppHolder.getApp().getContentResolver(), "android_id");
            LogMgr.debug("getAndroidId", "ANDROID_ID System:" + androidId);
        } catch (Exception ignored) {
        }
        androidId = sanitizeId(androidId);
        // Persisting the sanitized value means a random fallback is generated once and reused on
        // later launches.
        Prefs.putString("appconfig", "android_id", androidId, false);
        return androidId;
    }

    public static String getAppUid() {
        String appUid = PreferenceStore.getString("appconfig", "appuid", "");
        // An empty or "0" uid starts a fetch, but the method still returns the value it read, so
        // this call can return "" or "0".
        if (TextUtils.isEmpty(appUid) || appUid.equals("0")) {
            fetchAppUid();
        }
        return appUid;
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = loadDeviceId();
        return deviceId;
    }

    public static String loadDeviceId() {
        // Lookup order is the "new_device_id" preference, then the "device_id" preference or file,
        // and only then a new random id.
        String stored = Prefs.getString("appconfig", "new_device_id", null);
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        stored = readStoredDeviceId();
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        // Reaching this line means stored is empty, so sanitizeId always yields a freshly
        // generated random id here.
        stored = sanitizeId(stored);
        // Writing both the preference and the file lets readStoredDeviceId() find the id on the
        // next launch.
        saveDeviceId(stored);
        return stored;
    }

    public static void init() {
        Application app = AppHolder.getApp();
        if (app != null) {
            packageName = app.getPackageName();
            // Depends on packageName from the line above, because getAppPackage() returns that
            // field; without an Application both stay empty.
            signatureSha1 = SignatureUtils.getPackageSignatureDigest(app, getAppPackage(), "SHA1");
        }
        versionCode = "" + BuildInfo.getVersionCode();
        appTag = "kwplayer_carct_ar_" + versionCode;

        String buildType = BuildInfo.getBuildType();
        fullTag = appTag + "_" + buildType;

        getDeviceId();
        loadScreenSize();
        loadModel();
        loadDevice();
        getAppUid();
    }

    // Two time-seeded random numeric blocks joined together.
    private static String generateRandomId() {
        // Seeded with the current millisecond, so two calls within the same millisecond produce
        // the same id.
        Random random = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        // part is 0 to 4 and 0 is raised to 1, so base is 10000 to 40000 and the first block falls
        // in [base, 2*base).
        int part = random.nextInt(5);
        if (part == 0) {
            part = 1;
        }
        int base = part * 10000;
        sb.append(random.nextInt(base) + base);
        // bound is 500000 to 900000 and the second block falls in [bound, 2*bound); base 30000
        // with draw 12345 gives 42345, bound 700000 with draw 100 gives 700100, so the id is
        // 42345700100.
        int bound = (random.nextInt(5) + 5) * 100000;
        return sb.append(random.nextInt(bound) + bound).toString();
    }

    private static String readStoredDeviceId() {
        String id = Prefs.getString("appconfig", "device_id", null);
        if (TextUtils.isEmpty(id)) {
            // Falls back to the text file; a value found there is copied into the preference so
            // the next read skips the file.
            id = FileUtils.readTextFile(DirUtils.getDirectory(10) + File.separator + "device_id.text");
            if (!TextUtils.isEmpty(id)) {
                Prefs.putString("appconfig", "device_id", id, false);
            }
        }
        return id;
    }

    private static void saveDeviceId(String id) {
        Prefs.putString("appconfig", "device_id", id, false);
        FileUtils.writeStringToFile(DirUtils.getDirectory(10) + File.separator + "device_id.text", id);
    }

    public static void loadScreenSize() {
        try {
            screenWidth = AppHolder.getApp().getResources().getDisplayMetrics().widthPixels;
            screenHeight = AppHolder.getApp().getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            // On failure both fields keep their previous values, which are 0 if never loaded.
            LogManager.error("DeviceInfo", e.getMessage());
        }
    }

    private static void loadModel() {
        String modelName = Build.MODEL;
        // Removes every space, so "Model X 2" becomes "ModelX2"; names without spaces are kept
        // unchanged.
        deviceModel = modelName.contains(" ") ? modelName.replaceAll(" ", "") : modelName;
    }

    private static void loadDevice() {
        String device = Build.DEVICE;
        // Same space stripping as loadModel(), applied to Build.DEVICE.
        deviceName = device.contains(" ") ? device.replaceAll(" ", "") : device;
    }

    /**
     * Empty until init() runs with an Application available.
     */
    public static String getAppPackage() {
        return packageName;
    }

    public static String getSignatureSha1() {
        return signatureSha1;
    }

    public static String getFullTag() {
        return fullTag;
    }
}
