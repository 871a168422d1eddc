/*
 * Keeps one store per key in a static map and answers ID lookups for that key by combining the
 * key's AppConfig with the process-wide IdCache. Most fetch methods first read their cache slot
 * with no supplier, so only a stored value or null comes back. Only then do they check config
 * switches before letting IdCache run a supplier. The lock and pending fields are shared with
 * SetupTask and TimeoutTask: a TimeoutTask reports only while pending is false, and then sets it.
 */
package com.ixtatix.tme.star.deviceid;

import android.text.TextUtils;

import com.ixtatix.tme.star.config.ConfigManager2;
import com.ixtatix.tme.star.model.AppConfig;
import com.ixtatix.tme.star.source.SourceKeys;
import com.ixtatix.tme.star.source.SourceMatcher;

import java.util.concurrent.ConcurrentHashMap;

public final class SharedIdStore {
    public static final ConcurrentHashMap instances = new ConcurrentHashMap<>();
    /**
     * Set true once fetchValue3 returns a non-empty preset id from config.
     */
    public boolean fetched = false;
    public final Object lock = new Object();
    public boolean pending = false;
    public final String key;

    public SharedIdStore(String key2) {
        key = key2;
    }

    /**
     * Creates the store for a key on first request; later calls with the same key return that same
     * object.
     */
    public static synchronized SharedIdStore getInstance(String key2) {
        SharedIdStore ref;
        synchronized (SharedIdStore.class) {
            ref = (SharedIdStore) instances.get(key2);
            if (ref == null) {
                ref = new SharedIdStore(key2);
                instances.put(key2, ref);
            }
        }

        return ref;
    }

    /**
     * Unlike the other fetch methods, this returns "" whenever the config is disabled, even if key
     * 11 is already cached.
     */
    public final String fetchValue11() {
        ConfigManager2 config = ConfigManager2.getInstance(key);
        AppConfig appConfig = config.appConfig;

        if (!appConfig.enabled) {
            return "";
        }
        IdCache cache = IdCache.getInstance();
        return cache.getValue(11, new InstallIdSupplier());
    }

    public final String fetchValue8() {
        IdCache cache = IdCache.getInstance();
        // A stored empty string falls through here. The next getValue then returns that same ""
        // without running the supplier, because the slot is non-null.
        String result = cache.getValue(8, null);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        ConfigManager2 config = ConfigManager2.getInstance(key);
        AppConfig appConfig = config.appConfig;
        if (appConfig.enabled && SourceMatcher.isEnabled(SourceKeys.hardwareIdKey, appConfig.switches)) {
            cache = IdCache.getInstance();
            return cache.getValue(8, new HardwareIdSupplier());
        }
        return "";
    }

    public final String fetchValue10() {
        IdCache cache = IdCache.getInstance();
        String result = cache.getValue(10, null);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        ConfigManager2 config = ConfigManager2.getInstance(key);
        AppConfig appConfig = config.appConfig;
        // Only the serial-id switch is checked here, not appConfig.enabled.
        boolean notTest = !SourceMatcher.isEnabled(SourceKeys.serialIdKey, appConfig.switches);
        if (notTest) {
            return "";
        }
        cache = IdCache.getInstance();
        return cache.getValue(10, new SerialIdSupplier());
    }

    public final String fetchValue3() {
        IdCache cache = IdCache.getInstance();
        String result = cache.getValue(3, null);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        ConfigManager2 config = ConfigManager2.getInstance(key);
        AppConfig appConfig = config.appConfig;
        // The preset id is returned but not stored in IdCache, so each later call reads config
        // again.
        result = appConfig.presetId;
        if (!TextUtils.isEmpty(result)) {
            fetched = true;
            return result;
        } else {
            ConfigManager2.getInstance(key);
        }
        return "";
    }

}
