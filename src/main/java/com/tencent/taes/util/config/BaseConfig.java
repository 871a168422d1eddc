/*
 * Base for file-backed configs. A subclass names its file, and init loads it from several layers
 * and passes the resulting JSON string, which may be null or empty, to onCfgFileLoaded. Layer
 * directories come from the config_path.json asset, read once into a shared holder when the class
 * loads. Replace mode takes the first non-empty layer in this order: test, cloud, cloud resource
 * manager, factory, second factory, bundled asset. Modify mode starts from the asset and merges
 * factory, resource manager, cloud and test on top, with later layers overwriting top-level keys.
 */
package com.tencent.taes.util.config;

import android.text.TextUtils;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.JSONBuilder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.boot.BootManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义了配置文件的加载索引，不要跟普通的配置文件混为一谈，配置文件只用于加载
 */

public abstract class BaseConfig {

    private static final String TAG = BaseConfig.class.getSimpleName();

    public static final byte LOAD_MODE_REPLACE = 1;
    public static final byte LOAD_MODE_MODIFY = 2;

    /**
     * Shared by all subclasses, filled by the static initializer, and handed out only through
     * clone().
     */
    private static ConfigPathHolder mConfigPathHolder = new ConfigPathHolder();

    protected abstract String getFileName();

    protected abstract void onCfgFileLoaded(String jsonStr);

    private String mConfigFileName;

    /**
     * 已废弃，调用不产生任何效果
     */
    @Deprecated
    public static void setConfigPathHolder(ConfigPathHolder temp) {

    }

    static {
        // Runs once when the class loads, before any subclass init, so ContextHolder must already
        // return a context by then.
        readConfigPath();
    }

    /**
     * 加载模式默认是替换，即按优先级只取第一份可用的配置；修改模式会把各层配置合并。
     *
     * @return 加载模式
     */
    protected byte getLoadMode() {
        // A subclass overrides this to return LOAD_MODE_MODIFY for layered merging.
        return LOAD_MODE_REPLACE;
    }

    public void init() {
        loadConfigFile();
    }

    private static void readConfigPath() {
        String baseConfigPath = FileUtils.readAssets(ContextHolder.getContext(),
                                                     BASE_CONFIG_FILE_NAME);
        // If the asset is missing or empty, the holder keeps the paths it was constructed with.
        if (!TextUtils.isEmpty(baseConfigPath)) {
            ConfigPathHolder configPathHolder
                    = GsonUtils.fromJson(baseConfigPath, ConfigPathHolder.class);
            // Values are copied into the existing shared instance instead of replacing the
            // reference.
            mConfigPathHolder.setCloudPath(configPathHolder.getCloudPath());
            mConfigPathHolder.setFactoryPath(configPathHolder.getFactoryPath());
            mConfigPathHolder.setSecondFactoryPath(configPathHolder.getSecondFactoryPath());
            mConfigPathHolder.setTestPath(configPathHolder.getTestPath());
        }
    }

    public static ConfigPathHolder getConfigPathHolder() {
        // Callers get clone() of the shared holder rather than the holder itself.
        return mConfigPathHolder.clone();
    }


    private static final String BASE_CONFIG_FILE_NAME = "config_path.json";


    private void loadConfigFile() {
        mConfigFileName = getFileName();
        // A subclass that returns an empty file name fails fast with a NullPointerException.
        if (TextUtils.isEmpty(mConfigFileName)) {
            throw new NullPointerException("config file name can't be null!");
        }
        String jsonStr;
        if (getLoadMode() == LOAD_MODE_MODIFY) {
            jsonStr = loadModifyModeConfig(mConfigFileName);
        } else {
            jsonStr = loadReplaceModeConfig(mConfigFileName);
        }
        // In modify mode this is null when no layer had content.
        onCfgFileLoaded(jsonStr);
    }

    protected String loadBResourceCfg(String cfgName) {
        // Until BootManager is ready, the resource-manager layer is skipped and reads as empty.
        if (!BootManager.getInstance().isReady()) {
            return "";
        }
        return com.tencent.taes.cloudres.configmgr.ConfigManager.getInstance().getConfigContentString(cfgName);
    }

