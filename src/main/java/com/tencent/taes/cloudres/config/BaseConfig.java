/*
 * Loads one named config file's text and hands it to a subclass. init runs loadConfigFile, which
 * takes the file name from getFileName and the path roots and versions from VersionManager. It
 * picks content by trying the test area, then the cloud area, then the apk assets, and passes the
 * result to onCfgFileLoaded. mPathHolder is set only during that load, so the protected loaders
 * must not run before init. loadModifyModeConfig instead layers the three sources key by key.
 */
package com.tencent.taes.cloudres.config;

import android.text.TextUtils;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;
import com.tencent.taes.cloudres.tools.JSONBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConfig {
    private static final String TAG = "BaseConfig";
    public static final byte LOAD_MODE_REPLACE = 1; //完全替换模式，当text/cloud/apk三者都存在配置文件，只使用最高級別的配置文件
    public static final byte LOAD_MODE_MODIFY = 2; //部分修改模式， 当存在三者配置文件，都会被读取，覆盖相同的字段

    private String mConfigFileName;
    private String mApkVersion = "";
    private String mCloudVersion = "";
    /**
     * Null until loadConfigFile runs, yet every loader dereferences it.
     */
    private PathHolder mPathHolder = null;
    /**
     * Starts as "" so getConfigContentString returns "" before init; afterwards it holds whatever
     * loadReplaceModeConfig returned.
     */
    private String content = "";

    private void loadConfigFile() {
        mConfigFileName = getFileName();
        // An empty or null name fails fast with NullPointerException before any file access.
        if (TextUtils.isEmpty(mConfigFileName)) {
            throw new NullPointerException("config file name can't be null!");
        }

        // Must be fetched before loadReplaceModeConfig, which builds every path from this holder.
        mPathHolder = VersionManager.getInstance().getConfigPathHolder();

        mApkVersion = VersionManager.getInstance().getApkConfigVersion(mConfigFileName);
        // Both versions are only logged here; mCloudVersion also decides hasCloudConfig later.
        mCloudVersion = VersionManager.getInstance().getCloudConfigVersion(mConfigFileName);

        LogUtils.d(TAG, "start load config, fileName = " + mConfigFileName + " apkVersion = "
                + mApkVersion + " cloudVersion = " + mCloudVersion);

        content = loadReplaceModeConfig(mConfigFileName);

        // The subclass hook runs synchronously on the caller of init with the chosen text, even
        // when no source supplied any.
        onCfgFileLoaded(content);
    }

    /**
     * Order matters: apk defaults first, then cloud keys, then test keys, so a later source's
     * top-level key replaces an earlier one; apk {"a":1,"b":2} plus cloud {"b":3} gives a=1, b=3.
     * Returns null when all three sources are empty.
     */
    private String loadModifyModeConfig(String fileName) {
        LogUtils.d(TAG, "loadModifyModeConfig: " + fileName);
        String defaultConfigStr = loadDefaultCfg(fileName);

        LogUtils.d(TAG, "start load " + fileName);
        JSONBuilder jsonConfig = null;
        // If the apk copy is empty the builder stays null, and updateConfigJson starts from the
        // first non-empty later source.
        if (!TextUtils.isEmpty(defaultConfigStr)) {
            LogUtils.d(TAG, "defaultConfigStr :" + defaultConfigStr);
            jsonConfig = new JSONBuilder(defaultConfigStr);
        }

        String cloudConfigStr = loadCloudCfg(fileName);
        jsonConfig = updateConfigJson(jsonConfig, cloudConfigStr, "cloudConfigStr :");
        String testConfigStr = loadTestCfg(fileName);
        jsonConfig = updateConfigJson(jsonConfig, testConfigStr, "testConfigStr :");

        if (jsonConfig != null) {
            LogUtils.d(TAG, "final config string:" + jsonConfig.toString());
            return jsonConfig.toString();
        } else {
            LogUtils.w(TAG, "config string is null :" + fileName);
        }

        return null;
    }

    /**
     * 多个配置文件加载模式，当text/cloud/apk三者都存在配置文件，只使用最高級別的配置文件
     */
    private String loadReplaceModeConfig(String fileName) {
        LogUtils.d(TAG, "loadReplaceModeConfig: " + fileName);
        String contentStr = null;

        //文件读取顺序  1,测试区 2,云端下发区 3,apk内置
        File testConfigFile = new File(mPathHolder.getTestConfigPath() + fileName);

        // A test file that exists but is empty or unreadable does not win; lookup falls through to
        // the cloud copy.
        if (testConfigFile.exists()) {
            contentStr = loadCfgFile(mPathHolder.getTestConfigPath() + fileName);
            if (!TextUtils.isEmpty(contentStr)) {
                LogUtils.d(TAG, "load test cfg, fileName = " + fileName + " content = " + contentStr);
                return contentStr;
            }
        }

        File cloudConfigFile = new File(mPathHolder.getCloudConfigPath() + fileName);

        if (TextUtils.isEmpty(contentStr) && cloudConfigFile.exists()) {
            contentStr = loadCfgFile(mPathHolder.getCloudConfigPath() + fileName);
            if (!TextUtils.isEmpty(contentStr)) {
                LogUtils.d(TAG, "load cloud cfg, fileName = " + fileName + " content = " + contentStr);
                return contentStr;
            }
        }

        // The apk asset is the last resort and is returned even when empty, so callers cannot tell
        // a missing config from an empty one here.
        contentStr = loadDefaultCfg(fileName);
        LogUtils.d(TAG, "load apk cfg, fileName = " + fileName + " content = " + contentStr);
        return contentStr;
    }

    /**
     * Returns original untouched when source is empty, starts a new builder from source when
     * original is null, and otherwise copies source's top-level keys into original. If source is
     * not valid JSON, the JSONObject constructor throws before any key is copied, so original
     * comes back unchanged.
     */
    private JSONBuilder updateConfigJson(JSONBuilder original, String source, String logTitle) {
        JSONBuilder newOne = original;
        if (!TextUtils.isEmpty(source)) {

            LogUtils.d(TAG, logTitle + source);
            if (original == null) {
                newOne = new JSONBuilder(source);
            } else {
                try {
                    JSONObject json = new JSONObject(source);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        newOne.put(key, json.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return newOne;
    }

    public String getConfigContentString() {
        return content;
    }

    /**
     * True when VersionManager reported a cloud version for this file at init; it does not check
     * that the cloud file exists.
     */
    public boolean hasCloudConfig() {
        return !TextUtils.isEmpty(mCloudVersion);
    }

    protected byte getLoadMode() {
        return LOAD_MODE_REPLACE;
    }

    /**
     * Must return a non-empty name; it is appended directly to each area's cfg/ path.
     */
    protected abstract String getFileName();

    protected abstract void onCfgFileLoaded(String content);

    /**
     * Each call reloads from scratch, rereading VersionManager and the files, and calls
     * onCfgFileLoaded again.
     */
    public void init() {
        loadConfigFile();
    }


    protected String loadCloudCfg(String fileName) {
        if (TextUtils.isEmpty(mPathHolder.getCloudConfigPath())) {
            return "";
        }
        return loadCfgFile(mPathHolder.getCloudConfigPath() + fileName);
    }

    /**
     * Reads from the app's assets under the apk root plus cfg/, not through loadCfgFile like the
     * test and cloud loaders.
     */
    protected String loadDefaultCfg(String fileName) {
        return FileUtils.readAssetsString(ApplicationHelper.getContext(), mPathHolder.getApkConfigPath() + fileName);
    }

    protected String loadTestCfg(String fileName) {
        if (TextUtils.isEmpty(mPathHolder.getTestConfigPath())) {
            return "";
        }
        return loadCfgFile(mPathHolder.getTestConfigPath() + fileName);
    }

    /**
     * Joins lines with no separator, so the lines {"x": and 1} become {"x":1}, and a line break
     * inside a JSON string value is lost. A missing file gives ""; a read error midway returns
     * what was read so far.
     */
    protected String loadCfgFile(String path) {
        StringBuilder content = new StringBuilder();

        if (!FileUtils.isFileExist(path)) {
            LogUtils.d(TAG, path + " not exist");
            return content.toString();
        }

        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new FileReader(path));

            String tmp = null;

            while ((tmp = bufferedReader.readLine()) != null) {
                content.append(tmp);
            }

        } catch (Exception pE) {
            pE.printStackTrace();
        } finally {
            // Closes the reader on every path, including after a read error.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException pE) {
                pE.printStackTrace();
            }
        }

        return content.toString();
    }
}
