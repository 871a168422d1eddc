/*
 * Fetches a q16/q36 pair from a remote proxy on a worker thread and passes it to an
 * OnRequestListener. Each attempt sends a signed JSON POST that carries the SDK token. The reply
 * is either a timestamp challenge, which triggers one more request signed with the server's
 * timestamp, or a nested data object that holds the pair. Failures end silently without calling
 * the listener.
 */
package cn.zenrevik.base.dt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.thread.KwThreadPool;

import com.ixtatix.tme.star.sdk.EvroniaSDK;

import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class KWOStarRequester {
    private static final String KW_URL = "https://api.service.example/tme/trpc/proxy";

    public static void request(Context context, OnRequestListener listener) {
        // A timestamp of zero makes buildRequestBody sign the request with the device clock.
        requestWithTimestamp(context, 0, listener);
    }

    private static void requestWithTimestamp(final Context context, final long timestamp, final OnRequestListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 最多尝试3次
                boolean success = false;
                HttpResult httpResult = null;
                for (int i = 0; i < 3; i++) {
                    // Each attempt gets a fresh session, because buildRequestBody adds headers to
                    // the session it is given.
                    HttpSession httpSession = new HttpSession();
                    httpResult = httpSession.postSync(KW_URL, buildRequestBody(httpSession, timestamp));
                    // An attempt counts only when the result is non-null and OK and its body text
                    // is non-empty; after three misses the listener is never called.
                    if (httpResult != null && httpResult.isOk() && !TextUtils.isEmpty(httpResult.dataToString())) {
                        success = true;
                        break;
                    }
                }
                if (!success) {
                    return;
                }
                String result = httpResult.dataToString();
                try {
                    Log.e("EVRONIA", result);
                    JSONObject resultJson = new JSONObject(result);
                    // A -30000 code on a request signed with the local clock is retried once,
                    // using the server's timestamp. The retry carries a non-zero timestamp, so it
                    // cannot loop again, and its reply is handled by the else branch.
                    if ("-30000".equals(resultJson.optString("code"))
                            && timestamp == 0) {
                        // 重新传时间戳， 重新请求
                        long timestamp = resultJson.optLong("timestamp");
                        if (timestamp != 0) {
                            requestWithTimestamp(context, timestamp, listener);
                        }
                    } else {
                        // The "data" field holds JSON text that is parsed a second time. The pair
                        // sits in its inner "data" object, and missing keys give empty strings. A
                        // missing or non-JSON field throws, and the catch below then prints the
                        // error without calling the listener.
                        String data = resultJson.optString("data");
                        JSONObject dataJson = new JSONObject(data);
                        JSONObject data2 = dataJson.optJSONObject("data");
                        if (data2 == null) {
                            return;
                        }
                        String q16 = data2.optString("q16");
                        String q36 = data2.optString("q36");
                        listener.onResult(q16, q36);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, runnable);


    }


    private static byte[] buildRequestBody(HttpSession httpSession, long timestamp) {

        httpSession.addHeader("Content-Type", "application/json");
        httpSession.addHeader("appid", "YOUR_QIMEI_APP_ID");
        // The header is in seconds, not milliseconds. For a timestamp of 1234 the header is
        // "1234", and the sign is the MD5 of the app id, the secret and "1234" joined together.
        String timestampStr = String.valueOf(timestamp == 0 ? System.currentTimeMillis() / 1000 : timestamp);
        httpSession.addHeader("timestamp", timestampStr);
        String sign = MD5.encode("YOUR_QIMEI_APP_ID" + "YOUR_QIMEI_APP_SECRET" + timestampStr);
        httpSession.addHeader("sign", sign);
        httpSession.addHeader("service", "trpc.tme_datasvr.qimeiproxy.QimeiProxy");
        httpSession.addHeader("method", "GetQimei");
        // Proxy.NO_PROXY asks for a direct connection.
        httpSession.setProxy(Proxy.NO_PROXY);
        JSONObject json = new JSONObject();
        try {
            json.put("app", 2);
            json.put("os", 1);
            // If the token is not valid JSON, the exception is printed and the body keeps only app
            // and os.
            json.put("qimeiParams", new JSONObject(EvroniaSDK.getInstance("YOUR_EVRONIA_APP_KEY").getToken()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes();
    }


    /**
     * Delegates the validity check of the stored pair to the EVRONIA SDK.
     */
    public static boolean isEvroniaValid2(String q16, String q36) {
        return EvroniaSDK.getInstance("YOUR_EVRONIA_APP_KEY").isEvroniaValid(q16, q36);
    }

    public interface OnRequestListener {
        public void onResult(String q16, String q36);
    }
}
