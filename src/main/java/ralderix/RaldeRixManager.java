/*
 * Implements the effect API on top of a native sound engine. init queues a background run that
 * checks or unpacks the bundled engine files, registers SDK callbacks and points the engine at its
 * directory. Initialization counts as done only when the engine returns a non-empty recommendation
 * list. The effect id and type, the ultimate-sound flag and the lossless-saving flag live in the
 * multi-process preferences file "sec_super_sound" and are pushed to the play proxy when one
 * exists. openUltimateSound closes lossless saving and any selected effect, openSqSound closes
 * ultimate sound, and setRaldeRix refuses while ultimate sound is on.
 */
package ralderix;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import app.log.LogManager;
import app.log.LogUtil;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.ZipUtils;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.service.AbsPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.ralderix.RaldeRixEffectBean;

import com.tencent.qqmusic.ralderix.SSRecommendItem;
import com.tencent.qqmusic.ralderix.RaldeRixConfigure;
import com.tencent.qqmusic.ralderix.RaldeRixJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 银河音效管理
 */
public class RaldeRixManager implements RaldeRixApi {

    private static final String TAG = "RaldeRixMgr";

    private HashSet<Integer> supportedIds;
    private HashSet<Integer> ultimateIds;

    private static final String KRecommendJsonBase = "recommendbase.json";
    private static final String KRecommendJsonBase_Zh = "recommendbase_zh.json";
    private static final String KRecommendJsonDisplay = "recommenddisplay.json";

    /**
     * Preference key holding the unpacked package version. checkCachedFiles discards the files
     * when it is below RALDERIX_VERSION, and runInit writes it after a successful copy.
     */
    private static final String RaldeRixVerStr = "RaldeRixVersion";
    /**
     * Name of both the bundled asset and its copy in the home directory, which copyAssetZip
     * unpacks.
     */
    private static final String RALDERIX_ZIP_FILE_NAME = "KwRaldeRixV3.zip";
    private static final int RALDERIX_VERSION = 3;

    private List<KwRaldeRixItem> recommendList = null;
    private List<KwRaldeRixItem> cachedList = null;
    private List<Object> extraList = null;

    private SparseArray<List<KwRaldeRixItem>> itemCache = new SparseArray<>();

    private volatile boolean initialized = false; //是否已初始化成功
    private volatile boolean initializing = false; //是否正在初始化中， 任意时刻，保证只有一个设置在初始化
    /**
     * Counts init calls that queued a background run; init stops at 3, and only refresh resets it
     * to 0.
     */
    private int initAttempts;

    public RaldeRixManager() {
        supportedIds = new HashSet<>(Arrays.asList(1, 7, 8, 9, 10, 11, 12, 13, 15, 17, 18, 600, 601, 602, 808));
        ultimateIds = new HashSet<>(Arrays.asList(604, 603, 8, 18, 15, 17, 11));
        initAttempts = 0;
    }

    /**
     * This and the other SDK hooks below write their arguments to the log; initSdk registers them
     * with the engine.
     */
    private RaldeRixConfigure.UniteHttpRequest uniteHttpRequest = new RaldeRixConfigure.UniteHttpRequest() {
        @Override
        public void requestUnite(String s, String s1, String s2, RaldeRixConfigure.UniteHTTPRequestCallback uniteHTTPRequestCallback) {
            LogManager.info(TAG, "requestUnite " + s + " " + s1 + " " + s1);
        }
    };

    private RaldeRixConfigure.HTTPRequest httpRequest = new RaldeRixConfigure.HTTPRequest() {
        @Override
        public void request(int i, String s, String s1, RaldeRixConfigure.HTTPRequestCallback httpRequestCallback) {
            LogManager.info(TAG, "request " + s + " " + s1 + " " + s1);
        }
    };

    private RaldeRixConfigure.SetEffectCallback effectCallback = new RaldeRixConfigure.SetEffectCallback() {
        @Override
        public void onSetEffectCallback(int i, int i1, int i2) {
            LogManager.info(TAG, "onSetEffectCallback " + i + " " + i1 + " " + i2);
        }
    };

    private RaldeRixConfigure.Downloader downloader = new RaldeRixConfigure.Downloader() {
        @Override
        public void download(String s, String s1, RaldeRixConfigure.DownloaderCallback downloaderCallback) {
            LogManager.info(TAG, "download " + s + " " + s1 + " " + s1);
        }
    };

