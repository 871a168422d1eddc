/*
 * Collects facts about the device and the installed package, and caches them in static fields for
 * the whole process. initDeviceInfo runs once per process under a lock. It reads the package name,
 * signature hash and version, and builds the install-source strings from the build channel. It
 * then checks the stored install version, reads CPU and memory data from /proc, and settles the
 * short id, the stored device id and the VIN code. recordScreenMetrics must be called separately
 * with an Activity to fill the screen fields. Identifiers live in the MultiProcessSp "appconfig"
 * store so every process reads the same values, but only the main process creates a device id or
 * derives a VIN code.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.unkeep.base.utils.AppInfoUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.UUID;

public class DeviceUtils {

    /**
     * 是否有neon指令集
     */
    public static boolean hasNeon = true;
    /**
     * Stays "unknown" until initDeviceInfo sets it to "apk_" or "sdk_" followed by the build
     * channel.
     */
    public static String buildSource = "unknown";

    private static String packageName;
    private static String signatureSha1;

    /**
     * 获取包名
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取签名的sha1值
     */
    public static String getSignatureSha1() {
        return signatureSha1;
    }

    public static String appVersion = "";

    public static String versionName = "";

    public static String arPlayerName = "";

    public static String carPlayerName = "";

    /**
     * Set by initDeviceInfo in the form arPlayerName + "_" + buildSource + ".apk"; null before
     * that.
     */
    public static String installSource;

    public static String carInstallSource;

    public static String cachedText;

    /**
     * Larger and smaller of the display's pixel width and height, so they do not swap with
     * orientation; zero until recordScreenMetrics runs.
     */
    public static int screenLongSide;

    public static int screenShortSide;

    private static String deviceId;

    private static String androidId = "";

    public static float density;

    public static float scaledDensity;

    public static int densityDpi;

    /**
     * True only when a stored install version exists and differs from appVersion; the first run
     * stores the version without setting this.
     */
    public static boolean versionChanged;

    private static String shortId = "";

    /**
     * Total RAM in kilobytes; 0 means not read yet or the read failed, and getTotalMemory reads
     * the file again in that case.
     */
    public static long totalMemory;

    public static boolean isLowMemory;

    private static String cpuModel;

    /**
     * Guards initDeviceInfo so its body runs once per process; it is set even when some steps
     * failed.
     */
    private static boolean initialized;

    /**
     * Set by readDeviceId when no stored device id was found.
     */
    private static boolean newDeviceCreated;

    /**
     * Appended to on every recordScreenMetrics call, so repeated calls leave several entries in
     * one text.
     */
    public static StringBuilder displayInfo = new StringBuilder();

    public static int versionCode;

    // The names the other modules read; each is set where its counterpart above is set.
    public static int VERSION_CODE;
    public static String VERSION_NAME = "";
    public static String version = "";
    public static String PACKAGE_NAME;
    public static String SIGN;
    public static String CHANNEL = "";
    public static String UMENG_CHANNEL = "";
    public static String installChannel = "";
    public static String INSTALL_SOURCE;
    public static String source;
    public static String carSource;
    public static String installFileName;
    public static String INSTALL_FILE_NAME;
    public static String appSourceName;
    public static String kpFrom;
    public static String PLAYER_NAME = "";
    public static String playerName = "";
    public static String playerVersionTag = "";
    public static String LOG_SOURCE = "";
    public static String deviceName = android.os.Build.MODEL;
    public static String DEVICE_ID;
    public static String ICCID = "";
    public static String VIPID = "";
    public static String CLIENT_IP = "";
    public static String clientIp = "";
    public static int WIDTH;
    public static int HEIGHT;
    public static int screenWidth;
    public static int screenHeight;
    public static float DENSITY;
    public static float SCALED_DENSITY;
    public static int DENSITY_DPI;
    public static float screenDensity;
    public static int screenDensityDpi;
    public static long TOTAL_MEM;
    public static long memorySize;
    public static boolean LOWER_DEVICE;
    /** Set while the audiobook player runs. */
    public static boolean IXROVIK_RUNNING;
    /** Set once the start log of this run was sent. */
    public static boolean START_LOG_SENDED;
    /** 1 while the dark (deep) skin is in use. */
    public static int skinDeepMode;
    /** Signature of the official package; only a package signed with it passes checkPackageSign. */
    private static final String OFFICIAL_SIGN = null;

    public static void fetchAppUid() {
        String appUid = ConfMgr.getStringValue("appconfig", "appuid", "");
        LogMgr.debug("UidFetcher", "appUid = " + appUid);
        UidFetcher.fetchUid(appUid);
    }

    /**
     * Looks in three places in turn: the in-memory value, the stored "android_id" entry, then a
     * new 32-character hex UUID. The new value is stored so later calls and other processes get
     * the same one.
     */
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = MultiProcessSp.getString("appconfig", "android_id", null);
        if (!TextUtils.isEmpty(androidId)) {
            LogMgr.e("getAndroidId", "ANDROID_ID ConfMgr:" + androidId);
            return androidId;
        }
        androidId = newDeviceIdValue();
        MultiProcessSp.putString("appconfig", "android_id", androidId, false);
        return androidId;
    }

    /**
     * Returns the value read before fetchAppUid is called, so an empty or "0" uid is returned as
     * is on this call.
     */
    public static String getAppUid() {
        String uid = ConfMgr.getStringValue("appconfig", "appuid", "");
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            fetchAppUid();
        }
        return uid;
    }

    /**
     * useVinCodeAsId always returns true, so this always returns the VIN code and the
     * refreshDeviceId branch is not reached.
     */
    public static String getDeviceId() {
        if (useVinCodeAsId()) {
            return getVinCode();
        }
        return refreshDeviceId();
    }

    /**
     * Scans /proc/cpuinfo for a "Features" line containing "neon". It can only set hasNeon to
     * true, never clear it. Read errors are printed and ignored.
     */
    public static void readCpuFeatures() {

        try {
            FileInputStream fis = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bi = new BufferedReader(isr);
            try {
                String line;

                while ((line = bi.readLine()) != null) {
                    String[] pairs = line.split(":");
                    // Splitting on every colon means lines with no colon, or with more than one,
                    // are skipped.
                    if (pairs.length != 2)
                        continue;
                    String key = pairs[0].trim();
                    String value = pairs[1].trim();

                    if (key.compareToIgnoreCase("Features") == 0) {
                        if (value.contains("neon")) {
                            hasNeon = true;
                        }
                    }
                }
            } finally {
                bi.close();
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the first colon and its following whitespace on the first line of
     * /proc/cpuinfo; "model : X" gives "X". The result is cached only once it is non-empty.
     */
    public static String readCpuModel() {
        if (!TextUtils.isEmpty(cpuModel))
            return cpuModel;
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;

        try {
            localFileReader = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(localFileReader);
            String[] arrayOfString = localBufferedReader.readLine()
                    .split(":\\s+", 2);
            cpuModel = arrayOfString[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return cpuModel;
    }

    /**
     * Replaces the deviceId field with the android id; DEVICE_ID keeps whatever readDeviceId set.
     */
    public static String refreshDeviceId() {
        deviceId = getAndroidId();
        return deviceId;
    }

    public static String getShortId() {
        if (TextUtils.isEmpty(shortId)) {
            ensureShortId();
        }
        return shortId;
    }

    private static String newDeviceIdValue() {
        return generateUuid();
    }

    /**
     * Parses the first line of /proc/meminfo. For example, "MemTotal:  3883456 kB" splits on
     * whitespace into "MemTotal:", "3883456" and "kB", giving 3883456. Any failure is swallowed
     * and returns 0 without caching.
     */
    public static long getTotalMemory() {
        if (totalMemory > 0)
            return totalMemory;
        String meminfoPath = "/proc/meminfo";
        String firstLine = "";
        long totalMem = 0;
        try {

            FileReader fr = new FileReader(meminfoPath);
            BufferedReader localBufferedReader = new BufferedReader(fr, 1024);
            try {
                firstLine = localBufferedReader.readLine();
                if (firstLine == null) {
                    // An empty file returns 0 directly and skips the log below.
                    return 0;
                }
                String[] fields = firstLine.split("\\s+");
                // Integer.valueOf limits the parsed value to the int range before it is widened to
                // long.
                totalMem = Integer.valueOf(fields[1]).intValue(); // 获得系统总内存，单位是KB
                totalMemory = totalMem;
            } finally {
                localBufferedReader.close();
            }
        } catch (Throwable e) {
        }

        LogMgr.e("内存", "总内存：" + totalMem);
        return totalMem;
    }

    // 获得独一无二的Psuedo ID
    public static String generateUuid() {
        String uniqueId = UUID.randomUUID().toString();

        // Removing the four dashes from the 36-character UUID text leaves 32 hex characters.
        return uniqueId.replaceAll("-", "");
    }

    private static String vinCode;

    /**
     * Lazily loads the stored VIN code; once syncVinCode has run, the field already holds the
     * prefixed value.
     */
    public static String getVinCode() {
        if (TextUtils.isEmpty(vinCode))
            vinCode = MultiProcessSp.getString("appconfig", "kuwo_vincode",
                    null);
        LogMgr.e("DeviceUtils", "getVinCode:" + vinCode);
        return vinCode;
    }

    /**
     * Always returns true. Failures inside are caught, and a later call returns early once
     * initialized is set.
     */
    public static synchronized boolean initDeviceInfo(Context ctx) {
        if (initialized) {
            return true;
        }

        try {
            // If the signature lookup throws, the fields already assigned keep their values and
            // the rest stay null.
            packageName = ctx.getPackageName();
            signatureSha1 = AppInfoUtils.getPackageSignatureHash(ctx, packageName, "SHA1");
            PACKAGE_NAME = packageName;
            SIGN = signatureSha1;
        } catch (Exception e) {
        }

        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
            appVersion = "8.5.5.0";
            versionName = pi.versionName;
            arPlayerName = "kwplayer_ar_" + appVersion;
            // Apk builds use the package's versionName; other builds use a fixed version text.
            carPlayerName = "kwplayercar_ar_" + (KwBuildConfig.isApkBuild() ? versionName : "2.6.7.5");
            ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            String prefix = KwBuildConfig.isApkBuild() ? "apk_" : "sdk_";
        	prefix+=KwBuildConfig.getChannel();
            // With channel "demo" on an apk build, installSource becomes arPlayerName +
            // "_apk_demo", and ".apk" is appended below.
            installSource = arPlayerName + "_" + prefix;
            carInstallSource = carPlayerName + "_" + prefix;
            buildSource = prefix;
            carInstallSource += ".apk";
            installSource += ".apk";
            VERSION_CODE = versionCode;
            VERSION_NAME = versionName;
            version = versionName;
            CHANNEL = KwBuildConfig.getChannel();
            UMENG_CHANNEL = CHANNEL;
            installChannel = CHANNEL;
            INSTALL_SOURCE = installSource;
            source = installSource;
            carSource = carInstallSource;
            installFileName = carInstallSource;
            INSTALL_FILE_NAME = carInstallSource;
            appSourceName = carInstallSource;
            kpFrom = buildSource;
            PLAYER_NAME = carPlayerName;
            playerName = carPlayerName;
            playerVersionTag = carPlayerName;
            LOG_SOURCE = carPlayerName;
            LogMgr.info("DeviceUtils", "install source:" + installSource);

            int flags = pi.applicationInfo.flags;
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                int updatedSystemApp = flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
            }

        } catch (Exception e) {
            System.out.println(e);
        }

        // Must follow the version block, because it compares against the appVersion set there.
        checkInstallVersion();
        readCpuFeatures();
        totalMemory = getTotalMemory();
        // Converts kilobytes to bytes: 3883456 KB gives 3976658944.
        TOTAL_MEM = totalMemory * 1024;
        memorySize = TOTAL_MEM;
        LOWER_DEVICE = isLowMemory;
        LogMgr.e("内存", "" + isLowMemory);
        LogMgr.debug("DeviceUtils", "screen width:" + screenLongSide + " height:"
                + screenShortSide + " density:" + density + " densitydpi:"
                + densityDpi);

        ensureShortId();

        initialized = true;
        // readDeviceId runs before syncVinCode; both read the shared "appconfig" store.
        readDeviceId();
        syncVinCode();
        return true;
    }

    /**
     * Records appVersion as the latest installed version. versionChanged is raised only when a
     * different non-empty version was stored before.
     */
    private static void checkInstallVersion() {
        String latestVersion = ConfMgr.getStringValue("appconfig",
                "latest_inst_ver", null);
        if (TextUtils.isEmpty(latestVersion)) {
            ConfMgr.setStringValue("appconfig", "latest_inst_ver",
                    appVersion, false);
        } else if (!latestVersion.equals(appVersion)) {
            ConfMgr.setStringValue("appconfig", "latest_inst_ver",
                    appVersion, false);
            versionChanged = true;
        }
    }

    /**
     * Takes the first eight digits of the current millisecond time. For 9876543210987 the short id
     * is "98765432". The appended "12345678" keeps substring(0, 8) in range for a shorter value:
     * "42" becomes "42123456".
     */
    private static synchronized void ensureShortId() {
        if (TextUtils.isEmpty(shortId)) {
            long tmp = System.currentTimeMillis();
            String padded = String.valueOf(tmp) + "12345678";
            shortId = padded.substring(0, 8);
        }
    }

    /**
     * Fills both the orientation-independent long and short sides and the orientation-dependent
     * width and height. For a 1080x1920 portrait display, the long side is 1920, the short side
     * 1080, WIDTH 1080 and HEIGHT 1920.
     */
    public static void recordScreenMetrics(final Activity act) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
            screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            LogMgr.debug("DeviceUtils", "SCALED_DENSITY------------" + scaledDensity );
            densityDpi = dm.densityDpi;
            WIDTH = dm.widthPixels;
            HEIGHT = dm.heightPixels;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            DENSITY = density;
            SCALED_DENSITY = scaledDensity;
            DENSITY_DPI = densityDpi;
            screenDensity = density;
            screenDensityDpi = densityDpi;
            // Appends text such as "1080x1920,dDpi:480,sDensity3.0,density:3.0", with no separator
            // between calls.
            displayInfo.append(dm.widthPixels)
                    .append("x")
                    .append(dm.heightPixels)
                    .append(",dDpi:")
                    .append(dm.densityDpi)
                    .append(",sDensity")
                    .append(dm.scaledDensity)
                    .append(",density:")
                    .append(dm.density);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public static boolean isNewDevice() {
        return newDeviceCreated;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean useVinCodeAsId() {
        return true;
    }

    /**
     * In the main process, returns the stored id or creates and stores a new numeric one; in any
     * other process, returns null.
     */
    private static String createDeviceId() {
        if (App.getInstance().isMainProcess()) {
            String deviceId = MultiProcessSp.getString("appconfig",
                    "ThisDeviceID", "");
            if (TextUtils.isEmpty(deviceId)) {
                Random r = new Random(System.currentTimeMillis());
                StringBuilder sb = new StringBuilder();
                int first = r.nextInt(5);
                // first is 0..4, and 0 is mapped to 1, so part1 starts at 10000..40000 and adding
                // nextInt(part1) gives at most 79999. part2 lands between 500000 and 1799999. With
                // first=0, r=3456, 5+r(5)=7 and r=123456, the id is "13456" + "823456" =
                // "13456823456".
                int part1 = 10000 * (first != 0 ? first : 1);
                part1 += r.nextInt(part1);
                int part2 = 100000 * (5 + r.nextInt(5));
                part2 += r.nextInt(part2);
                sb.append(part1).append(part2);

                LogMgr.e("DeviceUtils", "创建一个新的唯一标识：" + sb.toString());
                KwLog.log("DeviceUtils", "sendAppLog"
                        + AppLog.LogType.Install);
                writeDeviceId(sb.toString());
                deviceId = sb.toString();
            }
            return deviceId;
        }

        return null;
    }

    /**
     * Copies the stored id into deviceId and DEVICE_ID. When none is stored, newDeviceCreated is
     * set even if createDeviceId returns null outside the main process.
     */
    private static void readDeviceId() {
        String sId = MultiProcessSp.getString("appconfig", "ThisDeviceID", "");
        KwLog.log("DeviceUtils",
                "readDeviceId id: " );
        if (TextUtils.isEmpty(sId)) {
            deviceId = createDeviceId();
            newDeviceCreated = true;
        } else {
            deviceId = sId;
        }
        DEVICE_ID = deviceId;
    }

    /**
     * Only the main process may derive and store the code. It fills an empty value from the car
     * VIN, adds the channel prefix, and swaps the default VIN for the current car VIN. Other
     * processes keep the stored value unchanged.
     */
    public static void syncVinCode() {
        // 从配置中读取
        String vinCode = MultiProcessSp.getString("appconfig", "kuwo_vincode",
                "");

        if (App.getInstance().isMainProcess()) {

            if (TextUtils.isEmpty(vinCode)) {
                LogMgr.e("DeviceUtils", "主进程，读取vincode");
                // 从车联网读取
                vinCode = App.getInstance().getCarVinCode();

            }
            // 从车联网读取
            String defaultVinCode = App.getInstance().getDefaultCarVinCode(); // 不包含前缀
            String prefix = KwBuildConfig.getChannel();


            // With channel "demo" and VIN "X1", the stored value becomes "demo_X1". A code that
            // already starts with the channel text is kept as is, even without the underscore.
            if (!TextUtils.isEmpty(vinCode)) {
                LogMgr.e("DeviceUtils", "vinCode 为：" + vinCode);
                // 如果不是，添加前缀
                if (!vinCode.startsWith(prefix)) {
                    vinCode = prefix + "_" + vinCode;
                }
                // A stored default VIN is replaced by the car VIN from App, so a real code can
                // take its place on a later run.
                if (vinCode.equals(prefix + "_" + defaultVinCode)) {
                    vinCode = prefix + "_" + App.getInstance().getCarVinCode();
                    LogMgr.e("DeviceUtils", "更新默认值后为：" + vinCode);
                }
                LogMgr.e("DeviceUtils", "添加前缀之后vinCode 为：" + vinCode);
                MultiProcessSp.putString("appconfig", "kuwo_vincode", vinCode, false);
            }

        }
        // Outside the main process this is the stored value as read, possibly "".
        DeviceUtils.vinCode = vinCode;
    }

    public static void writeDeviceId(String sId) {
        LogMgr.e("DeviceUtils", "writeDeviceId: " + sId);
        MultiProcessSp.putString("appconfig", "ThisDeviceID", sId, false);
    }

    public static void init(Context ctx) {
        initDeviceInfo(ctx);
    }

    public static void initPackageInfo(Context ctx) {
        initDeviceInfo(ctx);
    }

    public static void initScreenInfo(Activity act) {
        recordScreenMetrics(act);
    }

    public static void initUIPart(Activity act) {
        recordScreenMetrics(act);
    }

    /** The id the logs and requests name this device by: the stored device id, else the android id. */
    public static String getUniqueId() {
        // Because getDeviceId returns the VIN code, the android id is used only when no VIN code
        // is known.
        String id = getDeviceId();
        return TextUtils.isEmpty(id) ? getAndroidId() : id;
    }

    public static String getDevId() {
        return getUniqueId();
    }

    public static String getUuid() {
        return getAndroidId();
    }

    public static String getClientUid() {
        return getAppUid();
    }

    public static void syncAppUid() {
        fetchAppUid();
    }

    public static String getCpuModel() {
        return readCpuModel();
    }

    public static void loadVinCode() {
        syncVinCode();
    }

    public static void saveDeviceId(String id) {
        writeDeviceId(id);
    }

    public static boolean isNewDeviceFlag() {
        return isNewDevice();
    }

    /** Whether the app runs against the test servers. */
    public static boolean isTestEnv() {
        return App.getInstance() != null && App.getInstance().isDebugServer();
    }

    public static String getPackageSign() {
        return signatureSha1;
    }

    /** Whether the package carries the official signature. */
    public static boolean checkPackageSign() {
        return OFFICIAL_SIGN != null && OFFICIAL_SIGN.equalsIgnoreCase(signatureSha1);
    }

    /** A random text made once per install and kept, used to salt local data. */
    public static String getRandomSuffix() {
        // Uses the first eight hex characters of a new UUID, stored so later calls and other
        // processes return the same suffix.
        String suffix = MultiProcessSp.getString("appconfig", "random_suffix", null);
        if (TextUtils.isEmpty(suffix)) {
            suffix = generateUuid().substring(0, 8);
            MultiProcessSp.putString("appconfig", "random_suffix", suffix, false);
        }
        return suffix;
    }

    /** Eight bytes taken from the android id, the key of data kept for this device. */
    public static byte[] getDeviceKey() {
        // Copies at most eight bytes of the android id in the platform default charset; a shorter
        // id leaves the remaining bytes of the array untouched.
        byte[] key = new byte[8];
        byte[] id = getAndroidId().getBytes();
        for (int i = 0; i < key.length && i < id.length; i++) {
            key[i] = id[i];
        }
        return key;
    }

    public static String getKsingSecretKey() {
        // Turns the eight key bytes back into text with the platform default charset.
        return new String(getDeviceKey());
    }

    /** Short device sign the login pages get: the short id of this install. */
    public static String getSx() {
        return getShortId();
    }

    public static String getDeviceCode() {
        return getUniqueId();
    }

    public static String getCid() {
        return CHANNEL;
    }

    public static String getKid() {
        return getAndroidId();
    }

    /** Name of the SIM operator, "" when there is none. */
    public static String getOperator(Context context) {
        // Returns "" when the telephony service or the operator name is null.
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static boolean isVertical() {
        // Uses the orientation-dependent width and height, so it is false before
        // recordScreenMetrics runs, when both are 0.
        return HEIGHT > WIDTH;
    }

    /** A screen narrower than 800 pixels on its short side. */
    public static boolean isMiniScreen() {
        // False before recordScreenMetrics runs, because screenShortSide is still 0.
        return screenShortSide > 0 && screenShortSide < 800;
    }

    /** The screen is as wide as the display (no split screen). */
    public static boolean isFullScreen() {
        // Compares the larger of the current width and height with the recorded long side. Both
        // come from the same recordScreenMetrics call, so it holds whenever metrics are set.
        return screenLongSide > 0 && Math.max(WIDTH, HEIGHT) >= screenLongSide;
    }

    public static boolean isLimitedDevice() {
        return isLowMemory;
    }

    public static boolean isNewInstall() {
        // True when the install version changed or this run created the device id.
        return versionChanged || newDeviceCreated;
    }

    public static boolean isVinSupported() {
        return useVinCodeAsId();
    }
}
