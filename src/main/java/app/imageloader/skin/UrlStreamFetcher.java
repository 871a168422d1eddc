/*
 * Fetches the bytes behind a GlideUrl over HttpURLConnection and hands Glide the response stream.
 * loadData runs synchronously. It maps the URL through an optional app-wide mapper, opens the
 * connection, applies the shared SSL socket factory to HTTPS, connects and checks the status code.
 * The connection and stream are kept in fields so cleanup can close and disconnect them
 * afterwards. Results pass through onDataReady or onLoadFailed, which stay silent once cancel has
 * set the flag.
 */
package app.imageloader.skin;

import androidx.annotation.NonNull;

import app.callbacks.StringTransformer;
import app.ui.facade.UiBridge;
import app.http3.SslFactories;
import app.log.LogManager;
import app.log.LogUtil;
import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 输入流的加载器
 */
public class UrlStreamFetcher implements DataFetcher<InputStream> {

    private final GlideUrl model;
    /**
     * Read once when the class loads, and when null, URLs are used unchanged.
     */
    private final static StringTransformer urlMapper = UiBridge.impl.getUrlMapper();

    private DataFetcher.DataCallback<? super InputStream> callback;
    private boolean cancelled = false;
    private HttpURLConnection connection;
    private InputStream stream;

    public UrlStreamFetcher(GlideUrl model) {
        this.model = model;
    }

    private URL buildUrl() throws MalformedURLException {
        if(urlMapper != null) {
            // Only the string form is mapped, so the mapped text is parsed again and can throw
            // MalformedURLException.
            String url = urlMapper.transform(model.toStringUrl());
            return new URL(url);
        } else {
            return model.toURL();
        }
    }

    /**
     * 成功时回调
     * @param inputStream 资源流
     */
    private void onDataReady(InputStream inputStream) {
        LogManager.info("KwDataFetcher", "[onDataReady] url: " + model);
        // After cancel, results are dropped and the callback is not called.
        if(!cancelled) {
            if (callback != null)
                callback.onDataReady(inputStream);
        }
    }

    /**
     * 失败时回调
     * @param e 异常
     */
    private void onLoadFailed(Exception e) {
        LogManager.error("KwDataFetcher", "[onLoadFailed] url: " + model + " , error: " + e);
        if(!cancelled) {
            if (callback != null)
                callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Close errors are swallowed so that disconnect still runs.
        if(stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }

        if(connection != null)
            connection.disconnect();
    }

    @Override
    public void cancel() {
        // Only the flag is set, so a connection already under way keeps running and its result is
        // discarded.
        cancelled = true;

        LogUtil.logInfoMessage("KwDataFetcher", "cancel");
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // Stored before the checks below so that onDataReady and onLoadFailed can reach it.
        this.callback = callback;

        // With a null model or a null callback, the method returns without reporting either
        // success or failure.
        if(model == null) {
            LogUtil.logInfoMessage("KwDataFetcher", "url is null 直接返回，不做任何处理");
            return;
        }

        if(callback == null) {
            LogUtil.logInfoMessage("KwDataFetcher", "callback is null 直接返回，不做任何处理");
            return;
        }

        Exception throwable = null;
        boolean success = true;

        try {
            URL url = buildUrl();
            // A non-HTTP scheme makes this cast throw ClassCastException, which the last catch
            // wraps in a RuntimeException.
            connection = (HttpURLConnection) url.openConnection();
        } catch (MalformedURLException e) {
            success = false;
            throwable = e;

            LogUtil.logError("KwDataFetcher", "url格式有误: " + throwable);
        } catch (IOException e) {
            success = false;
            throwable = e;

            LogUtil.logError("KwDataFetcher", "IO异常: " + throwable);
        } catch (Throwable e) {
            success = false;
            LogUtil.logError("KwDataFetcher", "未知错误: " + e);
            throwable = new RuntimeException("未知错误", e);
        }

        if(!success) {
            onLoadFailed(throwable);
            return;
        }

        if(connection == null) {
            LogManager.error("KwDataFetcher", "connection is null");
            onLoadFailed(new RuntimeException("connection is null"));
            return;
        }

        // The socket factory has to be set before connect() to take effect, and when none is
        // available the platform default stays.
        if(connection instanceof HttpsURLConnection) {
            SSLSocketFactory sslSocketFactory = SslFactories.getSocketFactory();
            if(sslSocketFactory != null) {
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslSocketFactory);
            } else {
                LogUtil.logWarn("KwDataFetcher", "设置SSLSocketFactory失败，null");
            }
        }

        try {
            connection.connect();
            int code = connection.getResponseCode();
            // Only 200, 201 and 206 count as success. A 404, for example, fails with "http code is
            // 404" and leaves stream null.
            if(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED || code == HttpURLConnection.HTTP_PARTIAL) {
                stream = connection.getInputStream();
            } else {
                LogUtil.logError("KwDataFetcher", "请求失败，请求码: " + code);
                onLoadFailed(new RuntimeException("http code is " + code));
            }
        } catch (IOException e) {
            LogUtil.logError("KwDataFetcher", "IO异常: " + e);
            onLoadFailed(e);
        } catch (Throwable e) {
            LogUtil.logError("KwDataFetcher", "未知错误2:" + e);
            onLoadFailed(new RuntimeException("未知错误2", e));
        }

        // stream is set only after an accepted status, so success is reported only in that case.
        if(stream != null)
            onDataReady(stream);
    }
}
