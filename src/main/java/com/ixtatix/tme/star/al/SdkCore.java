package com.ixtatix.tme.star.al;

import android.content.Context;
import android.text.TextUtils;

import com.ixtatix.tme.star.am.DebugConfig;
import com.ixtatix.tme.star.aq.CacheStore;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.x.AppInfo2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's state for one app key: the context, the host's settings, and the ids handed to it,
 * which it keeps so the next start has them.
 */
public final class SdkCore {
    public static final String SDK_VERSION = "5.1.3.171";
    static final String PREFS = "evronia_sdk";
    private static final ConcurrentHashMap<String, SdkCore> INSTANCES = new ConcurrentHashMap<>();

    public final String instanceKey;
    public final ConcurrentHashMap<String, String> userIds = new ConcurrentHashMap<>();
    public final DebugConfig debugConfig = new DebugConfig();
    public volatile String channelId;
    public volatile String sdkName;
    public volatile boolean initStarted = false;
    volatile Context context;
    private volatile boolean initialized = false;
    private final CopyOnWriteArrayList<ReadyCallback> callbacks = new CopyOnWriteArrayList<>();

    private SdkCore(String appKey) {
        this.instanceKey = appKey;
    }

    public static SdkCore getInstance(String appKey) {
        SdkCore core = INSTANCES.get(appKey);
        if (core == null) {
            synchronized (INSTANCES) {
                core = INSTANCES.get(appKey);
                if (core == null) {
                    core = new SdkCore(appKey);
                    INSTANCES.put(appKey, core);
                }
            }
        }
        return core;
    }

    public synchronized boolean init(Context ctx) {
        if (initialized) {
            return true;
        }
        if (ctx == null) {
            QmLog.error("SDK_INIT", "context is null");
            return false;
        }
        initStarted = true;
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        AppInfo2.appKey = instanceKey;
        String handedIn = CacheStore.cache.get(instanceKey);
        if (!TextUtils.isEmpty(handedIn)) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("ids_" + instanceKey, handedIn).apply();
        }
        initialized = true;
        QmLog.info("SDK_INIT", "init %s, channel %s", instanceKey, channelId);
        for (ReadyCallback callback : callbacks) {
            callback.onReady();
        }
        callbacks.clear();
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs the callback when the core has started (at once if it has).
     */
    public void registerCallback(ReadyCallback callback) {
        if (initialized) {
            callback.onReady();
        } else {
            callbacks.add(callback);
        }
    }
}
