/*
 * Startup runs as init, which reads channel and version on the caller's thread, then doInit on the
 * pool. doInit sets up the SDK, then asks the SDK whether the stored pair is still good, and only
 * if not starts EvroniaRequester.fetch. The fetch callback writes the new pair to the "appconfig"
 * prefs and re-arms q36MaskPending, so the next getQ36 registers the new q36 with LogManager as a
 * mask pattern. The two static flags are the only in-memory state; the tokens themselves live in
 * prefs.
 */
package app.evronia;

import android.app.Application;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;

import com.ixtatix.tme.star.log.IObservableLog;
import com.ixtatix.tme.star.sdk.EvroniaSDK;

import app.log.LogManager;
import app.prefs.MultiProcessPrefs;

/**
 * Sets up the Evronia SDK once per process in the background and keeps the q16/q36 token pair in
 * shared prefs, fetching a new pair only when the stored one fails the SDK check.
 */
public class Q36Provider {
    /**
     * Set by the first doInit in this process; later calls are refused.
     */
    private static boolean sdkInited;
    // true until the current q36 has been registered as a log mask pattern
    private static boolean q36MaskPending = true;

    /**
     * Returns the previous value: false for the first caller, which also sets the flag, and true
     * for every later caller.
     */
    private static boolean tryMarkInited() {
        boolean alreadyInited = sdkInited;
        if (!sdkInited) sdkInited = true;
        return alreadyInited;
    }

    /**
     * A missing q16 is read as an empty string and passed to the SDK check as such.
     */
    private static boolean isStoredEvroniaValid() {
        String prevQ16 = MultiProcessPrefs.getStringValue("appconfig", "key_evronia_q16", "");
        return EvroniaRequester.isValid(prevQ16, getQ36());
    }

    /**
     * Returns the stored q36, or the built-in default when none is stored. The first read after
     * start-up or after a new pair is saved registers the value as a log mask pattern, so later
     * log lines hide it.
     */
    public static String getQ36() {
        String q36 = MultiProcessPrefs.getStringValue("appconfig", "key_evronia_q36",
                "f2ce3c2ef68ddfd1b2bea7ed00001f314716");
        if (q36MaskPending) {
            LogManager.addDefaultMaskPattern("q36", q36);
            q36MaskPending = false;
        }
        return q36;
    }

    public static void init(Application application) {
        String channelId = AppConfig.getChannelTag();
        String appVersion = String.valueOf(DeviceUtils2.versionCode);
        LogManager.info("KWDTManager", "[init] " + channelId + ", " + appVersion);
        KwThreadPool.post(() -> doInit(application, channelId, appVersion));
    }

    /**
     * Any failure, even an Error, is logged and swallowed, so doInit still goes on to the validity
     * check and a fetch.
     */
    private static void initEvroniaSdk(Application application, String channelId, String appVersion) {
        try {
            EvroniaSDK.getInstance("YOUR_EVRONIA_APP_KEY")
                    .setChannelID(channelId)
                    .setAppVersion(appVersion)
                    .setLogAble(false)
                    .setLogObserver(new IObservableLog() {
                        // Empty observer: SDK log lines are dropped.
                        @Override
                        public void onLog(String s) {
                        }
                    })
                    .init(application);
        } catch (Throwable throwable) {
            LogManager.errorWithThrowable("KWDTManager", "initEvroniaSdk", throwable);
        }
    }

    private static void doInit(Application application, String channelId, String appVersion) {
        if (tryMarkInited()) {
            LogManager.warn("KWDTManager", "[init] KWDTManager is already inited");
            return;
        }

        // The SDK must be set up before isStoredEvroniaValid, which calls into the same SDK
        // instance.
        initEvroniaSdk(application, channelId, appVersion);
        // stored tokens are still valid, no new request needed
        if (isStoredEvroniaValid()) {
            LogManager.warn("KWDTManager", "[init] evronia invalidate");
            return;
        }

        fetchEvroniaTokens(application);
    }

    private static void fetchEvroniaTokens(Application context) {
        EvroniaRequester.fetch(context, new EvroniaRequester.EvroniaCallback() {
            @Override
            public void onTokens(String q16, String q36) {
                LogManager.info("KWDTManager", "[getEvronia] q16: " + LogManager.maskMiddle(q16)
                        + " q36: " + LogManager.maskMiddle(q36));
                // Re-arms masking so the freshly saved q36 is registered on the next getQ36.
                q36MaskPending = true;
                MultiProcessPrefs.setStringValue("appconfig", "key_evronia_q16", q16, false);
                MultiProcessPrefs.setStringValue("appconfig", "key_evronia_q36", q36, false);
            }
        });
    }
}
