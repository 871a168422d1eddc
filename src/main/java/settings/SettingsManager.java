/*
 * Implements the settings interface over multi-process preferences. Most getters and setters read
 * or write one key directly, and getters map unset or out-of-range values to defaults. Four size
 * and count keys are memoised in a per-instance map through getCachedValue; refresh() empties the
 * map and deleteCache() drops one key. One static MultiProcessObserver is registered on the
 * settings URI through either init method. setQuality and setRootPath also hand a subscriber to
 * MessageManager after writing.
 */
package settings;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.StringUtils;
import app.log.LogManager;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.base.task.DownloadListener2;
import app.base.task.RefreshListener;
import app.prefs.MultiProcessPrefs;
import app.provider.PreferenceProviderUtils;
import app.player5.ServiceHub;
import app.config2.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class SettingsManager implements SettingsApi {
    private static final String TAG = "c";
    /**
     * getRequestTimeout returns this when the stored timeout is 0, which is also its unset
     * default.
     */
    private static int DEFAULT_OUT_TIME = 10000;
    /**
     * Static, so the null check in registerObserver keeps it to one observer per process, however
     * many instances exist.
     */
    private static MultiProcessObserver observer;
    /**
     * Holds only the four keys getCachedValue knows; once a key is read, its value, even a
     * default, is served from here until refresh or deleteCache.
     */
    private Map<String, Object> cache = new HashMap();

    // Reads the value once from the preferences and keeps it in the in-memory cache
    private Object getCachedValue(String key) {
        if (this.cache.containsKey(key)) {
            LogManager.info(TAG, StringUtils.format(" getMapsValueAndSaveToMaps key:%s from cache value:%s", new Object[]{key, this.cache.get(key)}));
            return this.cache.get(key);
        } else {
            // Maps the key to a branch. An unknown key stays at -1, reaches default and returns
            // null without caching anything.
            byte index = -1;
            switch(key) {
                case "KEY_CACHE_SONG_COUNT":
                    index = 1;
                    break;
                case "KEY_PLAY_DOWN_SONG_SIZE":
                    index = 2;
                    break;
                case "KEY_PLAY_CACHE_SONG_SIZE":
                    index = 3;
                    break;
                case "KEY_PLAY_CACHE_SONG_COUNT":
                    index = 0;
            }

            int intValue;
            // Counts are cached as Integer with default 100 and sizes as Long with default -1, so
            // the getters' instanceof checks match what is stored here.
            switch(index) {
                case 0:
                    intValue = MultiProcessPrefs.getIntValue("", key, 100);
                    this.cache.put(key, intValue);
                    return intValue;
                case 1:
                    intValue = MultiProcessPrefs.getIntValue("", key, 100);
                    this.cache.put(key, intValue);
                    return intValue;
                case 2:
                    long playDownSongSize = MultiProcessPrefs.getLongValue("", key, -1L);
                    this.cache.put(key, playDownSongSize);
                    return playDownSongSize;
                case 3:
                    long playCacheSongSize = MultiProcessPrefs.getLongValue("", key, -1L);
                    this.cache.put(key, playCacheSongSize);
                    return playCacheSongSize;
                default:
                    return null;
            }
        }
    }

    /**
     * Guarded by the static field, so a second call from either init does nothing.
     */
    private static void registerObserver(Context context) {
        if (observer == null) {
            observer = new MultiProcessObserver(App.getMainHandler());
            PreferenceProviderUtils.INSTANCE.registerObserver(Uri.withAppendedPath(PreferenceContentProvider.getBaseUri(context), "URL_SETTING"), true, observer);
            LogManager.info(TAG, " Setting registerContentObserver MultiProcessObserver");
        }
    }

    @Override
    public void deleteCache(String key) {
        this.cache.remove(key);
        LogManager.info(TAG, " deleteCache key:" + key);
    }

    @Override
    public void refresh() {
        this.cache.clear();
        LogManager.info(TAG, " refresh");
    }

    @Override
    public void clearTempPlayUidAndSid() {
        // Undoes setTempPlayUidAndSid: both strings become empty and the type becomes 0.
        LogManager.info(TAG, "clearTempPlayUidAndSid");
        PreferenceStore.setStringValue("", "temp_play_uid", "", false);
        PreferenceStore.setStringValue("", "temp_play_sid", "", false);
        PreferenceStore.setIntValue("", "temp_play_uid_type", 0, false);
    }

    @Override
    public boolean setTemporaryListenQuality(boolean temporaryListenQuality) {

        LogManager.info("SettingMgr", "setTemporaryListenQuality invoked TemporaryListenQuality: " + temporaryListenQuality);
        return MultiProcessPrefs.setBoolValue("", "music_quality_when_play_temporary", temporaryListenQuality, false);
    }

    @Override
    public boolean isDownloadWhenPlayEnabled() {
        return MultiProcessPrefs.getBoolValue("", "download_when_play_setting_enable", true);
    }

    @Override
    public boolean isDumpPcmEnabled() {
        boolean dumpPcm = MultiProcessPrefs.getBoolValue("", "key_dump_pcm", false);
        LogManager.info(TAG, "isDumpPcm:" + dumpPcm);
        return dumpPcm;
    }

    @Override
    public boolean setQuality(int quality) {
        // Rejects HIRES when favorites are disabled, and any value outside 0..ZPLY ordinal; for
        // example -1 returns false and writes nothing.
        LogManager.info("SettingMgr", "setDownloadWhenPlayQuality invoked quality: " + quality);
        if (!AppConfig.isFavoriteEnabled() && quality == MusicQuality.HIRES.ordinal()) {
            LogManager.info("SettingMgr", "setDownloadWhenPlayQuality  hires unspported");
            return false;
        } else if (quality <= MusicQuality.ZPLY.ordinal() && quality >= 0) {
            setPlayCacheStrategy(3);
            // Read before the write, through getQuality, so the change check compares against the
            // normalised value; a stored HIRES that read as FLUENT counts as changed when HIRES is
            // written.
            int oldQuality = this.getQuality();
            boolean result = MultiProcessPrefs.setIntValue("", "music_quality_when_play", quality, false);
            // On a real change, open karaoke is closed and refresh listeners are told the quality
            // changed.
            if (oldQuality != quality && result) {
                if (ServiceHub.getNetworkInfo().isKaraokeOpen()) {
                    ServiceHub.getNetworkInfo().openKaraoke(false, "qualityChange");
                }

                this.setPlayCacheStrategy(3);
                MessageManager.getInstance().subscribeMessage(MessageId.REFRESH_LISTENER, new MessageManager.TypedSubscriber<RefreshListener>() {
                    @Override
                    public void call() {
                        ob.onRefresh();
                    }
                });
            }

            // The write result is returned whether or not the value changed.
            return result;
        } else {
            return false;
        }
    }

    @Override
    public void setRootPath(final String current) {
        LogManager.info("SettingMgr", "setKuwoRootPath invoked quality: " + current);
        // Captured before the write so the subscriber gets both the old and the new path.
        final String old = this.getKuwoRootPath();
        MultiProcessPrefs.setStringValue("", "KEY_KUWO_ROOT_PATH", current, true);
        // Refreshed straight after the write so getKuwoRootPath in this process reflects the new
        // path.
        DirectoryUtils.refreshRootPath(true);
        MessageManager.getInstance().subscribeMessage(MessageId.DOWNLOAD_LISTENER2, new MessageManager.TypedSubscriber<DownloadListener2>() {
            @Override
            public void call() {
                ob.onDownloadDone(old, current);
            }
        });
    }

    @Override
    public long getPlayDownSongSize() {
        // If the cache returns anything but a Long, the preference is read directly with the same
        // -1 default.
        Object obj = this.getCachedValue("KEY_PLAY_DOWN_SONG_SIZE");
        return obj instanceof Long ? (Long)obj : MultiProcessPrefs.getLongValue("", "KEY_PLAY_DOWN_SONG_SIZE", -1L);
    }

    @Override
    public int getRequestTimeout() {
        // A stored 0 or an unset key gives DEFAULT_OUT_TIME (10000); any other stored value,
        // negatives included, is returned as is.
        int time = MultiProcessPrefs.getIntValue("", "network_out_time", 0);
        return time == 0 ? DEFAULT_OUT_TIME : time;
    }

    @Override
    public void setDownloadWhenPlay(boolean downloadWhenPlay) {
        LogManager.info("SettingMgr", "setDownloadWhenPlay invoked downloadWhenPlay: " + downloadWhenPlay);
        MultiProcessPrefs.setBoolValue("", "download_when_play_setting_enable", downloadWhenPlay, true);
    }

    @Override
    public void setTempPlayUidAndSid(String tempUid, String tempSid, int type) {
        LogManager.info(TAG, "setTempPlayUidAndSid tempUid:" + tempUid + ",tempSid: " + tempSid + "," + "type：" + type);
        PreferenceStore.setStringValue("", "temp_play_uid", tempUid, false);
        PreferenceStore.setStringValue("", "temp_play_sid", tempSid, false);
        PreferenceStore.setIntValue("", "temp_play_uid_type", type, false);
    }

    @Override
    public int getQuality() {
        // Unset reads as 1. With favorites disabled a stored HIRES reads as FLUENT, and values
        // outside 0..ZPLY ordinal also read as FLUENT; for example a stored -3 returns the FLUENT
        // ordinal.
        int quality = MultiProcessPrefs.getIntValue("", "music_quality_when_play", 1);
        if (!AppConfig.isFavoriteEnabled() && quality == MusicQuality.HIRES.ordinal()) {
            return MusicQuality.FLUENT.ordinal();
        } else {
            LogManager.info(TAG, "getDownloadWhenPlayQuality invoked quality: " + quality + ":" + MusicQuality.BCMS.ordinal());
            return quality <= MusicQuality.ZPLY.ordinal() && quality >= 0 ? quality : MusicQuality.FLUENT.ordinal();
        }
    }

    @Override
    public int getCacheSongCount() {
        Object obj = this.getCachedValue("KEY_CACHE_SONG_COUNT");
        return obj instanceof Integer ? (Integer)obj : MultiProcessPrefs.getIntValue("", "KEY_CACHE_SONG_COUNT", 100);
    }

    @Override
    public long getPlayCacheSongSize() {
        Object obj = this.getCachedValue("KEY_PLAY_CACHE_SONG_SIZE");
        return obj instanceof Long ? (Long)obj : MultiProcessPrefs.getLongValue("", "KEY_PLAY_CACHE_SONG_SIZE", -1L);
    }

    @Deprecated
    @Override
    public int getPlayCacheSongCount() {
        // Only the special variant reads its own key; other builds share KEY_CACHE_SONG_COUNT
        // through getCacheSongCount.
        if (KwBuildConfig.isSpecialVariant()) {
            Object obj = this.getCachedValue("KEY_PLAY_CACHE_SONG_COUNT");
            return obj instanceof Integer ? (Integer)obj : MultiProcessPrefs.getIntValue("", "KEY_PLAY_CACHE_SONG_COUNT", 100);
        } else {
            return this.getCacheSongCount();
        }
    }

    /**
     * Both init methods go through registerObserver, so calling either or both registers one
     * observer.
     */
    public static void init(Application app) {
        registerObserver(app);
    }

    @Override
    public void init() {
        registerObserver(App.getInstance());
    }

    @Override
    public boolean setRemainingPoints(int remainingPoints) {
        return MultiProcessPrefs.setIntValue("", "music_quality_remaining_points", remainingPoints, false);
    }

    @Override
    public String getDownloadPath() {
        return MultiProcessPrefs.getStringValue("", "download_path", "");
    }

    @Override
    public int getRemainingPoint() {
        // Unset reads as 0 points.
        return MultiProcessPrefs.getIntValue("", "music_quality_remaining_points", 0);
    }

    @Override
    public boolean setPlayCacheStrategy(int quality) {
        return MultiProcessPrefs.setIntValue("", "music_play_quality_download_first", quality, false);
    }

    @Override
    public boolean isFollowRedirects() {
        // A stored 1 or an unset key (-1) means follow; any other value, such as 0 or 2, returns
        // false.
        int followRedirects = MultiProcessPrefs.getIntValue("", "network_follow_redirects", -1);
        return followRedirects == 1 || followRedirects == -1;
    }

    @Override
    public boolean setLowerVolume(float lowerVoluem) {
        return MultiProcessPrefs.setFloatValue("", "LOWER_VOLUME", lowerVoluem, false);
    }

    @Override
    public String getKuwoRootPath() {
        return DirectoryUtils.getDirectory(1);
    }

    @Override
    public float getDuckVolume() {
        // Reads the key setLowerVolume writes; unset gives 0.0.
        return MultiProcessPrefs.getFloatValue("", "LOWER_VOLUME", 0.0F);
    }

    @Override
    public boolean isTemporaryListenQuality() {
        return MultiProcessPrefs.getBoolValue("", "music_quality_when_play_temporary", false);
    }

    @Override
    public int getPlayQualityDownloadFirst() {
        // Unset defaults to 2; setQuality writes 3.
        return MultiProcessPrefs.getIntValue("", "music_play_quality_download_first", 2);
    }

    @Override
    public boolean setTryQuality(String tryQuality) {
        return MultiProcessPrefs.setStringValue("", "try_quality", tryQuality, false);
    }

    @Override
    public String getTryTypeKey() {
        return MultiProcessPrefs.getStringValue("", "try_quality", "");
    }

    @Override
    public boolean isTrialFinished() {
        return !isTemporaryListenQuality();
    }
}