    private RaldeRixConfigure.CommonNotify commonNotify = null;
    /**
     * Routes the engine's four log levels to the app log, with critical and error both going to
     * the error level.
     */
    private RaldeRixConfigure.RaldeRixLog raldeRixLog = new RaldeRixConfigure.RaldeRixLog() {
        @Override
        public void RaldeRixCriticalLog(String s) {
            LogManager.error(TAG, "s:" + s);
        }

        @Override
        public void RaldeRixErrorLog(String s) {
            LogManager.error(TAG, "s:" + s);
        }

        @Override
        public void RaldeRixDebugLog(String s) {
            LogManager.debug(TAG, "s:" + s);
        }

        @Override
        public void RaldeRixInfoLog(String s) {
            LogManager.info(TAG, "s:" + s);
        }
    };

    /**
     * Gives the engine key-value storage in the same preferences file that holds the effect id,
     * type and flags; deleteSP goes through setSP with a null value.
     */
    private RaldeRixConfigure.SPListener spListener = new RaldeRixConfigure.SPListener() {
        @Override
        public void deleteSP(String s) {
            setSP(s, null);
        }

        @Override
        public String getSP(String s) {
            return MultiProcessPrefs.getStringValue("sec_super_sound", s, null);
        }

        @Override
        public void setSP(String s, String s1) {
            MultiProcessPrefs.setStringValue("sec_super_sound", s, s1, false);
        }
    };

