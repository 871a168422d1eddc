/*
 * Counts how often the user dismissed a download or install prompt for each package-version key,
 * and reports the key as ignored once that count reaches 3. All counts live in one map under a
 * single storage key. Every check reloads the map, and every increment loads, updates and saves
 * the whole map, so counts persist across instances.
 */
package com.tencent.sota.storage;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.reflect.TypeToken;
import com.tencent.sota.utils.log.SotaLogUtil;

/**
 * 缓存忽略的操作, 如果被忽略 3 次, 默认此触发点以后不再进行触发提示, 直到下一个新包
 */
public class UpdateIgnoreStoregerImpl implements UpdateIgnoreStorage {
    private final SotaStorage storage;

    @Keep
    public UpdateIgnoreStoregerImpl(Context context) {
        storage = new SotaStorage(context);
    }

    /**
     * The named TypeToken subclass captures the generic type, so Gson rebuilds an ArrayMap<String,
     * Integer> instead of a raw map.
     */
    private static class IgnoreMapTypeToken extends TypeToken<ArrayMap<String, Integer>> {
    }

    @NonNull
    private ArrayMap<String, Integer> loadIgnoreMap() {
        final ArrayMap<String, Integer> ignoreMap = (ArrayMap<String, Integer>) storage.getData("SOTA_LOCAL_UPDATE_IGNORE_DATA", new IgnoreMapTypeToken().getType());
        // When nothing is stored yet, an empty map is returned, so checks answer false and the
        // first increment starts from nothing.
        return ignoreMap == null ? new ArrayMap<>(8) : ignoreMap;
    }

    @Override
    @Keep
    public void addDownloadOnceIgnore(String pkg_version) {
        SotaLogUtil.d("SOTA_TAES", "addDownloadOnceIgnore: " + pkg_version);
        // The prefix keeps download and install counts for the same version apart, e.g.
        // Download-com.a2 and Install-com.a2.
        incrementIgnoreCount("Download-" + pkg_version);
    }

    @Override
    @Keep
    public void addInstallOnceIgnore(String pkg_version) {
        SotaLogUtil.d("SOTA_TAES", "addInstallOnceIgnore: " + pkg_version);
        incrementIgnoreCount("Install-" + pkg_version);
    }


    @Keep
    public void clearIgnore() {
        // Replaces the stored map with an empty one, resetting every key's count at once.
        storage.saveData("SOTA_LOCAL_UPDATE_IGNORE_DATA", new ArrayMap<String, Integer>());
    }

    @Override
    @Keep
    public boolean isDownloadIgnore(String pkg_version) {
        final Integer times = loadIgnoreMap().get("Download-" + pkg_version);
        // The first two cancels leave this false; the third makes it true.
        return times != null && times >= 3;
    }

    @Override
    @Keep
    public boolean isInstallIgnore(String pkg_version) {
        final Integer times = loadIgnoreMap().get("Install-" + pkg_version);
        return times != null && times >= 3;
    }

    @Override
    @Keep
    public void onDestroy() {
        storage.onDestroy();
    }

    private void incrementIgnoreCount(String key) {
        final SimpleArrayMap<String, Integer> version_time = loadIgnoreMap();

        if (version_time.containsKey(key)) {
            Integer t = version_time.get(key);
            // A key present with a null value is treated as 0, so it becomes 1.
            if (t == null) {
                t = 0;
            }

            version_time.put(key, t + 1);
            // This logs the count before the increment, e.g. 2 when the stored value becomes 3.
            SotaLogUtil.d("SOTA_TAES", "addOnceIgnore: " + t);
        } else {
            /*值类型应该为 Integer*/
            version_time.put(key, 1);
            SotaLogUtil.d("SOTA_TAES", "addOnceIgnore: 1");
        }
        // The full map is saved, which keeps the counts of the other keys loaded with it.
        storage.saveData("SOTA_LOCAL_UPDATE_IGNORE_DATA", version_time);
    }
}
