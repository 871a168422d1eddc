/*
 * Collects device, display and package facts once at startup and keeps them in static fields.
 * Other code reads these fields directly or through lazy getters. init runs the steps in a fixed
 * order: screen metrics, package and version data, install-version tracking, memory, random
 * suffix, then the device ID and VIN code. Multi-process preferences hold the VIN and the device
 * ID so every process sees the same value, but this class creates or rewrites the VIN and
 * ThisDeviceID only in the main process. Several getters cache their first non-empty result and
 * look it up again while it is still empty.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;

import app.log.LogManager;
import app.log.LogUtil;
import app.config2.PreferenceStore;
import app.prefs.MultiProcessPrefs;
import app.startup.data.SignatureUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

public class BaseDisplayUtils {

    /**
     * Set by init before the device ID and VIN are loaded. Once it is true, init returns at once
     * without refreshing anything.
     */
    private static boolean isInitialized;
    /**
     * Eight-character prefix of the current millis, filled once by initRandomSuffix. An empty
     * value means it has not been made yet.
     */
    private static String randomSuffix = "";
    private static String deviceId;
    private static String androidId = "";
    /**
     * Total memory in kB from the first line of /proc/meminfo. 0 means it has not been read yet or
     * could not be read, and getTotalMemory reads again while it is 0.
     */
    public static long totalMemory;
    public static String appVersion = "";
    public static String versionName = "";
    private static String packageName;
    private static String packageSign;
    public static String playerVersionTag = "";
    public static String installFileName;
    public static String appSourceName;
    public static int versionCode;
    /**
     * Set by checkVersionChange. isFirstInstall is set when no version was stored before, and
     * isVersionChanged when the stored one differs. The two are never both set in one run.
     */
    public static boolean isFirstInstall;
    public static boolean isVersionChanged;
    public static boolean isTestMode = false;
    public static boolean isSystemApp;
    public static int screenLongSide;
    public static int screenShortSide;
    public static float screenDensity;
    public static float scaledDensity;
    public static int screenDensityDpi;
    /**
     * Summary such as 1920x720,dDpi:160,sDensity1.0,density:1.0. Each initScreenInfo call appends
     * to it, so a second call adds a second copy instead of replacing the first.
     */
    public static StringBuilder screenInfoBuilder = new StringBuilder();
    public static int cachedInt = -1;
    /**
     * True only when loadDeviceId found no stored device ID during this run.
     */
    private static boolean isNewDevice;
    private static String osBrand;
    private static String platformVersion;
    /**
     * Channel used in installFileName. It stays unknown until initPackageInfo reaches the channel
     * step.
     */
    public static String installChannel = "unknown";
    private static String vinCode;
    /**
     * When non-null, rewrites the package versionName in SDK builds.
     */
    private static StringTransform versionNameFormatter;
    /**
     * When non-null, replaces the plain channel-prefix step of loadVinCode.
     */
    private static VinCodeFilter vinCodeFilter;

    private static String cpuModel;

    public static String playerName = "";

    /**
     * Reads the stored ID. When none exists, it asks createDeviceId for one and marks this run as
     * a new device. Outside the main process createDeviceId returns null, so deviceId can stay
     * null there.
     */
    private static void loadDeviceId() {

        String id = MultiProcessPrefs.getStringValue("appconfig", "ThisDeviceID", "");
        LogManager.info("DeviceUtils", "readDeviceId id: ");
        if (TextUtils.isEmpty(id)) {
            id = createDeviceId();
            deviceId = id;
            isNewDevice = true;
        } else {
            deviceId = id;
        }
    }

    /**
     * Resolves the VIN code, prefixes it with the channel tag and stores it for all processes.
     * Example with channel tag abc: a VIN LSV1 becomes abc_LSV1, and a value that already starts
     * with abc is kept as is. The version flag written as 1 lets later launches use the stored
     * value instead of calling getCarVinCode again.
     */
    public static void loadVinCode() {
        String tmpVinCode = MultiProcessPrefs.getStringValue("appconfig", "kuwo_vincode", "");
        LogManager.info("DeviceUtils", "从数据库读取的vinCode 为：" + LogManager.maskMiddle(tmpVinCode));
        if (App.getInstance().isMainProcess()) {
            int tmpCodeVersion = MultiProcessPrefs.getIntValue("appconfig", "kuwo_vincode_ver", 0);
            // The value is read from the app again when the stored one is missing, fails
            // isValidDeviceId, or was saved without the version flag.
            if (TextUtils.isEmpty(tmpVinCode) || !StringUtils.isValidDeviceId(tmpVinCode) || tmpCodeVersion == 0) {
                LogUtil.logError("DeviceUtils", "主进程，读取vincode");
                tmpVinCode = App.getInstance().getCarVinCode();
            }

            String channelTag = AppConfig.getChannelTag();

            String defaultValue = App.getInstance().getDefaultCarVinCode();
            if (!TextUtils.isEmpty(tmpVinCode)) {
                LogManager.info("DeviceUtils", "vinCode 为：" + LogManager.maskMiddle(tmpVinCode));
                // A filter, when set, takes over prefixing. It is given the channel tag and the
                // value currently stored, not the one just read.
                if (vinCodeFilter != null) {
                    String oldValue = MultiProcessPrefs.getStringValue("appconfig", "kuwo_vincode", "");
                    tmpVinCode = vinCodeFilter.filter(channelTag, oldValue);
                    LogManager.info("DeviceUtils", "filter vinCode：" + tmpVinCode);
                } else if (!tmpVinCode.startsWith(channelTag)) {
                    tmpVinCode = channelTag + "_" + tmpVinCode;
                }

                String defaultValueWithTag = channelTag + "_" + defaultValue;
                String carVinCode = App.getInstance().getCarVinCode();
                // If the result is only the channel-prefixed default value and the app now reports
                // a non-empty VIN, that VIN replaces it.
                if (tmpVinCode.equals(defaultValueWithTag) && !TextUtils.isEmpty(carVinCode)) {
                    tmpVinCode = channelTag + "_" + carVinCode;
                    LogUtil.logError("DeviceUtils", "更新默认值后为：" + LogManager.maskMiddle(tmpVinCode));
                }
                // Registers the value with the log masker before the next line logs it.
                LogManager.addDefaultMaskPattern("vincode", tmpVinCode);
                LogManager.info("DeviceUtils", "添加前缀之后vinCode 为：" + tmpVinCode);
                MultiProcessPrefs.setStringValue("appconfig", "kuwo_vincode", tmpVinCode, false);
                MultiProcessPrefs.setIntValue("appconfig", "kuwo_vincode_ver", 1, false);
            }
        }
        // Non-main processes reach this point with the stored value only. Every process registers
        // the mask and keeps the value in memory.
        LogManager.addDefaultMaskPattern("vincode", tmpVinCode);
        vinCode = tmpVinCode;
    }

    public static void saveDeviceId(String id) {
        LogUtil.logError("DeviceUtils", "writeDeviceId: " + id);
        MultiProcessPrefs.setStringValue("appconfig", "ThisDeviceID", id, false);
    }

    /**
     * Compares appVersion with the version stored at the previous launch, so it must run after
     * initPackageInfo has set appVersion. If appVersion is empty, the stored entry stays empty and
     * every launch counts as a first install.
     */
    private static void checkVersionChange() {
        String previousVersion = PreferenceStore.getString("appconfig", "latest_inst_ver", null);
        if (TextUtils.isEmpty(previousVersion)) {
            PreferenceStore.setString("appconfig", "latest_inst_ver", appVersion, false);
            isFirstInstall = true;
        } else if (!previousVersion.equals(appVersion)) {
            PreferenceStore.setString("appconfig", "latest_inst_ver", appVersion, false);
            isVersionChanged = true;
        }
    }

    /**
     * Pads the millis with a fixed digit string so the substring always has 8 characters; for
     * example, millis 1234567890123 gives 12345678. Synchronized so two first callers cannot both
     * pass the empty check.
     */
    private static synchronized void initRandomSuffix() {
        if (TextUtils.isEmpty(randomSuffix)) {
            randomSuffix = (String.valueOf(System.currentTimeMillis()) + "12345678").substring(0, 8);
        }
    }

    /**
     * Stores the screen sides by length rather than by orientation, so 720x1920 and 1920x720 both
     * give long 1920 and short 720. Exceptions are logged and leave earlier values in place.
     */
    public static void initScreenInfo(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
            screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
            screenDensity = dm.density;
            scaledDensity = dm.scaledDensity;
            LogUtil.logInfo("DeviceUtils", "SCALED_DENSITY------------" + scaledDensity);
            screenDensityDpi = dm.densityDpi;
            screenInfoBuilder.append(dm.widthPixels).append("x").append(dm.heightPixels)
                    .append(",dDpi:").append(dm.densityDpi)
                    .append(",sDensity").append(dm.scaledDensity)
                    .append(",density:").append(dm.density);
        } catch (Exception e) {
            LogManager.debug("DeviceUtils", "initUIPartErr:" + e);
        }
    }

    /**
     * installFileName is assigned only after the rest of the method succeeds, so it doubles as a
     * done flag. A failed run leaves it empty, and the next call tries again.
     */
    public static void initPackageInfo(Context context) {
        if (!TextUtils.isEmpty(installFileName)) {
            return;
        }
        try {
            packageName = context.getPackageName();
            // A failure of the signature digest is swallowed, which leaves packageSign null and
            // makes checkPackageSign return false.
            packageSign = SignatureUtils.getPackageSignatureDigest(context, packageName, "SHA1");
            LogManager.addDefaultMaskPattern("packageSign", packageSign);
        } catch (Exception e) {
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String playerFlag;

            boolean isSdk = AppConfig.isSdkBuild();
            // 计算 versionCode
            if (isSdk) {
                versionCode = packageInfo.versionCode;
                if (versionNameFormatter != null) {
                    versionName = versionNameFormatter.transform(packageInfo.versionName);
                } else {
                    versionName = packageInfo.versionName;
                }
            } else {
                versionCode = 42722;
                versionName = "4.2.7.22";
            }

            // Test mode picks a different player prefix. The resulting tag is, for example,
            // kwplayercar_ar_4.2.7.22.
            playerFlag = AppConfig.isTestMode() ? "kwplayerautolite_ar_" : "kwplayercar_ar_";

            // 计算 versionName;
            appVersion = versionName;
            playerName = "kwplayer_ar_" + appVersion;

            playerName = playerVersionTag = playerFlag + (AppConfig.isSdkBuild() ? versionName : "4.2.7.22");

            pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            String channelTag = AppConfig.getChannelTag();

            // 优先使用 URL 参数中的渠道号
            String keyUrlParameterChannel = MultiProcessPrefs.getStringValue("key_url_parameter", "key_url_parameter_channel", "");
            if (!TextUtils.isEmpty(keyUrlParameterChannel)) {
                installChannel = keyUrlParameterChannel;
            } else {
                installChannel = channelTag;
            }
            installFileName = playerVersionTag + "_" + installChannel;
            installFileName += ".apk";
            Log.i("DeviceUtils", "install source:" + installFileName);

            int appFlags = packageInfo.applicationInfo.flags;
            // Either flag counts, so an updated preinstalled app is still treated as a system app.
            // This method never resets isSystemApp to false.
            if ((appFlags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                isSystemApp = true;
            }

        } catch (Exception e) {
            LogManager.debug("DeviceUtils", "initErr:" + e);
        }

    }

    /**
     * Synchronized and guarded, so concurrent or repeated calls run the steps only once. It
     * returns true in every path.
     */
    public static synchronized boolean init(Context context) {
        Log.i("DeviceUtils", "init :" + isInitialized);
        if (isInitialized) {
            return true;
        }
        initScreenInfo(context);
        initPackageInfo(context);
        checkVersionChange();
        totalMemory = getTotalMemory();
        LogUtil.logError("内存", "" + isTestMode);
        LogUtil.logInfo("DeviceUtils", "screen width:" + screenLongSide + " height:" + screenShortSide + " density:"
                + screenDensity + " densitydpi:" + screenDensityDpi);
        BaseDisplayUtils.initRandomSuffix();

        // The flag is set before the ID and VIN load, so if that part throws, init stays marked
        // done and later calls skip it.
        isInitialized = true;
        LogManager.info("DeviceUtils", "init = true");
        loadDeviceId();
        loadVinCode();
        return true;
    }

    /**
     * Passes the stored uid, which may be empty, to UidFetcher.fetchUid.
     */
    public static void syncAppUid() {
        String appUid = PreferenceStore.getString("appconfig", "appuid", "");
        LogUtil.logInfo("UidFetcher", "appUid = " + appUid);
        UidFetcher.fetchUid(appUid);
    }

    /**
     * 获取 AndroidId
     *
     * @return android id
     */
    public static String getAndroidId() {
        // The value is not read from the system. It is a random 32-character UUID made once and
        // stored under android_id, so it survives restarts and is shared across processes.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        // 从配置管理器读取
        androidId = MultiProcessPrefs.getStringValue("appconfig", "android_id", null);
        if (!TextUtils.isEmpty(androidId)) {
            LogUtil.logError("getAndroidId", "ANDROID_ID ConfMgr:" + androidId);
        } else {
            androidId = generateDeviceId();
            MultiProcessPrefs.setStringValue("appconfig", "android_id", androidId, false);
        }
        return androidId;
    }

    public static String getAppUid() {
        String appUid = PreferenceStore.getString("appconfig", "appuid", "");
        // The value returned is the one read before syncAppUid runs, so a missing uid is reported
        // as 0 on this call.
        if (TextUtils.isEmpty(appUid) || appUid.equals("0")) {
            syncAppUid();
        }
        return TextUtils.isEmpty(appUid) ? "0" : appUid;
    }

    public static String getDeviceIdentifier() {
        // useVinCodeId returns true, so this returns the VIN code on every call.
        if (useVinCodeId()) {
            return getVinCode();
        }
        return getDeviceId();
    }

    /**
     * 获取 VIN 码
     *
     * @return VIN 码
     */
    public static String getVinCode() {
        // Loads the stored VIN lazily when loadVinCode has not run in this process.
        if (TextUtils.isEmpty(vinCode)) {
            vinCode = MultiProcessPrefs.getStringValue("appconfig", "kuwo_vincode", "");
        }
        return vinCode;
    }

    /**
     * Takes the text after the first colon of the first /proc/cpuinfo line; for example, Processor
     * : AArch64 rev 4 gives AArch64 rev 4. An empty file or a line without a colon throws, is
     * logged, and leaves the cache empty so the next call retries.
     */
    public static String getCpuModel() {
        if (!TextUtils.isEmpty(cpuModel)) {
            return cpuModel;
        }

        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(reader);
            cpuModel = bufferedReader.readLine().split(":\\s+", 2)[1];
        } catch (Exception e) {
            LogManager.logThrowable("DeviceUtils", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuModel;
    }

    public static String getPlatformVersion() {
        // Reads the property through reflection on android.os.SystemProperties only when
        // isHarmonyOs holds. Any reflection error returns an empty string without caching.
        if (!isHarmonyOs()) {
            return "";
        }
        if (!TextUtils.isEmpty(platformVersion)) {
            return platformVersion;
        }
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class);
            platformVersion = (String) method.invoke(systemProperties, "hw_sc.build.platform.version");
        } catch (Throwable th) {
            return "";
        }
        return platformVersion;
    }

    public static String getRandomSuffix() {
        if (TextUtils.isEmpty(randomSuffix)) {
            initRandomSuffix();
        }
        return randomSuffix;
    }

    /**
     * Caches osBrand from the reflected getOsBrand call. If that call fails or reports another
     * brand, the presence of an ohos class decides, and success sets osBrand to harmony. A
     * reported non-harmony brand stays cached, so later calls return false without the class
     * check.
     */
    public static boolean isHarmonyOs() {
        if (!TextUtils.isEmpty(osBrand)) {
            return "harmony".equals(osBrand);
        }
        boolean result = false;
        try {
            Class buildCls = Class.forName("com.huawei.system.BuildEx");
            osBrand = (String) buildCls.getMethod("getOsBrand").invoke(buildCls);
            result = "harmony".equals(osBrand);
        } catch (Exception e) {
        }

        if (!result) {
            result = hasOhosCapability();
            if (result) {
                osBrand = "harmony";
            }
        }
        return result;
    }

    /**
     * Decides by whether the class loads. Any Throwable, including linkage errors, means false.
     */
    public static boolean hasOhosCapability() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean checkPackageSign() {
        // Compares the configured commit hash with the SHA1 digest read in initPackageInfo. Before
        // that runs, packageSign is null and the check returns false. An empty configured value
        // throws instead.
        String staticSign = AppConfig.getCommitHash();
        if (TextUtils.isEmpty(staticSign)) {
            throw new RuntimeException("酷我APP的packageSign为空，请检查配置");
        }
        return staticSign.equals(packageSign);
    }

    /**
     * Returns null outside the main process and reuses a stored ID if one now exists. Otherwise it
     * builds the ID from two random numbers written as digits.
     */
    private static String createDeviceId() {
        if (!App.getInstance().isMainProcess()) {
            return null;
        }

        String deviceId = MultiProcessPrefs.getStringValue("appconfig", "ThisDeviceID", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        Random rand = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        // frontLen is 0 to 4, with 0 treated as 1, which gives a base of 10000 to 40000. The
        // appended number lies in [base, 2*base), so it always has five digits; for example, base
        // 20000 gives 20000 to 39999.
        int frontLen = rand.nextInt(5);
        int frontLenMsg = (frontLen == 0 ? 1 : frontLen) * 10000;
        sb.append(rand.nextInt(frontLenMsg) + frontLenMsg);

        // end is 5 to 9, which gives a base of 500000 to 900000. The second number lies in [base,
        // 2*base), so it has six or seven digits and the whole ID has 11 or 12 digits; for
        // example, 21234 then 700012 gives 21234700012.
        int end = 5 + rand.nextInt(5);
        int endLen = end * 100000;
        sb.append(rand.nextInt(endLen) + endLen);
        LogUtil.logError("DeviceUtils", "创建一个新的唯一标识：" + sb.toString());
        LogManager.info("DeviceUtils", "sendAppLog" + AppLog.LogType.Install);
        saveDeviceId(sb.toString());
        deviceId = sb.toString();
        return deviceId;
    }

    public static String getDeviceId() {
        // Replaces the field that loadDeviceId filled with getAndroidId's stored UUID, so callers
        // get that UUID instead of the numeric ID.
        deviceId = getAndroidId();
        return deviceId;
    }

    public static boolean isNewDeviceFlag() {
        return isNewDevice;
    }

    private static String generateDeviceId() {
        return generateUuid();
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPackageSign() {
        return packageSign;
    }

    /**
     * Parses the second whitespace-separated field of the first /proc/meminfo line; for example,
     * MemTotal: 3891234 kB gives 3891234. A read error returns 0 and leaves the cache at 0, so the
     * next call reads again.
     */
    public static long getTotalMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }
        long initialMemory = 0;
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(reader, 1024);
            try {
                String lineData = bufferedReader.readLine();
                if (lineData == null) {
                    return 0;
                }
                initialMemory = StringUtils.parseLongOrZero(lineData.split("\\s+")[1]);
                totalMemory = initialMemory;
            } finally {
                bufferedReader.close();
            }
        } catch (Throwable th) {
        }
        LogUtil.logError("内存", "总内存：" + initialMemory);
        return initialMemory;
    }


    public static boolean isTestEnv() {
        return false;
    }


    /**
     * Random UUID with its hyphens removed, which leaves 32 hex characters.
     */
    public static String generateUuid() {
        UUID nextUUID = UUID.randomUUID();
        return nextUUID.toString().replaceAll("-", "");
    }

    public static boolean useVinCodeId() {
        return true;
    }
}
