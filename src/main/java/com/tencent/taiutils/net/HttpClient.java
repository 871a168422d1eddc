package com.tencent.taiutils.net;

import com.tencent.taiutils.log.TaiLogger;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the TAI libraries: posts JSON and hands back the response text.
 */
public class HttpClient {
    private static final String TAG = "TaiHttpClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Answer of a request: the HTTP code and body, or on failure a code (-1 for a transport error)
     * and a message.
     */
    public interface HttpResponseCallback<T> {

        void onResponse(int code, T body);

        void onFailure(int code, String msg);
    }

    /**
     * @param headers extra request headers, may be null
     */
    public void post(String url, Map<String, String> headers, JSONObject body,
                     final HttpResponseCallback<String> callback) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, body == null ? "{}" : body.toString()));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TaiLogger.warn(TAG, "post " + url + " failed: " + e);
                callback.onFailure(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? null : response.body().string();
                if (response.isSuccessful()) {
                    callback.onResponse(response.code(), text);
                } else {
                    callback.onFailure(response.code(), response.message());
                }
            }
        });
    }
}
