/*
 * Keeps sectioned key/value settings and fills them from a server configuration fetched over HTTP.
 * The string and int accessors send keys that UserInfoSync reports as synced to UserInfoSync.
 * Other calls go to the ConfigStore delegate when one is set, and otherwise to PreferenceStore
 * under a key made by buildKey. requestServerConfig runs the fetch on the NET thread pool: the
 * body is Base64-decoded, parseConfigJson turns it into typed puts, and the decoded JSON is cached
 * so checkConfigCache can replay it later. After each fetch that has a URL, notifyConfigLoaded
 * reports whether parsing succeeded.
 */
package cn.zenrevik.base.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.base.task.AccountListener;
import app.cache.CacheManager;
import app.config2.ConfigStore;
import app.config2.UserInfoSync;
import app.crypt.Base64Util;
import app.http3.HttpSessionWrapper;
import app.log.LogFilter;
import app.log.LogManager;
import app.log.LogUtil;
import app.prefs.PreferenceStore;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;

import java.io.File;
import java.util.Iterator;

import cn.zenrevik.changtingkit.AppHolder;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class ConfMgrImpl {


    /**
     * Optional backing store. It is null until setDelegate is called, and while it is null every
     * accessor falls back to PreferenceStore with a key built by buildKey.
     */
    private ConfigStore delegate;

    public void onInit() {
    }

    /**
     * Replays the cached server config on a NET pool thread when the local config file is missing
     * or older than the cache. With no cache at all, it drops the stored server section instead.
     */
    private void checkConfigCache() {
        // Only the main process checks the cache, so other processes never clear or rewrite the
        // shared section.
        if (!App.getInstance().isMainProcess()) {
            return;
        }
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                // The path to the decoded JSON that parseOnlineConfig stored after the last
                // successful fetch.
                String cachePath = CacheManager.getInstance().getString(
                        "CONFIG_CACHE", OnlineConfig.SERVER.getCacheKey());
                LogManager.debug("ConfigMgrImpl",
                        StringUtils.format("cache path: %s", cachePath));

                // No cache entry means there is nothing to replay, so the "serverconfig" section
                // is cleared.
                if (TextUtils.isEmpty(cachePath)) {
                    LogManager.debug("ConfigMgrImpl", "can not find cache");
                    removeServerConfig(OnlineConfig.SERVER);
                    return;
                }

                File cacheFile = new File(cachePath);
                // File.length() returns 0 for a missing file, so this test covers both a missing
                // cache file and an empty one.
                if (cacheFile.length() <= 0) {
                    LogManager.debug("ConfigMgrImpl",
                            StringUtils.format(" %s cache is empty", cachePath));
                    removeServerConfig(OnlineConfig.SERVER);
                    return;
                }

                File configFile = new File(OnlineConfig.SERVER.getFilePath());
                // A missing config file has a length and a lastModified of 0, so it always
                // triggers a replay. Example: a cache written at time 2000 and a config file
                // written at 1000 gives 1000 < 2000, so the cache is parsed.
                if (configFile.length() <= 0
                        || configFile.lastModified() < cacheFile.lastModified()) {
                    updateConfigFromCache(OnlineConfig.SERVER, cachePath);
                }
            }
        });
    }

    /**
     * The cached text is JSON that was already decoded, so it goes straight to parseConfigJson
     * without the Base64 step.
     */
    private void updateConfigFromCache(OnlineConfig config,
                                       String cacheSrvConfigPath) {
        String resultString = FileUtils.readTextFile(cacheSrvConfigPath);

        if (TextUtils.isEmpty(resultString)) {
            LogManager.debug("ConfigMgrImpl",
                    "[updateOnlineConfigFromCache]  resultString empty");
            return;
        }

        parseConfigJson(resultString);
    }


    /**
     * Only SERVER maps to a preference section, and that section is "serverconfig".
     */
    private void removeServerConfig(OnlineConfig config) {
        switch (config) {
            case SERVER:
                clearGroup("serverconfig");
                break;
            default:
        }
    }


    /**
     * Fetches the config synchronously, parses it, and reports failures to the realtime log. When
     * the URL is non-empty, listeners are notified on success and on every failure path.
     */
    private void requestServerConfig(OnlineConfig config, String url) {
        LogManager.debug("ConfigMgrImpl",
                StringUtils.format("[requestServerConfig] url: %s", url));

        // An empty URL returns before notifyConfigLoaded, so listeners get no result for this
        // attempt.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        HttpResult re = new HttpSessionWrapper().getSync(url);
        boolean parsed = false;
        if (re != null && re.isOk()) {
            // On failure, parseOnlineConfig writes the cause into re.errorDescription, and the
            // message below reads it back.
            parsed = parseOnlineConfig(re.getDataString(), config, re);
            if (!parsed) {
                String msg = "requestServerConfig isOk but parseOnlineConfig error " + re.errorDescription;
                LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.UPDATE_CONF_FAIL.name(), msg, 0);
            }
        } else {
            // A failed response is described by its code, message and errorDescription, joined
            // with single spaces.
            String errMsg = "";
            if (re == null) {
                errMsg += "re is null";
                LogManager.debug("ConfigMgrImpl",
                        StringUtils.format("[requestServerConfig] failed:  %s",
                                errMsg));
                LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.UPDATE_CONF_FAIL.name(),
                        "requestServerConfig failed " + errMsg, 0);
            } else {
                errMsg += re.code;
                errMsg += " ";
                errMsg += re.message;
                errMsg += " ";
                errMsg += re.errorDescription;
                LogManager.debug("ConfigMgrImpl",
                        StringUtils.format("[requestServerConfig] failed:  %s",
                                errMsg));

                LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.UPDATE_CONF_FAIL.name(),
                        "requestServerConfig failed " + errMsg, 0);
            }
        }
        // Reached after success and after both failure branches, so listeners always learn the
        // parse outcome.
        notifyConfigLoaded(parsed);
    }

    /**
     * Stores each value of each top-level JSON object as a boolean, int, long or string, with
     * saveNow set to false. Returns false when the text is null or is not JSON, or when any
     * section fails.
     */
    private boolean parseConfigJson(String jsonString) {
        if (jsonString == null) {
            return false;
        }
        JSONObject root;
        try {
            LogManager.info("ConfigMgrImpl", "requestServerConfig parse:" + jsonString);
            root = new JSONObject(jsonString);
        } catch (Exception e) {
            LogManager.error("ConfigMgrImpl", " m:parse " + e.getMessage() + " config not json format,result:" + jsonString);
            return false;
        }
        try {
            // each top-level key is a section; values are stored as boolean, int, long or string
            Iterator<String> sections = root.keys();
            while (sections.hasNext()) {
                String sectionKey = sections.next();
                // A top-level value that is not an object gives null here. The resulting exception
                // is caught below and the method returns false, but values stored from earlier
                // sections stay stored.
                JSONObject section = root.optJSONObject(sectionKey);
                Iterator<String> keys = section.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns JSON numbers and booleans into text, so the type is chosen
                    // from the text form alone.
                    String val = section.optString(key);
                    // The match ignores case, so "TRUE" is stored as the boolean true.
                    if (val.equalsIgnoreCase("true")
                            || val.equalsIgnoreCase("false")) {
                        putBoolean(sectionKey, key, Boolean.parseBoolean(val), false);
                        continue;
                    }
                    // "-42" is stored by putInt. "3000000000" overflows int, so it falls through
                    // to putLong. A 20-digit value also overflows long: it is logged and then
                    // dropped.
                    if (val.matches("^(-?)\\d+$")) {
                        try {
                            putInt(sectionKey, key, Integer.parseInt(val), false);
                            continue;
                        } catch (NumberFormatException ex) {
                            LogManager.error("ConfigMgrImpl", " m:parse1 " + ex.getMessage());
                        }
                        try {
                            putLong(sectionKey, key, Long.parseLong(val), false);
                        } catch (NumberFormatException ex) {
                            LogManager.error("ConfigMgrImpl", " m:parse2 " + ex.getMessage());
                        }
                        continue;
                    }

                    // Anything else is stored as a string, including decimals such as "1.5". The
                    // parse never calls putFloat.
                    putString(sectionKey, key, val, false);
                }
            }
            return true;
        } catch (Exception e) {
            LogManager.error("ConfigMgrImpl", " m:parse " + e.getMessage());
            return false;
        }
    }

    /**
     * Decodes a response body, stores its values, and caches the decoded JSON under the config's
     * cache key. Each failure sets re.errorDescription (when re is non-null) and returns false.
     */
    private boolean parseOnlineConfig(String result, OnlineConfig config,
                                      HttpResult re) {
        try {

            if (TextUtils.isEmpty(result)) {
                if (re != null) {
                    re.errorDescription = "resultString empty";
                }
                LogManager.debug("ConfigMgrImpl",
                        "[parseResult]  resultString empty");
                return false;
            }

            String jsonString = "";

            switch (config) {
                case SERVER:
                    // SERVER bodies are Base64 text that decodes to GBK-encoded JSON. Any other
                    // config leaves jsonString empty and fails the check below.
                    jsonString = Base64Util.decode(result, "gbk");
                    break;
                default:
            }

            if (TextUtils.isEmpty(jsonString)) {
                if (re != null) {
                    re.errorDescription = "decode result empty";
                }
                LogManager.debug("ConfigMgrImpl",
                        "[parseResult] decode result empty");
                return false;
            }
            boolean ret = parseConfigJson(jsonString);
            if (!ret) {
                if (re != null) {
                    re.errorDescription = "parse error";
                }
                LogManager.debug("ConfigMgrImpl", "[parseResult] parse error");
                return false;
            }
            LogManager.debug("ConfigMgrImpl", "update config success");

            // The decoded JSON is cached rather than the raw body, so updateConfigFromCache can
            // parse it without decoding.
            CacheManager
                    .getInstance()
                    .putString("CONFIG_CACHE", 3600, 1, config.getCacheKey(),
                            jsonString);
            return true;

        } catch (Exception re1) {
            LogManager.error("ConfigMgrImpl",
                    " m:parseOnlineConfig " + re1.getMessage());
            if (re != null) {
                re.errorDescription = re1.getMessage();
            }
            LogUtil.logThrowable("ConfigMgrImpl", re1);
            return false;
        }
    }

    /**
     * True only when a delegate is set and the key is not one that UserInfoSync syncs.
     */
    public boolean canDelegate(String singleKey) {
        return delegate != null && !UserInfoSync.isSyncedKey(singleKey);
    }

    public void setDelegate(ConfigStore delegate) {
        this.delegate = delegate;
    }

    /**
     * Unlike putString and putInt, this does not check for synced keys, so a synced key still goes
     * to the delegate or to PreferenceStore.
     */
    public boolean putLong(String section, String key, long val,
                           boolean saveNow) {
        if (delegate != null) {
            return delegate.putLong(section, key, val, saveNow);
        } else {
            PreferenceStore.putLong(getContext(), buildKey(section, key), val);
            // saveNow only controls the change notification. PreferenceStore receives the value
            // either way.
            if (saveNow) notifyChanged(section, key);
            return true;
        }
    }

    public boolean putString(String section, String key, String value,
                             boolean saveNow) {
        // Synced keys bypass both the delegate and the section, so two sections with the same
        // synced key share one value.
        if (UserInfoSync.isSyncedKey(key)) {
            UserInfoSync.putStringToSp(key, value);
            return true;
        }
        if (delegate != null) {
            return delegate.putString(section, key, value, saveNow);
        } else {
            PreferenceStore.putString(getContext(), buildKey(section, key), value);
            if (saveNow) notifyChanged(section, key);
            return true;
        }
    }

    /**
     * Clears the whole section in whichever store is active. checkConfigCache uses this to drop
     * server values.
     */
    public void clearGroup(String group) {
        if (delegate != null) {
            delegate.clear(group);
        } else {
            PreferenceStore.clearSection(getContext(), group);
        }
    }

    public boolean remove(String section, String single) {
        if (canDelegate(single)) {
            return delegate.containsKey(section, single);
        }
        return false;
    }

    /**
     * Reads go to the same store that the matching put writes to. getBoolean, getFloat and getLong
     * do not check for synced keys.
     */
    public boolean getBoolean(String section, String key,
                              boolean defaultValue) {
        if (delegate != null) {
            return delegate.getBoolean(section, key, defaultValue);
        } else {
            return PreferenceStore.getBoolean(getContext(), buildKey(section, key), defaultValue);
        }
    }


    public float getFloat(String section, String key, float defaultValue) {
        if (delegate != null) {
            return delegate.getFloat(section, key, defaultValue);
        } else {
            return PreferenceStore.getFloat(getContext(), buildKey(section, key), defaultValue);
        }
    }


    /**
     * Synced keys are read from UserInfoSync first, which matches where putInt writes them.
     */
    public int getInt(String section, String key, int defaultValue) {
        if (UserInfoSync.isSyncedKey(key)) {
            return UserInfoSync.getIntFromSp(key, defaultValue);
        }
        if (delegate != null) {
            return delegate.getInt(section, key, defaultValue);
        } else {
            return PreferenceStore.getInt(getContext(), buildKey(section, key), defaultValue);
        }
    }


    public long getLong(String section, String key, long defaultValue) {
        if (delegate != null) {
            return delegate.getLong(section, key, defaultValue);
        } else {
            return PreferenceStore.getLong(getContext(), buildKey(section, key), defaultValue);
        }
    }


    public String getString(String section, String key, String defaultValue) {
        if (UserInfoSync.isSyncedKey(key)) {
            return UserInfoSync.getStringFromSp(key, defaultValue);
        }
        if (delegate != null) {
            return delegate.getString(section, key, defaultValue);
        } else {
            return PreferenceStore.getString(getContext(), buildKey(section, key), defaultValue);
        }
    }

    /**
     * Builds the PreferenceStore key from section and key joined by a fixed separator, both in
     * lower case. Example: ("Server", "Foo") and ("server", "FOO") give the same key. An empty
     * section returns the key unchanged; a non-empty section with an empty key returns "".
     */
    @SuppressLint("DefaultLocale")
    protected String buildKey(String section, String single) {
        if (TextUtils.isEmpty(section)) {
            return single;
        }
        if (TextUtils.isEmpty(single)) {
            return "";
        }
        return section.toLowerCase() + "@kuwo@" + single.toLowerCase();
    }

    /**
     * The public entry point. It fetches on the NET pool when the network is up; when no request
     * is needed, it replays the cache and reports success.
     */
    public void requestServerConfig() {
        if (!needRequestServerConfig()) {
            LogManager.debug("ConfigMgrImpl",
                    "[requestServerConfig] not need request server config");
            checkConfigCache();
            notifyConfigLoaded(true);
            return;
        }

        // With no network this returns without calling notifyConfigLoaded, so listeners get no
        // result.
        if (!NetworkUtils.isNetworkAvailable()) {
            LogManager.debug("ConfigMgrImpl",
                    "[requestServerConfig] network not available");
            return;
        }
        // The fetch runs on the NET pool because HttpSessionWrapper.getSync blocks until the
        // response arrives.
        KwThreadPool.execute(KwThreadPool.JobType.NET,
                () -> ConfMgrImpl.this.fetchServerConfig());
    }

    /**
     * Uses the URL from NativeRequestBuilder, so every fetch targets SERVER.
     */
    private void fetchServerConfig() {
        OnlineConfig config = OnlineConfig.SERVER;
        String url = NativeRequestBuilder.getServerConfigUrl();
        requestServerConfig(config, url);

    }

    private boolean needRequestServerConfig() {
        return true;
    }


    public boolean putBoolean(String section, String key, boolean value,
                              boolean saveNow) {
        if (delegate != null) {
            return delegate.putBoolean(section, key, value, saveNow);
        } else {
            PreferenceStore.putBoolean(getContext(), buildKey(section, key), value);
            if (saveNow) notifyChanged(section, key);
            return true;
        }
    }

    public boolean putFloat(String section, String key, float value,
                            boolean saveNow) {
        if (delegate != null) {
            return delegate.putFloat(section, key, value, saveNow);
        } else {
            PreferenceStore.putFloat(getContext(), buildKey(section, key), value);
            if (saveNow) notifyChanged(section, key);
            return true;
        }
    }

    public boolean putInt(String section, String key, int value,
                          boolean saveNow) {
        if (UserInfoSync.isSyncedKey(key)) {
            UserInfoSync.putIntToSp(key, value);
            return true;
        }
        if (delegate != null) {
            return delegate.putInt(section, key, value, saveNow);
        } else {
            PreferenceStore.putInt(getContext(), buildKey(section, key), value);
            if (saveNow) notifyChanged(section, key);
            return true;
        }
    }

    /**
     * PreferenceStore calls use the application context from AppHolder.
     */
    private Context getContext() {
        return AppHolder.getApp();
    }

    private void notifyChanged(String group, String key) {
    }

    /**
     * Delivers hit through onVipStateChanged (the config-loaded call) to AccountListener
     * subscribers registered under MessageId.typeSlot6.
     */
    private void notifyConfigLoaded(final boolean hit) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot6,
                new MessageManager.TypedSubscriber<AccountListener>() {
                    @Override
                    public void call() {
                        ob.onVipStateChanged(hit);
                    }
                });
    }

    /**
     * Each online config is named by a file name and a CacheManager key.
     */
    public enum OnlineConfig {
        SERVER("server.dat", "app_config_server");


        private final String filePrefix;
        private final String cacheKey;
        private final String fileName;

        private OnlineConfig(String fileName, String cacheKey) {
            this.fileName = fileName;
            this.cacheKey = cacheKey;
            // The directory prefix is read once, when the enum is initialized.
            filePrefix = DirectoryUtils.getDirectory(32);
        }

        public String getCacheKey() {
            return cacheKey;
        }

        /**
         * The prefix and file name are joined with no separator.
         */
        public String getFilePath() {
            return filePrefix + fileName;
        }
    }

}
