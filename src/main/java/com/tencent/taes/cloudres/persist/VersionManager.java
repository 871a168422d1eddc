/*
 * Tracks version records for config files and resource files from two sources: those bundled in
 * the APK assets and those stored under the app's internal files directory ("cloud"). init
 * resolves the storage paths, then loads each source's "versions" lists into a VersionsContainer
 * keyed by file name, deleting cloud files that were recorded under a different app version.
 * Readers query either container by name and get an empty string when nothing is recorded. Writers
 * get an Editor that works on a JSON deep copy of the cloud container; finish() swaps that copy in
 * and rewrites the cloud versions files.
 */
package com.tencent.taes.cloudres.persist;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.taes.cloudres.bean.ConfigListBean;
import com.tencent.taes.cloudres.bean.ResListBean;
import com.tencent.taes.cloudres.config.PathHolder;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;
import com.tencent.taes.cloudres.tools.FileUtils;
import com.tencent.taes.cloudres.tools.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description :  文件版本管理
 */

public class VersionManager {

    public static final String TAG = "VersionManager";

    /**
     * Asset JSON parsed into a PathHolder; only its test path is read from it, and that is mapped
     * onto external storage.
     */
    private static final String BASE_CONFIG_FILE_NAME = "cloud_res_path.json";
    /**
     * Name of the version list file, appended to each config and resource directory path.
     */
    private static final String VERSION_FILE_NAME = "versions";

    private static final String PATH_PUBLIC = "public";

    private PathHolder mPathHolder = new PathHolder();
    /**
     * Replaced as a whole by readCloudVersions and Editor.finish() rather than edited in place, so
     * a reader holding the old reference sees a consistent snapshot.
     */
    private VersionsContainer mCloudVersionsContainer = new VersionsContainer();
    private VersionsContainer mApkVersionsContainer = new VersionsContainer();
    /**
     * Set only as the last step of init, so a failure partway leaves init able to run again.
     */
    private volatile boolean isInited = false;
    private String mAppVersion = "";

    /**
     * Picks the first top-level asset entry whose name contains channelConfig and that has at
     * least one child; the match is a substring test in listing order. Example: channel "car" with
     * a non-empty "car_res" folder gives "car_res"; with no match, or only empty folders, it falls
     * back to "public".
     */
    private String getApkPath(String channelConfig) {
        String basePath = null;
        String[] listPath = FileUtils.listAssetsPath(ApplicationHelper.getContext(), "");
        for (String path : listPath) {
            if (path.contains(channelConfig)) {
                // 循环找到资源文件夹
                String[] subListFile = FileUtils.listAssetsPath(ApplicationHelper.getContext(), path);
                if (subListFile != null && subListFile.length > 0) {
                    basePath = path;
                    break;
                }
            }
        }
        return basePath == null ? PATH_PUBLIC : basePath;
    }

    private String getAppVersion() {
        return mAppVersion;
    }

