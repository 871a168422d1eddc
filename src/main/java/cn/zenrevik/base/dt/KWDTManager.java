/*
 * Runs a one-time SDK setup and keeps a q16/q36 pair in the multi-process "appconfig" store. init2
 * is the entry point. It initializes the SDK and asks KWOStarRequester whether the stored pair is
 * valid. Only when the pair is not valid and the caller passes check=true does it start an
 * asynchronous fetch, whose listener saves the new pair. Every init2 call after the first does
 * nothing.
 */
package cn.zenrevik.base.dt;

import android.app.Application;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.preference.MultiProcessSp;

import com.ixtatix.tme.star.log.IObservableLog;
import com.ixtatix.tme.star.sdk.EvroniaSDK;

@SuppressWarnings("ALL")
public class KWDTManager {

    private static final String TAG = "KWDTManager";
    /**
     * Set by the first init2 call and never cleared, so SDK setup runs at most once per process.
     */
    private static boolean initialized;

    /**
     * Returns false on the first call, flipping the flag, and true on every later call.
     */
    private static boolean checkFirstInit() {
        if (!initialized) {
            initialized = true;
            return false;
        } else {
            return true;
        }
    }

    private static boolean isEvroniaValid() {
        // When nothing is stored, q16 defaults to an empty string and q36 to a built-in value.
        String q16 = MultiProcessSp.getString("appconfig", "key_evronia_q16", "");
        String q36 = getStoredQ36();
        boolean isValid = KWOStarRequester.isEvroniaValid2(q16, q36);
        return isValid;
    }

    /**
     * On success both values are written to the "appconfig" store, so a later isEvroniaValid check
     * can see them.
     */
    private static void fetchEvroniaConfig(Application application) {
        KWOStarRequester.request(application, new KWOStarRequester.OnRequestListener() {
            @Override
            public void onResult(String q16, String q36) {
                KwLog.info(TAG, "q16: " + q16 + " q36: " + q36);
                // 存储下来
                MultiProcessSp.putString("appconfig", "key_evronia_q16", q16, false);
                MultiProcessSp.putString("appconfig", "key_evronia_q36", q36, false);
            }
        });

    }

    public static String getStoredQ36() {
        return MultiProcessSp.getString("appconfig", "key_evronia_q36", "f2ce3c2ef68ddfd1b2bea7ed00001f314716");
    }

    /**
     * The SDK is initialized before the validity check because isEvroniaValid calls into it. The
     * config is fetched only when the stored pair is invalid and check is true.
     */
    public static void init2(final Application application, boolean check,String channelId,String appVersion) {
        // A true result means an earlier call already ran, so this call returns before touching
        // the SDK.
        if (checkFirstInit()) {
            return;
        }
        initEvroniaSdk(application,channelId,appVersion);
        // 如果数据有效，不去请求OSTAR配置信息
        if (isEvroniaValid()) {
            return;
        }
        if (check) {
            fetchEvroniaConfig(application);
        }
    }

    private static void initEvroniaSdk(Application application,String channelId,String appChannel) {
        EvroniaSDK.getInstance("YOUR_EVRONIA_APP_KEY").setChannelID(channelId)
                .setAppVersion(appChannel)
                .setLogAble(false).setLogObserver(
                new IObservableLog() {
                    @Override
                    public void onLog(String log) {

                    }
                }
        ).init(application);

    }
}
