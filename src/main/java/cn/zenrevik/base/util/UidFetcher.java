/*
 * Fetches an id from a URL asynchronously and stores it in the "appconfig" preferences under
 * "appuid". fetchUid checks the network, a once-a-day throttle and an in-flight flag before
 * sending the request. The callback's onFinish parses the body and records the success time.
 * onFinish or onComplete then clears the flag.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import app.log.LogManager;
import app.log.LogUtil;
import app.config2.PreferenceStore;
import cn.zenrevik.base.http.HttpResult;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.IOException;

/**
 * 获取并保存应用 uid.
 *
 */
public class UidFetcher {
    /**
     * Reset to null when a fetch starts. When the fetch finishes, it holds the parsed id, or ""
     * for an empty or unrecognised body.
     */
    private static String uid = "";
    private static boolean fetching = false;

    public static void fetchUid(String theUrl) {
        if (!NetworkUtils.isNetworkAvailable()) {
            LogManager.debug("UidFetcher", "appUid network is not available");
            return;
        }
        // The one-day throttle is skipped for an empty URL or for "0".
        if (!TextUtils.isEmpty(theUrl)
                && !theUrl.equals("0")) {
            long last = PreferenceStore.getLong("appconfig", "appuid_lastget", 0);
            if (System.currentTimeMillis() - last < 86400000 /*1天*/) {
                LogUtil.logInfo("UidFetcher", "appUid last fetch less a day");
                return;
            }
        }
        // Blocks a second request while one is running; the flag is set before sending and cleared
        // by the callback.
        if (fetching) {
            LogManager.debug("UidFetcher", "appUid return by isFetching");
            return;
        }
        fetching = true;
        uid = null;
        String strUrl = UrlEncoder.encode(theUrl);
        HttpSessionWrapper client = new HttpSessionWrapper();
        client.setTimeout(10 * 1000);

        HttpCallback handler = new HttpCallback() {

            @Override
            public void onStart(Cancellable cancellable, HttpResult result) {
                CallbackHelper.notifyStart(this, cancellable);
            }

            @Override
            public boolean isCancelled() {
                return CallbackHelper.isRetryable(this);
            }

            @Override
            public void onProgress(Cancellable cancellable, long current, long total) {
                CallbackHelper.notifyProgress(this, cancellable, current, total);
            }

            @Override
            public void onFinish(Cancellable cancellable, HttpResult result) {

                if (result.isOk()) {
                    // 成功才上报，为了失败重新取
                    PreferenceStore.putLong("appconfig", "appuid_lastget", System.currentTimeMillis(), false);
                    String data = result.dataToString();
                    if (TextUtils.isEmpty(data)) {
                        uid = "";
                        LogManager.debug("UidFetcher", "data is null");
                        // Returning here skips the reset at the end of onFinish, leaving
                        // onComplete to clear fetching.
                        return;
                    } else {
                        // The body must start with "ID=" in any letter case; "ID=12345" stores
                        // "12345", and any other body is only logged.
                        if (data.toUpperCase().indexOf("ID=") == 0) {
                            uid = data.replaceAll("ID=", "");
                            LogUtil.logInfo("UidFetcher", "mUid=" + uid);
                            PreferenceStore.putString("appconfig", "appuid", uid, false);
                        } else {
                            uid = "";
                            LogUtil.logInfo("UidFetcher", "result=" + data);
                        }
                    }
                }

                fetching = false;
            }

            @Override
            public void onData(Cancellable cancellable, int offset, int count, byte[] data, int chunkSize) {
            }

            @Override
            public void onRetry(Cancellable cancellable, int retryCount, HttpResult result) {
            }

            @Override
            public void onCancel(Cancellable cancellable) {
                CallbackHelper.notifyCancel(this, cancellable);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                CallbackHelper.notifyFailure(this, call, e);
            }

            @Override
            public void onResponseError(Call call, HttpResponse resp) {
                CallbackHelper.notifyResponseError(this, call, resp);
            }

            @Override
            public void onComplete(Cancellable cancellable, HttpResult result) {
                // Clears the flag even when onFinish returned early or the result was not OK.
                fetching = false;
            }
        };
        client.getStringAsync(strUrl, handler);
    }
}