    public static VersionManager getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Above API 28 the head is the app-specific Documents directory; otherwise it is the external
     * storage root.
     */
    private String getRealSdcardPath(String sdcardPath) {
        String realPathHead;
        if (Build.VERSION.SDK_INT > 28) {
            File sdcardDir = ApplicationHelper.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            realPathHead = sdcardDir != null ? sdcardDir.getAbsolutePath() : "";
        } else {
            realPathHead = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // A null Documents dir gives an empty head, which becomes "/" here.
        realPathHead = realPathHead.endsWith("/") ? realPathHead : (realPathHead + "/");
        // Example: head "/storage/emulated/0/" turns both "/sdcard/test/" and "test/" into
        // "/storage/emulated/0/test/". replace() swaps every "/sdcard/" in the string, not only a
        // leading one.
        sdcardPath = sdcardPath.startsWith("/sdcard/") ? sdcardPath.replace("/sdcard/", realPathHead) : (realPathHead + sdcardPath);
        return sdcardPath;
    }

    private void initConfigPath(String channel) {
        String basePathConfig = FileUtils.readAssetsString(ApplicationHelper.getContext(), BASE_CONFIG_FILE_NAME);
        // When the asset is missing or empty, mPathHolder keeps its current values and only the
        // log runs.
        if (!TextUtils.isEmpty(basePathConfig)) {
            PathHolder pathHolder = GsonUtils.fromJson(basePathConfig, PathHolder.class);
            // Cloud files live in internal storage, while the APK path stays relative to the
            // assets root.
            mPathHolder.setCloudPath(ApplicationHelper.getContext().getFilesDir().getPath() + "/");
            mPathHolder.setTestPath(getRealSdcardPath(pathHolder.getTestPath()));
            if (TextUtils.isEmpty(channel)) {
                mPathHolder.setApkPath(PATH_PUBLIC + "/");
            } else {
                mPathHolder.setApkPath(getApkPath(channel) + "/");
            }
        }
        LogUtils.d(TAG, "initConfigPath, channel = " + channel + " apkPath = " + mPathHolder.getApkPath());
    }

    private boolean isVersionMatched(String configAppVersion) {
        // TextUtils.equals treats two nulls as equal, so an entry with no recorded app version
        // matches only when mAppVersion is also null.
        return TextUtils.equals(mAppVersion, configAppVersion);
    }

    private void readApkVersions() {
        // Both lists are read from assets under the channel-specific APK path.
        String configVersion = FileUtils.readAssetsString(ApplicationHelper.getContext(), mPathHolder.getApkConfigPath() + VERSION_FILE_NAME, "utf-8");
        String resVersion = FileUtils.readAssetsString(ApplicationHelper.getContext(), mPathHolder.getApkResPath() + VERSION_FILE_NAME, "utf-8");
        // Both files must be non-empty; otherwise mApkVersionsContainer stays empty and every APK
        // version lookup returns "".
        if (!TextUtils.isEmpty(configVersion) && !TextUtils.isEmpty(resVersion)) {
            LogUtils.d(TAG, "readApkVersions, configVersion = " + configVersion + " resVersion = " + resVersion);
            List<ConfigListBean> configListBeans = GsonUtils.fromJson(configVersion, new TypeToken<ArrayList<ConfigListBean>>() {
            }.getType());
            List<ResListBean> resListBeans = GsonUtils.fromJson(resVersion, new TypeToken<ArrayList<ResListBean>>() {
            }.getType());
            mApkVersionsContainer = new VersionsContainer(configListBeans, resListBeans);
        }
    }

    private void readCloudVersions() {
        String configVersion = FileUtils.readFileString(mPathHolder.getCloudConfigPath() + VERSION_FILE_NAME, "utf-8");
        String resVersion = FileUtils.readFileString(mPathHolder.getCloudResPath() + VERSION_FILE_NAME, "utf-8");
        if (!TextUtils.isEmpty(configVersion) && !TextUtils.isEmpty(resVersion)) {
            LogUtils.d(TAG, "readCloudVersions, configVersion = " + configVersion + " resVersion = " + resVersion);
            List<ConfigListBean> configListBeans = GsonUtils.fromJson(configVersion, new TypeToken<ArrayList<ConfigListBean>>() {
            }.getType());
            List<ResListBean> resListBeans = GsonUtils.fromJson(resVersion, new TypeToken<ArrayList<ResListBean>>() {
            }.getType());
            List<ConfigListBean> newConfigList = new ArrayList<>();
            List<ResListBean> newResList = new ArrayList<>();
            // Entries written under another app version are dropped and their files deleted. The
            // versions files themselves are not rewritten here, only through Editor.finish().
            for (ConfigListBean bean : configListBeans) {
                if (isVersionMatched(bean.getAppVer())) {
                    newConfigList.add(bean);
                } else {
                    // 应用版本不匹配，直接删除当前cloud文件
                    LogUtils.d(TAG, bean.getConfigFileName() + " appVersion is not match, configAppVersion = " + bean.getAppVer() + " mAppVersion = " + mAppVersion + " delete cloud file");
                    FileUtils.deleteFile(mPathHolder.getCloudConfigPath() + bean.getConfigFileName());
                }
            }
            for (ResListBean bean : resListBeans) {
                if (isVersionMatched(bean.getAppVer())) {
                    newResList.add(bean);
                } else {
                    // 应用版本不匹配，直接删除当前cloud文件
                    LogUtils.d(TAG, bean.getResName() + " appVersion is not match, configAppVersion = " + bean.getAppVer() + " mAppVersion = " + mAppVersion + " delete cloud file");
                    FileUtils.deleteFile(mPathHolder.getCloudResPath() + bean.getResName());
                }
            }
            // Only entries stamped with the current app version enter the live cloud container.
            mCloudVersionsContainer = new VersionManager.VersionsContainer(newConfigList, newResList);
        }
    }

    private void writeCloudVersions() {
        // Writes map values as JSON arrays, the shape that readCloudVersions parses; element order
        // follows map iteration, not insertion.
        String configVersion = GsonUtils.toJson(new ArrayList<>(mCloudVersionsContainer.configVersionMap.values()));
        String resVersion = GsonUtils.toJson(new ArrayList<>(mCloudVersionsContainer.resVersionMap.values()));
        LogUtils.d(TAG, "writeCloudVersions, configVersion = " + configVersion + " resVersion = " + resVersion);
        FileUtils.writeFile(mPathHolder.getCloudConfigPath() + VERSION_FILE_NAME, configVersion);
        FileUtils.writeFile(mPathHolder.getCloudResPath() + VERSION_FILE_NAME, resVersion);
    }

    public Editor edit() {
        // Each Editor copies the container when created, so with two editors open the one that
        // finishes last overwrites the other's changes.
        return new Editor(mCloudVersionsContainer, this);
    }

    public String getApkConfigVersion(String configFileName) {
        String version = "";
        // Returns "" for an unknown name, which callers can compare as a plain string.
        if (mApkVersionsContainer != null && mApkVersionsContainer.getConfigVersionMap().containsKey(configFileName)) {
            version = mApkVersionsContainer.getConfigVersionMap().get(configFileName).getConfigFileVer();
        }
        LogUtils.d(TAG, "getApkConfigVersion name = " + configFileName + " version = " + version);
        return version;
    }

    public String getApkResVersion(String resFileName) {
        String version = "";
        if (mApkVersionsContainer != null && mApkVersionsContainer.getResVersionMap().containsKey(resFileName)) {
            version = mApkVersionsContainer.getResVersionMap().get(resFileName).getResVer();
        }
        LogUtils.d(TAG, "getApkResVersion name = " + resFileName + " version = " + version);
        return version;
    }

    public String getCloudConfigVersion(String configFileName) {
        String version = "";
        if (mCloudVersionsContainer != null && mCloudVersionsContainer.getConfigVersionMap().containsKey(configFileName)) {
            version = mCloudVersionsContainer.getConfigVersionMap().get(configFileName).getConfigFileVer();
        }
        LogUtils.d(TAG, "getCloudConfigVersion name = " + configFileName + " version = " + version);
        return version;
    }

    public List<ConfigListBean> getCloudConfigVersions() {
        // A new list is returned, but the beans in it are the container's own objects.
        List<ConfigListBean> cloudConfigBeans = new ArrayList<>();
        if (mCloudVersionsContainer != null && mCloudVersionsContainer.configVersionMap != null) {
            cloudConfigBeans.addAll(mCloudVersionsContainer.configVersionMap.values());
        }
        return cloudConfigBeans;
    }

    public String getCloudResVersion(String resFileName) {
        String version = "";
        if (mCloudVersionsContainer != null && mCloudVersionsContainer.getResVersionMap().containsKey(resFileName)) {
            version = mCloudVersionsContainer.getResVersionMap().get(resFileName).getResVer();
        }
        LogUtils.d(TAG, "getApkResVersion name = " + resFileName + " version = " + version);
        return version;
    }

    public List<ResListBean> getCloudResVersions() {
        List<ResListBean> cloudResBeans = new ArrayList<>();
        if (mCloudVersionsContainer != null && mCloudVersionsContainer.resVersionMap != null) {
            cloudResBeans.addAll(mCloudVersionsContainer.resVersionMap.values());
        }
        return cloudResBeans;
    }

    public PathHolder getConfigPathHolder() {
        // Callers receive a copy and cannot change the manager's paths.
        return mPathHolder.clone();
    }

    /**
     * The first call wins; later calls, even with another channel, return at once. Order matters:
     * mAppVersion must be set before readCloudVersions filters on it, and the paths before either
     * read.
     */
    public synchronized void init(String channel) {
        if (isInited) {
            return;
        }
        mAppVersion = ClientInfoCollector.getAppVersionName(ApplicationHelper.getContext());
        initConfigPath(channel);
        readCloudVersions();
        readApkVersions();
        isInited = true;
    }

    /**
     * Collects puts and removals on a private copy; nothing reaches the manager or disk until
     * finish().
     */
    public static class Editor {
        VersionsContainer versionsContainer = new VersionsContainer();
        VersionManager manager;
        /**
         * Set only when a put or removal actually took effect; finish() checks it.
         */
        boolean changed = false;

        public Editor(VersionsContainer versionsContainer, VersionManager manager) {
            // A Gson round trip gives a deep copy, so edits never touch the live container before
            // finish().
            this.versionsContainer = GsonUtils.fromJson(GsonUtils.toJson(versionsContainer), VersionsContainer.class);
            this.manager = manager;
        }

        public void finish() {
            if (changed) {
                // A second round trip hands the manager its own copy, so later calls on this
                // Editor after finish() do not alter the live container. Nothing is published or
                // written when no put or removal took effect.
                manager.mCloudVersionsContainer = GsonUtils.fromJson(GsonUtils.toJson(versionsContainer), VersionsContainer.class);
                manager.writeCloudVersions();
            }
        }

        public Editor putConfigVersion(ConfigListBean config) {
            if (versionsContainer != null && versionsContainer.configVersionMap != null) {
                // Stamps the current app version onto the caller's bean, so the entry survives the
                // version filter on the next init.
                config.setAppVer(manager.getAppVersion());
                // A name that already exists is replaced, with the newest bean kept.
                versionsContainer.configVersionMap.put(config.getConfigFileName(), config);
                changed = true;
            }
            return this;
        }

        public Editor putResVersion(ResListBean res) {
            if (versionsContainer != null && versionsContainer.resVersionMap != null) {
                res.setAppVer(manager.getAppVersion());
                versionsContainer.resVersionMap.put(res.getResName(), res);
                changed = true;
            }
            return this;
        }

        public Editor removeConfigVersion(String name) {
            if (versionsContainer != null && versionsContainer.configVersionMap != null) {
                // Removals mark the editor as changed, so finish() saves them even without a put.
                if (!TextUtils.isEmpty(name) && versionsContainer.configVersionMap.containsKey(name)) {
                    versionsContainer.configVersionMap.remove(name);
                    changed = true;
                }
            }
            return this;
        }

        public Editor removeResVersion(String name) {
            if (versionsContainer != null && versionsContainer.resVersionMap != null) {
                // A null or empty name, or one not present, leaves the editor unchanged.
                if (!TextUtils.isEmpty(name) && versionsContainer.resVersionMap.containsKey(name)) {
                    versionsContainer.resVersionMap.remove(name);
                    changed = true;
                }
            }
            return this;
        }
    }

    /**
     * Maps each config file name and resource name to its version bean; the Editor deep-copies it
     * through Gson, so its fields must stay serializable.
     */
    private static class VersionsContainer {
        private Map<String, ConfigListBean> configVersionMap = new ConcurrentHashMap<>();
        private Map<String, ResListBean> resVersionMap = new ConcurrentHashMap<>();

        public VersionsContainer() {
        }

        /**
         * If a name appears twice in a list, the later bean replaces the earlier one.
         */
        public VersionsContainer(List<ConfigListBean> configListBeans, List<ResListBean> resListBeans) {
            for (ConfigListBean bean : configListBeans) {
                configVersionMap.put(bean.getConfigFileName(), bean);
            }
            for (ResListBean bean : resListBeans) {
                resVersionMap.put(bean.getResName(), bean);
            }
        }

        public Map<String, ConfigListBean> getConfigVersionMap() {
            return configVersionMap;
        }

        public Map<String, ResListBean> getResVersionMap() {
            return resVersionMap;
        }

        public void setConfigVersionMap(Map<String, ConfigListBean> configVersionMap) {
            this.configVersionMap = configVersionMap;
        }

        public void setResVersionMap(Map<String, ResListBean> resVersionMap) {
            this.resVersionMap = resVersionMap;
        }
    }

    /**
     * The instance is built on first use of getInstance, and JVM class initialisation makes that
     * creation thread-safe without locking.
     */
    private static class LazyHolder {
        private static final VersionManager sInstance = new VersionManager();
    }
}
