/*
 * Keeps one process-wide registry of JSON config files, keyed by file name, and answers lookups
 * from it once initialized. init prepares VersionManager for a channel, then loadConfig collects
 * file names from the cloud and test directories on disk and from an assets directory. It wraps
 * each name in a TemplateJsonConfig and runs every config's init on the high-priority thread pool
 * while the caller blocks until all have run. The getters return null, an empty string or the
 * caller's default until mInited is set, which happens only after that wait ends. reloadAllConfig
 * rebuilds the whole map; reloadConfig re-runs init for one existing entry on the calling thread.
 */
package com.tencent.taes.cloudres.configmgr;

import android.text.TextUtils;

import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;
import com.tencent.taes.cloudres.tools.ThreadPool;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置管理类，配置文件内部格式必须为json格式
 */
public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();

    /**
     * Guards mInitCount and is the monitor that pool tasks notify and initConfigs waits on.
     */
    private static final Object mInitLock = new Object();

    /* 所有配置的配置文件名key，配置对象value */
    private Map<String, JsonConfig> mConfigMap = new ConcurrentHashMap<>();

    /* 标记是否完成过初始化 */
    private volatile boolean mInited = false;

    /* 已开始执行的初始化任务数量，initConfigs据此等待所有任务完成，每个任务开始时会加此字段的值 */
    private int mInitCount = 0;

    /**
     * Holder idiom: sInstance is created by class initialization on the first getInstance call,
     * which the JVM runs only once.
     */
    private static class LazyHolder {
        private static final ConfigManager sInstance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * 对所有配置文件执行初始化操作
     */
    private void initAsync(Map<String, JsonConfig> configMap) {
        // Each entry becomes its own pool task, and the task increments the count and runs
        // config.init() inside the same lock, so a waiter that wakes sees a config counted only
        // after its init has returned or thrown.
        Set<Map.Entry<String, JsonConfig>> entries = configMap.entrySet();
        for (Map.Entry<String, JsonConfig> entry : entries) {
            final JsonConfig config = entry.getValue();
            ThreadPool.runHighPriorityTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (mInitLock) {
                        try {
                            mInitCount++;
                            // An Exception from init is logged and the task still counts and
                            // notifies, so one unparseable file does not leave initConfigs
                            // waiting.
                            config.init();
                        } catch (Exception e) {
                            LogUtils.e(TAG, "init exception:", e);
                        }
                        LogUtils.d(TAG, "notify mInitCount : " + mInitCount);
                        // Wakes the thread waiting in initConfigs, which rechecks the count;
                        // because initConfigs is synchronized on this instance, at most one thread
                        // waits on mInitLock at a time.
                        mInitLock.notify();
                    }
                }
            });
        }
    }

    /**
     * 初始化所有配置文件，在线程池中加载并等待全部完成
     */
    private synchronized void initConfigs(Map<String, JsonConfig> configMap) {
        LogUtils.d(TAG, "initConfigs start " + System.currentTimeMillis());
        // The target is fixed from the map size before any task starts, e.g. two configs mean
        // waiting until two tasks have counted; an empty map gives 0 and the wait loop is skipped.
        final int sumCount = configMap.size();
        // Reset so that counts left from an earlier load, such as one started by reloadAllConfig,
        // cannot end this wait early.
        mInitCount = 0;
        initAsync(configMap);

        synchronized (mInitLock) {
            // The condition is rechecked after every wake, which also covers spurious wakeups; an
            // interrupt is only logged and the loop keeps waiting.
            while (mInitCount < sumCount) {
                LogUtils.d(TAG, "mInitCount : " + mInitCount + ", sumCount : " + sumCount);
                try {
                    mInitLock.wait();
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }
        }

        LogUtils.d(TAG, "initConfigs finish " + System.currentTimeMillis());
    }

    /**
     * 根据文件名构建出配置文件Map
     * 
     * @param names 文件名
     * @return 文件名到配置对象的Map
     */
    private Map<String, JsonConfig> buildConfigMap(Set<String> names) {
        Map<String, JsonConfig> configMap = new HashMap<>();
        for (String filename : names) {
            LogUtils.d(TAG, "filename:" + filename);
            // TextUtils.isEmpty is true for both null and "", so such names get no config.
            if (TextUtils.isEmpty(filename)) {
                continue;
            }

            configMap.put(filename, new TemplateJsonConfig(filename));
        }

        return configMap;
    }

    /**
     * 查找该文件下所有文件名返回
     *
     * @param path 文件路径
     * @return 文件名
     */
    private Set<String> findConfigFiles(String path) {
        File dir= new File(path);
        File[] files = dir.listFiles();
        Set<String> names = new HashSet<>();

        // File.listFiles returns null when the path is not a readable directory, so a missing
        // directory simply contributes no names.
        if (files == null) {
            return names;
        }

        for (int i = 0; i < files.length; i++) {
            // Subdirectories are skipped and only bare names are kept, so a file with the same
            // name in several directories ends up as one entry.
            if (files[i] == null || !files[i].isFile()) {
                continue;
            }

            names.add(files[i].getName());
        }

        return names;
    }
    /**
     * 查找assets下某个目录的所有文件名
     *
     * @param path assets下的目录
     * @return 文件名
     */
    private Set<String> findAssetsConfigFiles(String path) {
        Set<String> names = new HashSet<>();

        String[] filenames = FileUtils.listAssetsPath(ApplicationHelper.getContext(), path);
        if (filenames.length > 0) {
            names.addAll(Arrays.asList(filenames));
        }

        return names;
    }

    /**
     * 得到ConfigManager内部所保存的配置对象
     *
     * @param configFileName 配置文件名
     * @return 配置文件的解析对象，若ConfigManager未初始化完毕或找不到指定文件名的配置，都返回null。
     */
    public JsonConfig getConfig(String configFileName) {
        // Before init completes this returns null even if the map already holds entries from a
        // load in progress.
        if (!mInited) {
            LogUtils.e(TAG, "call getJsonConfig before init, configFileName = "
                    + configFileName);
            return null;
        }

        JsonConfig config = mConfigMap.get(configFileName);
        if (config == null) {
            LogUtils.e(TAG, "configFile not found, configFileName = "
                    + configFileName);
            return null;
        }

        return config;
    }

    /**
     * 得到ConfigManager内部所保存的配置对象的内容字符串
     *
     * @param configFileName 配置文件名
     * @return 配置文件的内容，若ConfigManager未初始化完毕或找不到指定文件名的配置，都返回空字符串。
     */
    public String getConfigContentString (String configFileName) {
        if (!mInited) {
            LogUtils.e(TAG, "call getJsonConfig before init, configFileName = "
                    + configFileName);
            return "";
        }
        JsonConfig config = mConfigMap.get(configFileName);
        
        if (config == null) {
            LogUtils.e(TAG, "configFile not found, configFileName = "
                    + configFileName);
            return "";
        }

        return config.getConfigContentString();
    }

    /**
     * 得到ConfigManager内部所保存的配置对象的指定value值
     *
     * @param configFileName 配置文件名
     * @param key json数据中的键名
     * @return 配置文件里key对应的value，若ConfigManager未初始化完毕或找不到指定文件名的配置，都返回defaultValue。
     */
    public <T> T getConfigValue(String configFileName, String key, Class<T> clazz, T defaultValue) {
        if (!mInited) {
            LogUtils.e(TAG, "call getConfigValue before init, configFileName = "
                    + configFileName + " key = " + key);
            return defaultValue;
        }

        JsonConfig config = mConfigMap.get(configFileName);
        if (config == null) {
            LogUtils.e(TAG, "configFile not found, configFileName = "
                    + configFileName + " key = " + key);
            return defaultValue;
        }

        // This method only picks the config and supplies defaultValue for the not-initialized and
        // not-found cases; the lookup of key and conversion to clazz are left to the config.
        return config.getConfig(key, clazz, defaultValue);
    }

    /**
     * 查询是否存在指定文件名的下载文件
     *
     * @param configFileName 下载配置文件名
     * @return true表示存在
     */
    public boolean hasCloudFile(String configFileName) {
        boolean result = false;

        // No mInited check here, so before init the map is empty and the result is false.
        if (mConfigMap.containsKey(configFileName)) {
            BaseConfig cloudConfig = mConfigMap.get(configFileName);
            if (cloudConfig != null) {
                result = cloudConfig.hasCloudConfig();
            }
        }
        LogUtils.d(TAG, "hasCloudFile, configFileName = "
                + configFileName + " result = " + result);
        return result;
    }

    /**
     * 初始化配置管理器，注意：只能初始化一次
     *
     * @param channel 渠道号
     */
    public synchronized void init(String channel) {
        // Repeat calls return at once; being synchronized, concurrent first calls also run the
        // setup only once.
        if (mInited) {
            return;
        }

        // Must come first, since loadConfig reads all three directory paths from VersionManager's
        // path holder.
        VersionManager.getInstance().init(channel);

        loadConfig();

        // Set only after initConfigs returns, so the getters start answering only once every
        // config's init has run or thrown.
        mInited = true;

        LogUtils.d(TAG, "ConfigManager init finish, channel = " + channel);
    }

    private void loadConfig() {
        // The three sources are merged as a set of names: a.json in the cloud directory and in
        // assets plus b.json in the test directory give {a.json, b.json}, i.e. two configs.
        Set<String> names = findConfigFiles(VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath());
        names.addAll(findConfigFiles(VersionManager.getInstance().getConfigPathHolder().getTestConfigPath()));
        names.addAll(findAssetsConfigFiles(VersionManager.getInstance().getConfigPathHolder().getApkConfigPath()));

        // putAll keeps entries already in the map, and initConfigs then re-runs init on the whole
        // map, not just the new names.
        mConfigMap.putAll(buildConfigMap(names));

        initConfigs(mConfigMap);
    }

    /**
     * 强制重新加载所有的配置文件
     */
    public void reloadAllConfig() {
        LogUtils.d(TAG, "reloadAllConfig start");
        // Clearing first drops configs whose files are gone; mInited stays true, so getters called
        // before loadConfig finishes find no entry and return their fallbacks.
        mConfigMap.clear();
        loadConfig();
        LogUtils.d(TAG, "reloadAllConfig finish");

    }

    /**
     * 强制重新加载配置文件
     *
     * @param name 配置文件名，只有已存在的配置才会重新初始化
     */
    public void reloadConfig(String name) {
        // Only names already in the map are re-initialized; init runs on the caller's thread
        // without taking mInitLock, and unknown names just log a failure.
        if (mConfigMap != null && mConfigMap.containsKey(name)) {
            BaseConfig config = mConfigMap.get(name);
            if (config != null) {
                LogUtils.d(TAG, "reloadConfig success, configFileName = " + name);
                config.init();
                return;
            }
        }

        LogUtils.d(TAG, "reloadConfig failed, configFileName = " + name);
    }
}
