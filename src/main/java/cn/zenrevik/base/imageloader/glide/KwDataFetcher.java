/*
 * Fetches an image over HTTP as an InputStream for Glide. loadData opens a connection from the
 * GlideUrl and, for HTTPS, installs a socket factory from KwSSLSocketFactory. It then connects and
 * passes the body stream to the callback only for status 200, 201 or 206; exceptions and other
 * statuses after the null checks go to onLoadFailed. The stream and connection stay in fields so
 * that cleanup can close and disconnect them. cancel only sets a flag that silences later
 * callbacks and does not stop the connection.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import cn.zenrevik.base.http.KwSSLSocketFactory;
import cn.zenrevik.base.log.LogMgr;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class KwDataFetcher implements DataFetcher<InputStream>
{
    private static final String TAG = "KwDataFetcher";

    private GlideUrl url;
    private InputStream stream;
    private HttpURLConnection connection;
    /**
     * Never cleared once set, so a cancelled fetcher reports nothing from then on.
     */
    private boolean cancelled = false;

    /**
     * Stored at the start of loadData and read by both notify helpers.
     */
    private DataCallback<? super InputStream> callback;

    public KwDataFetcher(GlideUrl url)
    {
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback)
    {
        this.callback = callback;

        // With a null url or callback the method logs and returns without calling the callback, so
        // this load reports neither success nor failure.
        if(this.url == null)
        {
            LogMgr.e(TAG, "url is null \u76f4\u63a5\u8fd4\u56de\uff0c\u4e0d\u505a\u4efb\u4f55\u5904\u7406");
            return;
        }

        if(callback == null)
        {
            LogMgr.e(TAG, "callback is null \u76f4\u63a5\u8fd4\u56de\uff0c\u4e0d\u505a\u4efb\u4f55\u5904\u7406");
            return;
        }

        // Opening the connection is kept apart from connecting, so a bad URL or a failed open is
        // reported before any SSL setup. Non-IO throwables are wrapped in RuntimeException because
        // the callback only takes an Exception.
        boolean connectSuccess = false;
        Exception exception = null;
        try
        {
            connection = (HttpURLConnection) this.url.toURL().openConnection();
            connectSuccess = true;
        }
        catch (MalformedURLException e)
        {
            exception = e;
            LogMgr.info(TAG, "url\u683c\u5f0f\u6709\u8bef: " + e);
        }
        catch (IOException e)
        {
            exception = e;
            LogMgr.info(TAG, "IO\u5f02\u5e38: " + e);
        }
        catch (Throwable e)
        {
            exception = new RuntimeException("\u672a\u77e5\u9519\u8bef", e);
            LogMgr.info(TAG, "\u672a\u77e5\u9519\u8bef: " + e);
        }
        if(!connectSuccess)
        {
            notifyLoadFailed(exception);
            return;
        }

        // If create returns null, the connection keeps its default socket factory and the load
        // continues.
        if(this.connection != null && this.connection instanceof HttpsURLConnection)
        {
            SSLSocketFactory socketFactory = KwSSLSocketFactory.create();
            if(socketFactory != null)
            {
                ((HttpsURLConnection) this.connection).setSSLSocketFactory(socketFactory);
            }
            else
            {
                LogMgr.warn(TAG, "\u8bbe\u7f6eSSLSocketFactory\u5931\u8d25\uff0cnull");
            }
        }

        //连接 + 读取信息
        try
        {
            connection.connect();
            final int responseCode = connection.getResponseCode();

            // Only these three codes count as success. For example, a 304 or a 404 reaches
            // onLoadFailed with a RuntimeException naming the code, and no body stream is read.
            if (responseCode != HttpURLConnection.HTTP_OK
                    && responseCode != HttpURLConnection.HTTP_CREATED
                    && responseCode != HttpURLConnection.HTTP_PARTIAL)
            {
                LogMgr.info(TAG, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u6c42\u7801: " + responseCode);
                notifyLoadFailed(new RuntimeException("http code is " + responseCode));
            }
            else
            {
                this.stream = connection.getInputStream();
            }
        }
        catch (IOException e)
        {
            LogMgr.info(TAG, "IO\u5f02\u5e38: " + e);
            notifyLoadFailed(e);
        }
        catch (Throwable e)
        {
            LogMgr.info(TAG, "\u672a\u77e5\u9519\u8bef2:" + e);
            notifyLoadFailed(new RuntimeException("\u672a\u77e5\u9519\u8bef2", e));
        }

        // Success is signalled outside the try, so an exception thrown by the callback itself is
        // not caught and turned into a load failure.
        if(stream != null)
        {
            notifyDataReady(this.stream);
        }
    }

    @Override
    public void cancel()
    {
        cancelled = true;
        LogMgr.e(TAG, "cancel");
    }

    /**
     * Releases what loadData opened. Errors from close are swallowed so that disconnect still
     * runs.
     */
    @Override
    public void cleanup()
    {
        if(stream != null)
        {
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
            }
        }

        if(connection != null)
        {
            connection.disconnect();
        }
    }

    /**
     * Both notify helpers log first, then drop the call if the fetch was cancelled or no callback
     * is set.
     */
    private void notifyDataReady(InputStream stream)
    {
        LogMgr.info(TAG, "onDataReady: " + url);
        if(!cancelled && callback != null)
        {
            callback.onDataReady(stream);
        }
    }

    private void notifyLoadFailed(Exception e)
    {
        LogMgr.info(TAG, "onLoadFailed: " + url + e);
        if(!cancelled && callback != null)
        {
            callback.onLoadFailed(e);
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass()
    {
        return InputStream.class;
    }

    /**
     * REMOTE tells Glide the data came from the network.
     */
    @NonNull
    @Override
    public DataSource getDataSource()
    {
        return DataSource.REMOTE;
    }
}