    protected String loadCfgFile(String cfgFilePath) {
        StringBuilder builder = new StringBuilder();
        // A missing file gives an empty string. On a read error, whatever was read so far is
        // returned.
        if (!FileUtils.isFileExist(cfgFilePath)) {
            Log.d(TAG, cfgFilePath + " not exist");
            return builder.toString();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(cfgFilePath));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks are dropped.
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    protected String loadTestCfg(String cfgFilePath) {
        // An unset test root means this layer is skipped; loadCloudCfg treats the cloud root the
        // same way.
        if (TextUtils.isEmpty(mConfigPathHolder.getTestPath())) {
            return "";
        }
        return loadCfgFile(mConfigPathHolder.getTestPath() + cfgFilePath);
    }

    protected String loadCloudCfg(String cfgFilePath) {
        if (TextUtils.isEmpty(mConfigPathHolder.getCloudPath())) {
            return "";
        }
        return loadCfgFile(mConfigPathHolder.getCloudPath() + cfgFilePath);
    }

    protected String loadDefaultCfg(String cfgFilePath) {
        return FileUtils.readAssets(ContextHolder.getContext(), cfgFilePath);
    }

    protected String loadFactoryCfg(String cfgFilePath) {
        String factoryPath;
        // Tries the primary factory path first, then the second; only the first one holding the
        // file is read.
        if (new File(mConfigPathHolder.getFactoryPath() + cfgFilePath).exists()) {
            Log.d(TAG, "factory config file exist,start load.");
            factoryPath = mConfigPathHolder.getFactoryPath();
        } else if (new File(mConfigPathHolder.getSecondFactoryPath() + cfgFilePath).exists()) {
            Log.d(TAG, "factory second config file exist,start load.");
            factoryPath = mConfigPathHolder.getSecondFactoryPath();
        } else {
            return "";
        }
        return loadCfgFile(factoryPath + cfgFilePath);
    }

    private String loadModifyModeConfig(String filename) {
        Log.d(TAG, "loadModifyModeConfig: " + filename);
        JSONBuilder config = null;
        String defaultConfig = loadDefaultCfg(filename);
        Log.d(TAG, "start load " + filename);
        // The bundled asset seeds the merge. If it is empty, the first later layer with content
        // becomes the base.
        if (!TextUtils.isEmpty(defaultConfig)) {
            Log.d(TAG, "defaultConfigStr :" + defaultConfig);
            config = new JSONBuilder(defaultConfig);
        }

        String factoryConfig = loadFactoryCfg(filename);
        // The order of these calls sets precedence: each later layer overwrites top-level keys
        // from earlier ones, so test beats cloud, cloud beats the resource manager, and the
        // resource manager beats factory.
        config = updateConfigJson(config, factoryConfig, "factoryConfigStr :");

        String bResourceConfig = loadBResourceCfg(filename);
        config = updateConfigJson(config, bResourceConfig, "bResourceConfigStr :");


        String cloudConfig = loadCloudCfg(filename);
        config = updateConfigJson(config, cloudConfig, "cloudConfigStr :");

        String testConfig = loadTestCfg(filename);
        config = updateConfigJson(config, testConfig, "testConfigStr :");


        if (config != null) {
            Log.d(TAG, "final config string:" + config.toString());
            return config.toString();
        } else {
            Log.w(TAG, "config string is null :" + filename);
            return null;
        }
    }

    private JSONBuilder updateConfigJson(JSONBuilder config, String configStr, String tag) {
        JSONBuilder result = config;
        if (!TextUtils.isEmpty(configStr)) {
            Log.d(TAG, tag + configStr);
            // With no base yet, this layer becomes the base as-is, with no per-key copy.
            if (config == null) {
                result = new JSONBuilder(configStr);
                return result;
            }

            try {
                JSONObject json = new JSONObject(configStr);
                Iterator iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = json.get(key);
                    // Merging is per top-level key through put; a nested object is passed as one
                    // whole value, not merged key by key.
                    config.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String loadReplaceModeConfig(String filename) {
        Log.d(TAG, "loadReplaceModeConfig: " + filename);
        String cfgValue = null;
        //test
        File testFile = new File(mConfigPathHolder.getTestPath() + filename);
        // A file under the test root takes priority over every other layer.
        if (testFile.exists()) {
            Log.d(TAG, "test config file exist,start load.");
            cfgValue = loadCfgFile(mConfigPathHolder.getTestPath() + filename);
        }

        //云端下发
        File cloudFile = new File(mConfigPathHolder.getCloudPath() + filename);
        // Each later layer is tried only while the value so far is empty, so an empty file counts
        // as absent and the search falls through.
        if (TextUtils.isEmpty(cfgValue) && cloudFile.exists()) {
            Log.d(TAG, "cloud config file exist,start load.");
            cfgValue = loadCfgFile(mConfigPathHolder.getCloudPath() + filename);
        }

        if (TextUtils.isEmpty(cfgValue)) {
            Log.d(TAG, "bResource config file exist,start load.");
            // The resource-manager layer needs BootManager to be ready; until then it is skipped.
            if (BootManager.getInstance().isReady()) {
                cfgValue = com.tencent.taes.cloudres.configmgr.ConfigManager.getInstance().getConfigContentString(filename);
            }
        }

        //厂商自带
        File factoryFile = new File(mConfigPathHolder.getFactoryPath() + filename);
        if (TextUtils.isEmpty(cfgValue) && factoryFile.exists()) {
            Log.d(TAG, "factory config file exist,start load.");
            cfgValue = loadCfgFile(mConfigPathHolder.getFactoryPath() + filename);
        }

        //厂商自带
        File factoryFile2 = new File(mConfigPathHolder.getSecondFactoryPath() + filename);
        if (TextUtils.isEmpty(cfgValue) && factoryFile2.exists()) {
            Log.d(TAG, "factory second config file exist,start load.");
            cfgValue = loadCfgFile(mConfigPathHolder.getSecondFactoryPath() + filename);
        }

        //应用自带
        if (TextUtils.isEmpty(cfgValue)) {
            // The bundled asset is the last fallback, and its result is returned even if empty.
            Log.d(TAG, "factory config file null,start load default");
            cfgValue = loadDefaultCfg(filename);
        }
        return cfgValue;
    }

}
