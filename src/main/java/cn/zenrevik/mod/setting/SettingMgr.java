/*
 * Implements the settings contract on top of MultiProcessSp preferences. Four numeric keys, the
 * two cache song counts and the two cache sizes, are read once and then kept in cacheDataMaps;
 * every other setting goes to preferences on each call. init loads the network timeout from a
 * bundled JSON asset and registers a MultiProcessObserver under the URL_SETTING path, and that
 * observer's notifications evict cached keys through deleteCache. Setters write to preferences
 * only and leave the map to that eviction.
 */
package cn.zenrevik.mod.setting;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.ModuleConfig;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICacheDirChangedObserver;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class SettingMgr implements ISettingMgr {
    private static final String CONF_FILE = "kuwoconf.json";
    private static final String TAG = "SettingMgr";

    private static MultiProcessObserver multiProcessObserver;
    /**
     * Static, so every instance shares it; it stays 0 until init reads it, and also when the asset
     * or the key is missing.
     */
    private static int NetWorkOutTime;

    /**
     * Holds only the four keys handled in getMapsValueAndSaveToMaps, as boxed Integer or Long;
     * each entry stays until deleteCache removes it.
     */
    private Map<String, Object> cacheDataMaps = new HashMap();

    // Reads the value from the in-memory cache, or from the preferences and caches it
    private Object getMapsValueAndSaveToMaps(String key) {
        // Keys are only ever stored with a non-null boxed value, so containsKey alone is enough to
        // mean a cache hit.
        if (cacheDataMaps.containsKey(key)) {
            KwLog.debug(TAG, String.format(" getMapsValueAndSaveToMaps key:%s from cache value:%s", key, cacheDataMaps.get(key)));
            return cacheDataMaps.get(key);
        }
        KwLog.debug(TAG, String.format(" getMapsValueAndSaveToMaps key:%s from db", key));
        switch (key) {
            // Both count keys default to 100 when they are absent from preferences, and that
            // default is cached like a stored value.
            case "KEY_PLAY_CACHE_SONG_COUNT":
            case "KEY_CACHE_SONG_COUNT": {
                int count = MultiProcessSp.getInt("", key, 100);
                cacheDataMaps.put(key, count);
                return count;
            }
            case "KEY_PLAY_DOWN_SONG_SIZE":
            case "KEY_PLAY_CACHE_SONG_SIZE": {
                // Size keys default to -1L and are cached as Long, which the size getters check
                // with instanceof.
                long size = MultiProcessSp.getLong("", key, -1L);
                cacheDataMaps.put(key, size);
                return size;
            }
            default:
                // Unknown keys are neither read nor cached; the null fails every caller's
                // instanceof check.
                return null;
        }
    }

    /**
     * Loads the timeout, then registers the observer; registration takes its context from
     * ModuleConfig rather than from this argument, so ModuleConfig.getContext() must already
     * return a context.
     */
    public static void init(Application context) {
        initConfData(context);
        registerContentObserver();
    }

    private static void initConfData(Application context) {
        String json = AssetUtils.readAssetFile(context, CONF_FILE);
        // A null or empty asset string skips parsing and leaves NetWorkOutTime at 0.
        if (!TextUtils.isEmpty(json)) {
            try {
                // optInt yields 0 when NetWorkTimeOut is absent or not a number; a malformed
                // document is caught below and leaves the previous value in place.
                NetWorkOutTime = new JSONObject(json).optInt("NetWorkTimeOut");
                KwLog.info(TAG, "NetWorkOutTime:" + NetWorkOutTime);
            } catch (JSONException e) {
                e.printStackTrace();
                KwLog.d(TAG, "NetWorkOutTime:e1:" + e.getMessage());
            }
        }
    }

    private static void registerContentObserver() {
        ContentResolver contentResolver = ModuleConfig.getContext().getContentResolver();
        // The null check means repeated init calls register only one observer.
        if (multiProcessObserver == null && contentResolver != null) {
            multiProcessObserver = new MultiProcessObserver(App.getMainHandler());
            // Descendant notifications are enabled, so a change URI under URL_SETTING reaches the
            // observer, which evicts the URI's last segment as a cache key.
            contentResolver.registerContentObserver(Uri.withAppendedPath(PreferenceContentProvider.getBaseUri(), "URL_SETTING"), true, multiProcessObserver);
            KwLog.info(TAG, " Setting registerContentObserver MultiProcessObserver");
        }
    }

    @Override
    public boolean clearCache() {
        CacheMgr.getInstance().clearCategory("ARTISTPIC_CACHE");
        CacheMgr.getInstance().clearCategory("SMALLPIC_CACHE");
        CacheMgr.getInstance().clearCategory("MVPIC_CACHE");
        CacheMgr.getInstance().clearCategory("QUKU_CACHE");
        DirectoryUtils.getClearableDirectory(17);
        DirectoryUtils.getClearableDirectory(7);
        CacheMgr.getInstance().clearCategory("LYRICS_CACHE");
        DownloadWhenPlayMgr.getInstance().clearAll();
        // Returns true whatever the clearing calls did.
        return true;
    }

    @Override
    public void deleteCache(String key) {
        this.cacheDataMaps.remove(key);
        KwLog.info(TAG, " deleteCache key:" + key);
    }

    @Override
    public int getCacheSongCount() {
        Object obj = getMapsValueAndSaveToMaps("KEY_CACHE_SONG_COUNT");
        // The first call loads the value from preferences and caches the Integer; later calls
        // return the cached value until deleteCache removes the key. The direct read is used only
        // if the lookup yields something other than an Integer.
        return obj instanceof Integer ? ((Integer) obj).intValue() : MultiProcessSp.getInt("", "KEY_CACHE_SONG_COUNT", 100);
    }

    @Override
    public int getDownloadWhenPlayQuality() {
        return MultiProcessSp.getInt("", "music_quality_when_play", 1);
    }

    @Override
    public String getKuwoRootPath() {
        return DirUtils.getDirectory(1);
    }

    @Override
    public int getKwSdkVersionCode() {
        // The SDK version code and name are fixed constants, not read from storage.
        return 2675;
    }

    @Override
    public String getKwSdkVersionName() {
        return "2.6.7.5";
    }

    @Override
    public int getNetWorkOutTime() {
        return NetWorkOutTime;
    }

    @Override
    public int getPlayCacheSongCount() {
        // When caching is enabled the play cache count has its own key; otherwise it shares the
        // general cache song count.
        if (KwBuildConfig.isCacheEnabled()) {
            Object value = getMapsValueAndSaveToMaps("KEY_PLAY_CACHE_SONG_COUNT");
            if (value instanceof Integer) {
                return ((Integer) value).intValue();
            }
            return MultiProcessSp.getInt("", "KEY_PLAY_CACHE_SONG_COUNT", 100);
        }
        return getCacheSongCount();
    }

    @Override
    public int getSupportDownloadWhenPlayQuality() {
        return MultiProcessSp.getInt("", "music_quality_support_when_play", 2);
    }

    @Override
    public boolean isDownloadWhenPlay() {
        return MultiProcessSp.getBoolean("", "download_when_play_setting_enable", true);
    }

    @Override
    public boolean isSdkCatchException() {
        return MultiProcessSp.getBoolean("", "KEY_SDK_CATCH_EXCEPTION", true);
    }

    @Override
    public void setCacheSongCount(int count) {
        KwLog.info("SettingMgr", "setCacheSongCount invoked count: " + count);
        // Counts below 5 are clamped, so a request for 3 stores 5; the cached map entry is not
        // updated here.
        if (count < 5) {
            KwLog.error(TAG, "setCacheSongCount " + count + " 小于5，已调整为5");
            count = 5;
        }
        MultiProcessSp.putInt("", "KEY_CACHE_SONG_COUNT", count, true);
    }

    @Override
    public void setDownloadWhenPlay(boolean downloadWhenPlay) {
        KwLog.info("SettingMgr", "setDownloadWhenPlay invoked downloadWhenPlay: " + downloadWhenPlay);
        MultiProcessSp.putBoolean("", "download_when_play_setting_enable", downloadWhenPlay, true);
    }

    @Override
    public boolean setDownloadWhenPlayQuality(int quality) {
        KwLog.info("SettingMgr", "setDownloadWhenPlayQuality invoked quality: " + quality);
        // Accepts 0 to 4 inclusive; 5 or -1 returns false with nothing written, and any other
        // value returns the result of the preference write.
        if (quality > 4 || quality < 0) {
            return false;
        }
        return MultiProcessSp.putInt("", "music_quality_when_play", quality, false);
    }

    @Override
    public void setKuwoRootPath(final String rootPath) {
        KwLog.info("SettingMgr", "setKuwoRootPath invoked quality: " + rootPath);
        // Read before writing so that observers receive both the previous path and the new one.
        final String oldRootPath = getKuwoRootPath();
        MultiProcessSp.putString("", "KEY_KUWO_ROOT_PATH", rootPath, true);
        DirectoryUtils.refreshRootPath(true);
        // The notification is asynchronous and is queued only after the new path is stored and
        // directory paths are refreshed; the anonymous caller captures both final strings.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CACHE_DIR, new MessageManager.Caller<ICacheDirChangedObserver>() {

            @Override
            public void call() {
                ob.ICacheDirChangedObserver_changed(oldRootPath, rootPath);
            }
        });
    }

    @Override
    public void setPlayCacheSongCount(int count) {
        // Clamped the same way as setCacheSongCount, then written to whichever key
        // getPlayCacheSongCount reads under the current build setting.
        if (count < 5) {
            KwLog.error(TAG, "setPlayCacheSongCount " + count + " 小于5，已调整为5");
            count = 5;
        }
        if (KwBuildConfig.isCacheEnabled()) {
            MultiProcessSp.putInt("", "KEY_PLAY_CACHE_SONG_COUNT", count, true);
        } else {
            setCacheSongCount(count);
        }
    }

    @Override
    public void setSdkCatchException(boolean catchException) {
        KwLog.info("SettingMgr", "setSdkCatchException invoked setSdkCatchException: " + catchException);
        MultiProcessSp.putBoolean("", "KEY_SDK_CATCH_EXCEPTION", catchException, true);
    }

    @Override
    public void setSupportDownloadWhenPlayQuality(int quality) {
        KwLog.info("SettingMgr", "setSupportDownloadWhenPlayQuality invoked quality: " + quality);
        // Accepts only 1 to 4, a narrower range than setDownloadWhenPlayQuality; other values are
        // ignored and the caller gets no signal.
        if (quality <= 4 && quality >= 1) {
            MultiProcessSp.putInt("", "music_quality_support_when_play", quality, false);
        }
    }

    @Override
    public String getTranslatorUrl() {
        return MultiProcessSp.getString("", "translator_url", "");
    }

    @Override
    public String getHttpsTranslatorUrl() {
        return MultiProcessSp.getString("", "translator_url_https", "");
    }

    @Override
    public boolean getUseurlTranslator() {
        return MultiProcessSp.getBoolean("", "use_url_translator", false);
    }

    @Override
    public void setTranslatorUrl(String url, String httpsUrl) {
        MultiProcessSp.putString("", "translator_url", url, false);
        MultiProcessSp.putString("", "translator_url_https", httpsUrl, false);
    }

    @Override
    public void setUseurlTranslator(boolean useurlTranslator) {
        MultiProcessSp.putBoolean("", "use_url_translator", useurlTranslator, false);
    }

    @Override
    public int getKwSdkCpuType() {
        return -1;
    }

    @Override
    public void updateFreeFlowStatus(boolean isFreeFlow) {
        MultiProcessSp.putBoolean("", "use_free_flow", isFreeFlow, false);
    }

    @Override
    public long getDownCacheSize() {
        Object obj = getMapsValueAndSaveToMaps("KEY_PLAY_DOWN_SONG_SIZE");
        return obj instanceof Long ? ((Long) obj).longValue() : MultiProcessSp.getLong("", "KEY_PLAY_DOWN_SONG_SIZE", -1L);
    }

    @Override
    public long getPlayCacheSize() {
        Object value = getMapsValueAndSaveToMaps("KEY_PLAY_CACHE_SONG_SIZE");
        return value instanceof Long ? ((Long) value).longValue() : MultiProcessSp.getLong("", "KEY_PLAY_CACHE_SONG_SIZE", -1L);
    }

    @Override
    public void setDownCacheSize(long downCacheSize) {
        String tag = TAG;
        KwLog.info(tag, "setDownCacheSize invoked size: " + downCacheSize);
        // Writes to storage only; a cached KEY_PLAY_DOWN_SONG_SIZE stays in cacheDataMaps until
        // deleteCache removes it, so until then getDownCacheSize can return the old size.
        MultiProcessSp.putLong("", "KEY_PLAY_DOWN_SONG_SIZE", downCacheSize, true);
    }

    @Override
    public void setPlayCacheSize(long playCacheSize) {
        String tag = TAG;
        KwLog.info(tag, "setPlayCacheSize invoked size: " + playCacheSize);
        // The same applies here: a cached play cache size stays until it is evicted.
        MultiProcessSp.putLong("", "KEY_PLAY_CACHE_SONG_SIZE", playCacheSize, true);
    }

    @Override
    public void setDownloadPath(String downloadPath) {
        MultiProcessSp.putString("", "download_path", downloadPath, false);
    }

    @Override
    public String getDownloadPath() {
        // Returns an empty string when no path has been set.
        return MultiProcessSp.getString("", "download_path", "");
    }
}
