/*
 * Fetches a q16/q36 token pair from a remote proxy service on a background pool thread and hands
 * it to a callback. requestEvronia builds a fresh signed session per attempt through
 * buildRequestBody, tries up to three times, then parses the nested JSON reply. A clock-mismatch
 * reply triggers one more round that signs with the server's timestamp. The callback runs only
 * when a pair was parsed, so on failure the caller hears nothing.
 */
package app.evronia;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;

import com.ixtatix.tme.star.sdk.EvroniaSDK;

import java.net.Proxy;

import org.json.JSONObject;

import app.crypt.HashUtil;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;

public class EvroniaRequester {
    /**
     * Sets the request headers on the given session and returns the JSON body, so each session
     * must be used for exactly one post. A timestamp of 0 means "use the local clock".
     */
    private static byte[] buildRequestBody(HttpSessionWrapper httpSession, long timestamp) {
        httpSession.setHeader("Content-Type", "application/json");
        httpSession.setHeader("appid", "YOUR_QIMEI_APP_ID");

        // Seconds, not milliseconds: e.g. 1700000000123 ms gives "1700000000".
        String ts = String.valueOf(timestamp == 0L ? System.currentTimeMillis() / 1000 : timestamp);
        httpSession.setHeader("timestamp", ts);
        // The signature covers the timestamp, so the timestamp header and the signed value must
        // always come from the same ts.
        httpSession.setHeader("sign", HashUtil.hash("YOUR_QIMEI_APP_ID" + "YOUR_QIMEI_APP_SECRET" + ts));
        httpSession.setHeader("service", "trpc.tme_datasvr.qimeiproxy.QimeiProxy");
        httpSession.setHeader("method", "GetQimei");
        httpSession.setProxy(Proxy.NO_PROXY);

        // requestData
        JSONObject root = new JSONObject();
        // If the SDK token cannot be read or parsed, the error is logged and the body is sent as
        // {"app":2,"os":1} without qimeiParams.
        try {
            root.put("app", 2);
            root.put("os", 1);
            JSONObject qimeiParams = new JSONObject(EvroniaSDK.getInstance("YOUR_EVRONIA_APP_KEY").getToken());
            root.put("qimeiParams", qimeiParams);
        } catch (Exception e) {
            LogManager.error("KWOStarRequester", " m:getQstarRequestData " + e.getMessage());
        }
        return root.toString().getBytes();
    }

    /**
     * Starts with timestamp 0, so the first request is signed with the device clock.
     */
    public static void fetch(final Context context, final EvroniaCallback callback) {
        requestEvronia(context, 0, callback);
    }

    private static void requestEvronia(final Context appContext, final long initialTimestamp, final EvroniaCallback callback) {
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {
            // Held on the runnable so each attempt inside this job signs with the same timestamp.
            long requestTimestamp = initialTimestamp;

            @Override
            public void run() {
                HttpResult response = null;
                boolean success = false;
                // Every attempt gets a new session because buildRequestBody writes headers onto
                // it.
                for (int retry = 0; retry < 3; retry++) {
                    HttpSessionWrapper httpSession = new HttpSessionWrapper();
                    response = httpSession.postSync("https://proxy.example/trpc/proxy",
                            buildRequestBody(httpSession, requestTimestamp));
                    if (response != null && response.isOk() && !TextUtils.isEmpty(response.getContent())) {
                        success = true;
                        break;
                    }
                }
                // After three failed attempts the job ends without calling the callback.
                if (!success) return;

                String str = response.getContent();

                try {
                    LogManager.debug("EVRONIA", str);
                    JSONObject rootObject = new JSONObject(str);
                    // server clock mismatch: retry once with the server's timestamp
                    if ("-30000".equals(rootObject.optString("code"))) {
                        // Only a request signed with the local clock is retried; the repeat
                        // carries a non-zero timestamp, so a second mismatch falls through to
                        // normal parsing and the retries stop after one extra round.
                        if (requestTimestamp == 0) {
                            long newTimestamp = rootObject.optLong("timestamp");
                            // No usable server time in the reply, so the job gives up without a
                            // callback.
                            if (newTimestamp == 0L) return;

                            requestEvronia(appContext, newTimestamp, callback);
                            return;
                        }
                    }

                    // The "data" field is itself a JSON string that must be parsed again; the pair
                    // sits in its inner "data" object.
                    String dataStr = rootObject.optString("data");
                    JSONObject dataObject = new JSONObject(dataStr);
                    JSONObject subObject = dataObject.optJSONObject("data");
                    if (subObject == null) {
                        LogManager.error("EVRONIA", "parser subObject is null");
                        return;
                    }

                    // optString returns an empty string for a missing key, so the callback can
                    // receive empty tokens.
                    String q16 = subObject.optString("q16");
                    String q36 = subObject.optString("q36");
                    callback.onTokens(q16, q36);
                } catch (Exception e) {
                    LogManager.error("KWOStarRequester", " m:getEvronia parser exception " + e.getMessage());
                }
            }
        });
    }

    /**
     * Called on the pool thread, not the caller's thread.
     */
    public interface EvroniaCallback {
        void onTokens(String q16, String q36);
    }

    /**
     * Delegates the check entirely to the SDK instance.
     */
    public static boolean isValid(String q16, String q36) {
        return EvroniaSDK.getInstance("YOUR_EVRONIA_APP_KEY").isEvroniaValid(q16, q36);
    }
}