    @Override
    public void init() {
        // Guards run in order, and an attempt is counted only after all of them pass, so calls
        // rejected as unsupported, done or busy do not use up the three attempts. For example, the
        // third accepted call raises initAttempts to 3, and every later call returns at the fourth
        // guard until refresh resets it.
        if (!isSupported()) {
            LogUtil.logWarn(TAG, "版本不支持，无法使用银河音效");
            return;
        }

        if (isInitialized()) {
            LogManager.info(TAG, "已经初始化完成!");
            return;
        }

        if (initializing) {
            LogManager.info(TAG, "initing,请稍后再试!");
            return;
        }

        if (initAttempts >= 3) {
            LogManager.info(TAG, "[init] 已经" + initAttempts + "次了， 不要再挣扎了");
            return;
        }
        initAttempts++;
        // Set before queuing the job, so a second init arriving while the job waits in the pool
        // returns at the busy guard; runInit clears it.
        initializing = true;
        LogManager.info(TAG, "[init] 正在初始化! " + initAttempts);
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this::runInit);
    }

    private void runInit() {
        // Runs up to two passes per accepted init, so three accepted calls allow at most six
        // initSdk attempts. A pass uses the unpacked files when they check out and otherwise
        // copies and unpacks the bundled zip first. A pass whose recommendation list comes back
        // empty clears the cache, so the second pass copies again.
        for (int i = 0; i < 2; i++) {
            // 先判断里面的文件完整情况
            if (checkCachedFiles()) {
                initSdk();
            } else {
                long start = SystemClock.elapsedRealtime();
                boolean result = copyAssetZip();
                LogManager.info(TAG, "[init] copyFile: " + result + ", cost: " + (SystemClock.elapsedRealtime() - start));
                if (result) {
                    // 复制成功在初始化
                    if (App.getInstance().isMainProcess()) {
                        // Only the main process writes the version key; a copy made in another
                        // process leaves it as it was.
                        MultiProcessPrefs.setIntValue("sec_super_sound", RaldeRixVerStr, RALDERIX_VERSION, false);
                    }
                    initSdk();
                }
            }
            if (isInitialized()) {
                break;
            } else {
                LogManager.warn(TAG, "[init] 初始化失败，重试 " + i);
            }
        }
        // Cleared after the passes whatever the outcome, so a later init or refresh can start
        // again.
        initializing = false;
        LogManager.info(TAG, "[init] 初始化完成: " + isInitialized());
    }

    /**
     * Returns at once if already initialized. Callbacks are registered and ralderix_register_func
     * is called before the engine paths are set. initialized becomes true only for a non-empty
     * recommendation list, while a null or empty list deletes the unpacked directory and the
     * copied zip. Missing recommendation files or any Throwable leave initialized false without
     * deleting files.
     */
    private void initSdk() {
        LogManager.info(TAG, "[_init]: " + isInitialized());
        if (isInitialized()) {
            return;
        }
        try {
            // 注册 SDK 回调
            RaldeRixConfigure.setSPListener(spListener);
            RaldeRixConfigure.setRaldeRixLog(raldeRixLog);
            RaldeRixConfigure.setCommonNotify(commonNotify);
            RaldeRixConfigure.setDownloader(downloader);
            RaldeRixConfigure.setEffectCallback(effectCallback);
            RaldeRixConfigure.setHTTPRequest(httpRequest);
            RaldeRixConfigure.setUniteHTTPRequest(uniteHttpRequest);
            RaldeRixJni.ralderix_register_func();

            // srcPath 与 dataPath 使用同一目录
            String sRaldeRixRoot = DirectoryUtils.getDirectory(22);
            if (checkRecommendFiles(sRaldeRixRoot)) {
                boolean initPathResult = RaldeRixJni.ralderix_init_path(sRaldeRixRoot, sRaldeRixRoot);
                // The native init result is only logged; success is judged by the recommendation
                // list below.
                int ssInit = RaldeRixJniUtils.initRaldeRixJni();
                LogManager.info(TAG, "[_init] initPathResult : " + initPathResult + ", ssInit : " + ssInit);
                List<KwRaldeRixItem> itemList = getRecommendList();
                if (itemList != null && !itemList.isEmpty()) {
                    initialized = true;
                    LogManager.info(TAG, "[_init] 初始化成功");
                } else {
                    clearCache();
                    LogManager.warn(TAG, "[_init] 初始化失败");
                }
            }
        } catch (Throwable e) {
            LogManager.errorWithThrowable(TAG, "[_init] error", e);
        }
    }

    /**
     * rootPath is joined to the folder names with no separator, so it must end with one for the
     * paths to land inside it. The check passes only when recommendbase has no
     * recommendbase_zh.json, at least one .aep file and a recommendbase.json, and recommenddisplay
     * has a recommenddisplay.json. A missing folder makes list return null, which fails the check.
     */
    private boolean checkRecommendFiles(String rootPath) {
        File base = new File(rootPath + "recommendbase");
        File display = new File(rootPath + "recommenddisplay");
        String[] list = base.list((dir, name) -> isZhJsonFile(dir, name));
        if (list != null && list.length > 0) {
            // 存在 recommendbase_zh.json 视为目录非法
            LogManager.info(TAG, "checkRecommendFileExist recommendbase_zh.json 目录非法");
            return false;
        }
        list = base.list((dir, name) -> isAepFile(dir, name));
        String[] list2 = base.list((dir, name) -> isBaseJsonFile(dir, name));
        String[] list3 = display.list((dir, name) -> isDisplayJsonFile(dir, name));
        if (list == null || list.length <= 0 || list2 == null || list2.length <= 0 || list3 == null || list3.length <= 0) {
            LogManager.info(TAG, "checkRecommendFileExist : " + display.getAbsolutePath() + "不存在或者没有子文件");
            LogManager.info(TAG, "checkRecommendFileExist : " + base.getAbsolutePath() + "不存在或者没有子文件");
            return false;
        }
        return true;
    }

    /**
     * A stored version below RALDERIX_VERSION, or the default 0 before the first unpack, deletes
     * both the unpacked directory and the copied zip, which forces a fresh copy.
     */
    private boolean checkCachedFiles() {
        // 本地是否有文件
        String srcPath = DirectoryUtils.getDirectory(22);
        String srcHomePath = DirectoryUtils.getDirectory(36);
        File raw = new File(srcPath);
        String[] list = raw.list();
        int ssVer = MultiProcessPrefs.getIntValue("sec_super_sound", RaldeRixVerStr, 0);
        if (ssVer < RALDERIX_VERSION) { //说明需要更新了， 删除源文件
            FileUtils.deleteFile(srcPath);
            FileUtils.deleteFile(srcHomePath + RALDERIX_ZIP_FILE_NAME);
            LogManager.info(TAG, "deleteFile: " + srcPath);
            LogManager.info(TAG, "deleteFile: " + srcHomePath + RALDERIX_ZIP_FILE_NAME);
            return false;
        }
        // With the version current, a missing required file or a recommendbase_zh.json deletes
        // only the unpacked directory. The copied zip stays, and the next copy writes over it.
        if (!checkRecommendFiles(srcPath)) {
            //如果里面文件少了
            FileUtils.deleteFile(srcPath);
            LogManager.info(TAG, "deleteFile: " + srcPath);
            return false;
        }
        return true;
    }

    /**
     * Streams the bundled asset in 10240-byte chunks to the home directory, closes both streams
     * and then unpacks the copy there. It returns true only when the unzip call completes without
     * throwing, and without the asset nothing is written and it returns false.
     */
    private boolean copyAssetZip() {
        InputStream inStream = null;
        boolean result = false;
        int byteReads;
        try {
            inStream = App.getApplication().getAssets().open(RALDERIX_ZIP_FILE_NAME);
        } catch (IOException e) {
            LogManager.errorWithThrowable(TAG, " m:copyFile1", e);
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, " m:copyFile2", e);
        }

        if (inStream != null) {
            byte[] buffer = new byte[10240];
            String dest = DirectoryUtils.getDirectory(36);
            LogManager.info(TAG, "copyFile KwDir_Home:" + dest);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dest + RALDERIX_ZIP_FILE_NAME);
            } catch (IOException e) {
                LogManager.errorWithThrowable(TAG, " m:copyFile3", e);
            }

            if (out != null) {
                try {
                    while ((byteReads = inStream.read(buffer)) != -1) {
                        out.write(buffer, 0, byteReads);
                    }
                } catch (IOException e) {
                    LogManager.errorWithThrowable(TAG, " m:copyFile4", e);
                }
                try {
                    out.close();
                } catch (Exception e) {
                    LogManager.errorWithThrowable(TAG, " m:copyFile5", e);
                }
            }
            try {
                inStream.close();
            } catch (Exception e) {
                LogManager.errorWithThrowable(TAG, " m:copyFile6", e);
            }

            File assetZip = new File(dest, RALDERIX_ZIP_FILE_NAME);
            if (assetZip.exists()) {
                try {
                    LogManager.info(TAG, "unCompress " + dest);
                    ZipUtils.unzip(assetZip.getAbsolutePath(), dest);
                    result = true;
                } catch (Exception e) {
                    LogManager.errorWithThrowable(TAG, " m:copyFile7", e);
                }
            }
        }
        return result;
    }

    /**
     * Deletes what checkCachedFiles looks for, so the next pass fails that check and copies the
     * zip again.
     */
    private static void clearCache() {
        final String srcPath = DirectoryUtils.getDirectory(22);
        final String srcHomePath = DirectoryUtils.getDirectory(36);

        FileUtils.deleteFile(srcPath);
        FileUtils.deleteFile(srcHomePath + RALDERIX_ZIP_FILE_NAME);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The engine's files live under the cache directory: after it moves, they are checked there
     * again and, when missing, unpacked and loaded anew.
     */
    @Override
    public void refresh() {
        // Skipped while a run is in progress. On the pool thread, a failed file check resets
        // initialized and the attempt count so the init that follows is accepted.
        if (!isSupported() || initializing) {
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, () -> {
            if (!checkCachedFiles()) {
                initialized = false;
                initAttempts = 0;
                init();
            }
        });
    }

    @Override
    public List<KwRaldeRixItem> getRecommendList() {
        if (!isSupported()) {
            LogUtil.logWarn(TAG, "版本不支持，无法使用银河音效");
            return null;
        }

        // A non-empty list, once built, is returned on later calls without asking the engine
        // again; a null or empty result is rebuilt on each call.
        if (recommendList != null && !recommendList.isEmpty()) {
            return recommendList;
        }

        SSRecommendItem[] itemList = RaldeRixJniUtils.getRecommendItems();
        if (itemList == null) {
            LogManager.warn(TAG, "[getRecommend] ssRecommendItems is null");
        }
        int count = itemList == null ? 0 : itemList.length;
        LogManager.warn(TAG, "[getRecommend] ssRecommendItems size : " + count);

        // The list stays null when the engine returns nothing and stays empty when every item has
        // id 809; either outcome leaves initSdk unsuccessful.
        if (count > 0) {
            FeatureUtils.getCpuAbi();
            FeatureUtils.getCpuAbi();
            AppConfig.getHardwareAudioType();
            recommendList = new ArrayList<>();
            for (SSRecommendItem ssRecommendItem : itemList) {
                // id 为 809 的音效不展示
                if (ssRecommendItem.id == 809) {
                    continue;
                }
                KwRaldeRixItem blockAudioItem =
                        new KwRaldeRixItem();
                blockAudioItem.id = ssRecommendItem.id;
                blockAudioItem.name = ssRecommendItem.name;
                blockAudioItem.desc = ssRecommendItem.description;
                blockAudioItem.typeId = ssRecommendItem.type;
                blockAudioItem.iconUrl = ssRecommendItem.showIcon;
                blockAudioItem.imageUrl = ssRecommendItem.shareImageLink;
                recommendList.add(blockAudioItem);
            }
        }

        return recommendList;

    }

    @Override
    public int setRaldeRix(int type, int id) {
        // Checks run in order and return the first failing code: -106 when unsupported, -104 when
        // not exempt and the VIP refresh fails, -107 when ultimate sound is on, and -108 for the
        // three excluded qualities. Past them the result is -99 if the effect is not saved, -109
        // when there is no play proxy, and the proxy's result otherwise. For example, with
        // ultimate sound on and an excluded quality, the caller gets -107.
        LogManager.info(TAG, "银河音效 setRaldeRix--------------- type:" + type + " id:" + id);
        if (!isSupported()) {
            LogManager.error(TAG, "银河音效： 版本不支持，无法使用银河音效");
            return -106;
        }

        if (!AppConfig.isVipExempt()) {
            if (!UserInfoHelper.refreshVipInfo()) {
                LogManager.error(TAG, "银河音效： 非车载VIP，无法使用银河音效");
                return -104;
            }
        }

        // 至臻音效和银河音效之间互斥
        if (isUltimateSoundOn()) {
            LogManager.error(TAG, "银河音效： 银河音效需要先关掉 至臻音效");
            return -107;
        }

        // 获取音质
        int network = ServiceHub.getNetworkInfo().getCurrentQuality();
        if (network == MusicQuality.ZPGA501.ordinal()
                || network == MusicQuality.ZPLY.ordinal()
                || network == MusicQuality.DB.ordinal()
        ) {
            // 统一提示，不做区分
            LogManager.error(TAG, "银河音效：至臻 杜比 音质 不能和银河音效共用");
            return -108;
        }

        int result = -99;
        // The id and type are stored before saving and applying, so they remain stored even when
        // the call returns -99 or -109.
        MultiProcessPrefs.setIntValue("sec_super_sound", "key_effect_id", id, false);
        MultiProcessPrefs.setIntValue("sec_super_sound", "key_effect_type", type, false);

        RaldeRixEffectBean raldeRixEffectBean = new RaldeRixEffectBean();
        raldeRixEffectBean.setEffectId(id);
        raldeRixEffectBean.setEffectType(type);

        if (ServiceHub.getLifecycleMgr().saveEffect(raldeRixEffectBean)) {
            AbsPlayProxy proxy = MainService.getPlayProxy();
            if (proxy != null) {
                result = proxy.setEffect(raldeRixEffectBean);
            } else {
                result = -109;
            }
        }
        // The play control takes the new effect type even when applying fails.
        ServiceHub.getNetworkInfo().updateRaldeRixType();

        return result;
    }

    @Override
    public boolean openSqSound() {
        // Fails on the ABI or membership check without changing any state. Otherwise it returns
        // the result of writing the flag, and unlike openUltimateSound it tells no play proxy.
        if (!FeatureUtils.isAbiSupported(8)) {
            LogManager.error(TAG, "无损省流音效 仅支持arm");
            return false;
        }

        if (!UserInfoHelper.isMember()) {
            LogManager.error(TAG, "无损省流音效 openZPRaldeRix need superVip");
            return false;
        }

        // 先关掉至臻音效，保证至臻音效和无损省流互斥
        closeUltimateSound();

        return MultiProcessPrefs.setBoolValue("sec_super_sound", "key_sq_effect", true, false);
    }

    @Override
    public void closeUltimateSound() {
        LogManager.info(TAG, "closeUltimateSound---");
        // The flag is cleared first, so isUltimateSoundOn reports false even when no play proxy
        // exists to be told.
        MultiProcessPrefs.setBoolValue("sec_super_sound", "key_zp_effect", false, false);
        AbsPlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.closeUltimateSound();
        }
    }

    @Override
    public void closeRaldeRix() {
        LogManager.error("kuwolog", "closeRaldeRix---------------");
        if (!isSupported()) {
            LogUtil.logWarn(TAG, "版本不支持，无法使用银河音效");
            return;
        }
        // An id of 0 marks the effect as closed, which is what openUltimateSound tests with id >
        // 0. The stored type is kept, so the proxy receives the last type with id 0.
        int type = MultiProcessPrefs.getIntValue("sec_super_sound", "key_effect_type", 0);
        MultiProcessPrefs.setIntValue("sec_super_sound", "key_effect_id", 0, false);
        MultiProcessPrefs.setIntValue("sec_super_sound", "key_effect_type", type, false);

        ServiceHub.getLifecycleMgr().closeEffect();
        AbsPlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setRaldeRix(type, 0);
        }
        ServiceHub.getNetworkInfo().updateRaldeRixType();
    }

    @Override
    public Pair<Integer, Integer> getEffectInfo() {
        if (!isSupported()) {
            return null;
        }
        if (!UserInfoHelper.refreshVipInfo()) {
            return null;
        }
        IEffectBean effectBean = ServiceHub.getLifecycleMgr()
                .loadEffect();
        int effectId = 0;
        int quality = 0;
        if (effectBean instanceof RaldeRixEffectBean) {
            effectId = ((RaldeRixEffectBean) effectBean).getEffectId();
            quality = ((RaldeRixEffectBean) effectBean).getEffectType();
        }
        return new Pair<>(quality, effectId);
    }

    private static boolean isZhJsonFile(File dir, String name) {
        return KRecommendJsonBase_Zh.equalsIgnoreCase(name);
    }

    private static boolean isAepFile(File dir, String name) {
        return !TextUtils.isEmpty(name) && name.endsWith(".aep");
    }

    private static boolean isBaseJsonFile(File dir, String name) {
        return KRecommendJsonBase.equalsIgnoreCase(name);
    }

    private static boolean isDisplayJsonFile(File dir, String name) {
        return KRecommendJsonDisplay.equalsIgnoreCase(name);
    }

    @Override
    public boolean openUltimateSound() {
        // Refuses on the ABI or membership check without touching state. Otherwise it clears
        // lossless saving, closes a selected effect, sets the flag and tells the proxy if one
        // exists; the return value reflects only the flag write.
        if (!FeatureUtils.isAbiSupported(8)) {
            LogManager.error(TAG, "至臻2.0 仅支持arm");
            return false;
        }

        if (!UserInfoHelper.isMember()) {
            LogManager.error(TAG, "至臻2.0 openZPRaldeRix need superVip");
            return false;
        }

        // 先关掉 无损省流音效，保证无损省流和至臻音效互斥
        closeSqSound();

        // 先判断是否存在银河音效，需要关闭
        int id = MultiProcessPrefs.getIntValue("sec_super_sound", "key_effect_id", 0);
        // For example, a stored id of 601 triggers closeRaldeRix, which writes id 0 and sends the
        // proxy the kept type with id 0.
        if (id > 0) {
            LogManager.error(TAG, "至臻2.0 openZPRaldeRix need close effect");
            closeRaldeRix();
        }
        LogManager.info(TAG, "openUltimateSound--");
        boolean result = MultiProcessPrefs.setBoolValue("sec_super_sound", "key_zp_effect", true, false);

        final AbsPlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.openUltimateSound();
        }

        return result;
    }

    @Override
    public boolean isUltimateSoundOn() {
        return MultiProcessPrefs.getBoolValue("sec_super_sound", "key_zp_effect", false);
    }

    @Override
    public boolean isSupported() {
        // Delegates to the RaldeRixSupport singleton, which rechecks the CPU and device
        // configuration on every call.
        return RaldeRixSupport.INSTANCE.isSupported();
    }

    @Override
    public void closeSqSound() {
        MultiProcessPrefs.setBoolValue("sec_super_sound", "key_sq_effect", false, false);
    }


    @Override
    public boolean isSqSoundOn() {
        return MultiProcessPrefs.getBoolValue("sec_super_sound", "key_sq_effect", false);
    }

    @Override
    public boolean isAvailable() {
        // Adds to isSupported the same ABI check that openUltimateSound and openSqSound require.
        return isSupported() && FeatureUtils.isAbiSupported(8);
    }
}
