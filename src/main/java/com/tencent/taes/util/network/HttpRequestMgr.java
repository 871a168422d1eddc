/*
 * Singleton wrapper around one shared OkHttpClient that sends asynchronous GET and POST requests
 * and resumable ranged downloads. initClient must run first: it builds the client once, with a TLS
 * 1.2 trust manager that also rejects out-of-date certificates and a host check limited to one
 * domain suffix, and the request methods enqueue on that client. get and the post overloads build
 * a Request.Builder, pair it with a response converter in an HttpRequest, and pass it to enqueue,
 * which reports the HTTP code and converted body through ICallback. downloadRange writes bytes
 * into a file from a given offset and reports through DownloadRangeListener, and stopDownloadRange
 * cuts its copy loop short through a shared static flag.
 */
package com.tencent.taes.util.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.taes.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HttpRequestMgr {

    private static final String TAG = "HttpRequestMgr";

    /**
     * Static, so it is shared by every download in flight, and volatile so a write from
     * stopDownloadRange on another thread is seen inside the copy loop. downloadRange clears it at
     * start, so a stop issued before a new download has no effect on that download.
     */
    private static volatile boolean isStopDownloadRange = false;

    /**
     * Static and built once by initClient. get, the post overloads and downloadRange all
     * dereference it, so they need initClient to have run first.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Marks that initClient has started; together with the null check it makes every later
     * initClient call return at once.
     */
    private boolean mIsInit;
    /**
     * When false, or when no Context is given, the trust store is the platform default instead of
     * the bundled root certificate.
     */
    private boolean mIsOpenVerify = false;

    /**
     * Returns null for a null or empty string and, per HttpUrl.parse, for text that is not a valid
     * http or https URL; the public request methods treat null as an invalid URL.
     */
    private HttpUrl buildUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return HttpUrl.parse(url);
        }
        return null;
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and only once, on the first getInstance
     * call, without explicit locking.
     */
    private static class InstanceHolder {
        private static final HttpRequestMgr instance = new HttpRequestMgr();
    }

    public static HttpRequestMgr getInstance() {
        return InstanceHolder.instance;
    }

    private HttpRequestMgr() {

    }

    /**
     * Builds the client builder with a custom TLS setup. If any step throws, it logs and falls
     * back to a plain OkHttpClient.Builder with OkHttp's default TLS and hostname checks.
     */
    private OkHttpClient.Builder getOkHttpClientBuilder(Context context) {
        try {
            X509TrustManager x509TrustManager = null;

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            // Otherwise only the certificate from getTaiKeyStore is trusted, and if that method
            // returns null on failure, the defaults apply as well.
            if (null == context || !mIsOpenVerify) {
                trustManagerFactory.init((KeyStore) null);
            } else {
                trustManagerFactory.init(getTaiKeyStore(context));
            }
            // Takes the first X509TrustManager the factory returns as the delegate for all the
            // checks below.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            final X509TrustManager systemTrustManager = x509TrustManager;
            // Wraps the delegate so that server chains get an extra validity-date check, while
            // client checks and accepted issuers pass through unchanged.
            X509TrustManager trustManager = new X509TrustManager() {

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkClientTrusted(chain, authType);
                }

                // Checks the current date against each certificate in the chain before delegating.
                // An expired or not-yet-valid certificate is logged and rejected even before the
                // chain is validated against the trust anchors.
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    for (X509Certificate cert : chain) {
                        try {
                            cert.checkValidity();
                        } catch (CertificateExpiredException e) {
                            Log.e(TAG, "checkServerTrusted: CertificateExpiredException:" + e.getLocalizedMessage());
                            throw e;
                        } catch (CertificateNotYetValidException e) {
                            Log.e(TAG, "checkServerTrusted: CertificateNotYetValidException:" + e.getLocalizedMessage());
                            throw e;
                        }
                    }
                    systemTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            };
            // Pins the protocol to TLS 1.2 and installs only the wrapping trust manager. OkHttp
            // needs that same trust manager passed alongside the socket factory.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                // Accepts a host only if its name is non-empty, ends with a fixed domain suffix
                // and also passes the platform's default hostname verifier. A name outside that
                // suffix fails even when its certificate is valid.
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    Log.d(TAG, "HttpRequestMgr.verify: " + s);
                    return !TextUtils.isEmpty(s) && s.endsWith("qq.com")
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
            return builder;
        } catch (Exception e) {
            Log.e(TAG, "create OkHttpClientBuilder failed, create a default one instead");
        }
        return new OkHttpClient.Builder();
    }

    /**
     * Loads the bundled asset tai_root.crt through the BC provider into a fresh in-memory KeyStore
     * under alias "ca". Returns null on a null context or any of the listed failures, which makes
     * the caller fall back to default trust.
     */
    private KeyStore getTaiKeyStore(Context context) {
        if (null == context) {
            return null;
        }
        KeyStore result = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");
            Certificate certificate;
            InputStream caInputStream = new BufferedInputStream(context.getAssets().open("tai_root.crt"));
            try {
                certificate = certificateFactory.generateCertificate(caInputStream);
            } finally {
                // Closed in finally so the asset stream is released even when parsing the
                // certificate fails.
                caInputStream.close();
            }
            result = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes an empty store; setCertificateEntry throws on a
            // KeyStore that has not been loaded.
            result.load(null, null);
            result.setCertificateEntry("ca", certificate);
        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException e) {
            Log.e(TAG, "getTaiKeyStore", e);
            return null;
        }
        return result;
    }

    /**
     * Starts an asynchronous download that resumes at startRange: bytes are requested from that
     * offset and written into filePath/saveFileName at the same offset. Listener callbacks run on
     * OkHttp's callback thread, not on the caller's.
     */
    public void downloadRange(@NonNull String url, long startRange, @NonNull String filePath, @NonNull final String saveFileName, @NonNull final DownloadRangeListener downloadListener) {
        isStopDownloadRange = false;
        Log.d(TAG, "SotaHttpRequestMgr.downloadRange: Url: " + url);

        final HttpUrl httpUrl = buildUrl(url);

        // An invalid URL is reported through onDownloadFailed at once, on the calling thread, and
        // nothing is enqueued.
        if (null == httpUrl) {
            downloadListener.onDownloadFailed(saveFileName, new Exception("invalid url"));
            return;
        }

        // Asks for everything from startRange onward; for example, startRange 1024 sends
        // "bytes=1024-", and 0 requests the whole file.
        Request request = new Request.Builder()
                .url(httpUrl)
                .header("RANGE", "bytes=" + startRange + "-")
                .build();

        mOkHttpClient.newCall(request).enqueue(new RangeDownloadCallback(downloadListener, saveFileName, filePath, startRange));
    }

    /**
     * Copies the body of one ranged response into the target file and maps each outcome to a
     * listener call; a stop noticed right after a write returns with no final callback.
     */
    private static class RangeDownloadCallback implements Callback {

        private final DownloadRangeListener listener;
        private final String fileName;
        private final long startOffset;
        private final String savePath;

        /**
         * The constructor takes fileName before savePath, the reverse of downloadRange's parameter
         * order.
         */
        RangeDownloadCallback(@NonNull DownloadRangeListener listener, String fileName, String savePath, long startOffset) {
            this.listener = listener;
            this.fileName = fileName;
            this.savePath = savePath;
            this.startOffset = startOffset;
        }

        /**
         * Transport failures such as no connection, a timeout or a cancelled call go straight to
         * onDownloadFailed with the IOException.
         */
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Log.d(TAG, "downloadRange.onFailure: " + e.getMessage());
            listener.onDownloadFailed(fileName, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            InputStream is = null;
            BufferedInputStream bis = null;
            RandomAccessFile randomAccessFile = null;
            byte[] buf = new byte[2048];
            int len;
            // Creates the target directory and any missing parents before the file is opened. The
            // mkdirs result is ignored, so a failure surfaces later as an exception from
            // RandomAccessFile.
            File file = new File(savePath);
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
            try {
                ResponseBody body = response.body();
                if (body == null) {
                    listener.onDownloadFailed(fileName, new Exception("response null"));
                    return;
                }
                is = body.byteStream();
                // Rejects any non-2xx code and, for a resume (startOffset > 0), also a plain 200.
                // A server that ignored the Range header would send the whole file, which would
                // then be written starting at the offset.
                if (!response.isSuccessful() || (startOffset > 0 && response.code() != 206)) {
                    listener.onDownloadFailed(fileName, new Exception("unexpected response code: " + response.code()));
                    return;
                }
                // "rwd" mode writes each change to the file content synchronously to storage, so
                // bytes reported through onDownloading have reached the device.
                randomAccessFile = new RandomAccessFile(savePath + "/" + fileName, "rwd");
                long contentLength = body.contentLength();
                // contentLength counts only the bytes this response carries, not the file size.
                // Zero means nothing remains after the offset, so progress is reported at
                // startOffset and the download succeeds without reading.
                if (contentLength == 0) {
                    listener.onDownloading(fileName, startOffset);
                    listener.onDownloadSuccess(fileName);
                    return;
                }
                bis = new BufferedInputStream(is);
                // Writing starts at startOffset so the new bytes continue the part already on
                // disk. offset then tracks the absolute file position that onDownloading reports.
                randomAccessFile.seek(startOffset);
                long offset = startOffset;
                while ((len = bis.read(buf)) != -1) {
                    // The stop flag is checked both before and after each write. A stop seen
                    // before the write breaks out to the length check, which reports failure
                    // unless the bytes already match. A stop seen after the write returns with no
                    // success or failure callback.
                    if (isStopDownloadRange) {
                        break;
                    }
                    randomAccessFile.write(buf, 0, len);
                    offset += len;
                    if (isStopDownloadRange) {
                        Log.d(TAG, "onResponse: Stop Download");
                        return;
                    } else {
                        listener.onDownloading(fileName, offset);
                    }
                }
                // Success requires the bytes written by this call to equal the declared body
                // length; for example, startOffset 1024 with contentLength 4096 must end at offset
                // 5120. Any other total, including a short read, is reported as a failure.
                if (offset - startOffset == contentLength) {
                    Log.d(TAG, "onResponse: all length check");
                    listener.onDownloadSuccess(fileName);
                } else {
                    Log.w(TAG, "onResponse: all length check Err!");
                    Exception e = new Exception("download all length err!");
                    listener.onDownloadFailed(fileName, e);
                }
            } catch (Exception e) {
                // Any I/O or file error, including one from opening the file, is logged and
                // reported as a failure.
                Log.e(TAG, "onResponse", e);
                listener.onDownloadFailed(fileName, e);
            } finally {
                // Closes the streams opened above; close errors are swallowed so they cannot cause
                // a second listener call.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sends an asynchronous GET. Each params entry is appended as a query parameter, encoded by
     * HttpUrl.Builder, and each headers entry replaces any header of the same name. The body
     * arrives as a String through STRING. An invalid URL calls onFailure(-1, ...) synchronously,
     * and callback may be null.
     */
    public void get(String url, Map<String, String> headers, Map<String, String> params, final ICallback<String> callback) {
        HttpUrl httpUrl = buildUrl(url);
        if (httpUrl == null) {
            if (callback != null) {
                callback.onFailure(-1, "url is invalid");
            }
            return;
        }
        Request.Builder builder = new Request.Builder();
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        builder.url(urlBuilder.build());
        builder.get();
        if (null != headers && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        HttpRequest<String> httpRequest = new HttpRequest<>();
        httpRequest.setOkHttpRequestBuilder(builder);
        httpRequest.setResponseConverter(HttpResponseConverter.STRING);
        enqueue(httpRequest, callback);
    }

    /**
     * Builds the shared client once, with a 10 s connect timeout and a 15 s read timeout. Later
     * calls return at once, so a Context passed on a second call has no effect. Must run before
     * any request method.
     */
    public void initClient(Context context) {
        if (mOkHttpClient != null || mIsInit) {
            return;
        }
        mIsInit = true;
        OkHttpClient.Builder builder = getOkHttpClientBuilder(context);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }

    /**
     * Posts params as the body, sent as given with media type application/json, and reads the
     * reply as a String.
     */
    public void post(String url, Map<String, String> headers, String params, final ICallback<String> callback) {
        HttpUrl httpUrl = buildUrl(url);
        if (httpUrl == null) {
            if (callback != null) {
                callback.onFailure(-1, "url is invalid");
            }
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        if (null != headers && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        HttpRequest<String> httpRequest = new HttpRequest<>();
        httpRequest.setOkHttpRequestBuilder(builder);
        httpRequest.setResponseConverter(HttpResponseConverter.STRING);
        enqueue(httpRequest, callback);
    }


    /**
     * Same as the String overload, but serializes the JSONObject with toString, so params must not
     * be null.
     */
    public void post(String url, Map<String, String> headers, JSONObject params, final ICallback<String> callback) {
        HttpUrl httpUrl = buildUrl(url);
        if (httpUrl == null) {
            if (callback != null) {
                callback.onFailure(-1, "url is invalid");
            }
            return;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(httpUrl);
        builder.post(body);
        if (null != headers && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        HttpRequest<String> httpRequest = new HttpRequest<>();
        httpRequest.setOkHttpRequestBuilder(builder);
        httpRequest.setResponseConverter(HttpResponseConverter.STRING);
        enqueue(httpRequest, callback);
    }

    /**
     * Posts raw bytes as application/octet-stream and hands the reply back as a byte[] through
     * BYTES, so this callback takes byte[] instead of String.
     */
    public void post(String url, Map<String, String> headers, byte[] params, final ICallback<byte[]> callback) {
        HttpUrl httpUrl = buildUrl(url);
        if (httpUrl == null) {
            if (callback != null) {
                callback.onFailure(-1, "url is invalid");
            }
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), params);
        Request.Builder builder = new Request.Builder();
        builder.url(httpUrl);
        builder.post(body);
        if (null != headers && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String value = headers.get(key);
                builder.header(key, value);
            }
        }
        HttpRequest<byte[]> httpRequest = new HttpRequest<>();
        httpRequest.setOkHttpRequestBuilder(builder);
        httpRequest.setResponseConverter(HttpResponseConverter.BYTES);
        enqueue(httpRequest, callback);
    }

    /**
     * Shared send path: builds the Request from the stored builder, enqueues it on the shared
     * client, and maps OkHttp's two outcomes to ICallback on OkHttp's callback thread.
     */
    private <T> void enqueue(HttpRequest<T> request, final ICallback<T> callbackArg) {
        final Request.Builder okHttpRequestBuilder = request.getOkHttpRequestBuilder();
        final HttpResponseConverter<T> converter = request.getResponseConverter();
        mOkHttpClient.newCall(okHttpRequestBuilder.build()).enqueue(new Callback() {
            // Transport failures have no HTTP status, so -1 is passed along with the exception
            // message.
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != callbackArg) {
                    callbackArg.onFailure(-1, e.getMessage());
                }
            }

            // Every HTTP response, including error codes such as 404 or 500, goes to onResponse
            // with its code. If conversion throws, the error is only logged and the body argument
            // is null.
            @Override
            public void onResponse(Call call, Response response) {
                T t = null;
                try {
                    t = converter.convert(response);
                } catch (Exception e) {
                    Log.e(TAG, "onResponse", e);
                }
                if (null != callbackArg) {
                    callbackArg.onResponse(response.code(), t);
                }
            }
        });
    }

    /**
     * Result callback for get and post: onFailure carries -1 for an invalid URL or a transport
     * failure, and onResponse carries the HTTP status and the converted body, which may be null.
     */
    public interface ICallback<T> {
        void onFailure(int code, String error);

        void onResponse(int code, T responseBody);
    }

    /**
     * Sets the static flag that every running copy loop reads, so it stops all downloads in
     * flight, not only the latest one.
     */
    public void stopDownloadRange() {
        isStopDownloadRange = true;
    }

    /**
     * Download events: onDownloading reports the absolute byte position in the file, including the
     * part before the resume offset, not just the bytes of this request.
     */
    public interface DownloadRangeListener {
        void onDownloadSuccess(String file);

        void onDownloadFailed(String fileName, Exception e);

        void onDownloading(String fileName, long progress);
    }
}
