/*
 * Downloads one byte range of a URL over HttpURLConnection and writes it into a local file at the
 * matching offset through RandomAccessFile. run() calls notifyStart and then fetchUrl. fetchUrl
 * builds a Range header from startPos and endPos, connects and branches on the status code; on
 * 200, 201 or 206 it hands the connection to saveResponseBody, and on 302 it calls itself with the
 * Location URL. Outcomes go through notifyFinish, which stores the code in result and forwards it
 * to the optional PartCallback: 0 for success, -1 for a bad URL, -2 for an open failure or cancel,
 * -3 for a connect failure, -4 for an HTTP error and -6 for a read failure. cancel() sets a flag
 * that the copy loop checks between buffers.
 */
package app.download5;

import android.text.TextUtils;

import app.http3.SslFactories;
import app.log.LogManager;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class PartDownloader implements Runnable {

    private String filePath;
    private String url;
    private DownloadTask task;
    private int startPos = 0; // 下载开始位置
    private int endPos = 0; // 下载结束位置
    private Map<String, String> headers = new HashMap<>();
    /**
     * Set by cancel(). Only the copy loop in saveResponseBody reads it, after each buffer is
     * written.
     */
    private boolean cancelled = false;
    /**
     * Starts at code -1 and is overwritten by notifyFinish or cancel; getResult returns this same
     * object.
     */
    private PartResult result = new PartResult();
    private PartCallback listener;


    /**
     * URL and path are copied from the task here, so later changes to the task have no effect. If
     * aStartPos equals aEndPos, no Range header is sent.
     */
    public PartDownloader(DownloadTask task, int aStartPos, int aEndPos) {
        this.task = task;
        this.filePath = task.filePath;
        this.url = task.url;
        this.startPos = aStartPos;
        this.endPos = aEndPos;
    }

    /**
     * Always returns false, so 403, 404 and 410 responses end with -4 like other HTTP errors.
     */
    private boolean handleInvalidUrl() {
                return false;

    }

	/**
	 * Exceptions from close are logged, not thrown, so the second stream in a finally block is
	 * still closed.
	 */
	private void closeQuietly(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (Exception e) {
				LogManager.error("HttpDownloader", "close: "+ e.toString());
			}
		}
	}

    /**
     * Opens the response stream and the file, then copies the body in 10 KiB reads, each written
     * at the running file offset. When the loop ends it picks the finish code from the cancel
     * flag, the exception state and endPos.
     */
    private void saveResponseBody(HttpURLConnection connection) {
        LogManager.error("HttpDownloader", "getInputStream");
        BufferedInputStream inputStream = null;
        String errorMessage = null;
        try {
            inputStream = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            LogManager.error("HttpDownloader", "getInputStream: "+ e.toString());
        }

        // Finishes with -6 when the response stream cannot be opened.
        if (null == inputStream) {
            LogManager.error("HttpDownloader", "getInputStream fail");
            notifyFinish(-6, "read exception: getInputStream fail");
            return;
        }

        RandomAccessFile fos = null;
        try {
            fos = new RandomAccessFile(filePath, "rw");
        } catch (IOException e) {
            LogManager.error("HttpDownloader", "new RandomAccessFile:" + e.toString());
        }

        if (null == fos) {
            closeQuietly(inputStream);
            LogManager.error("HttpDownloader", "new RandomAccessFile fail");
            return;
        }

        // The offset is absolute in the file. Example: with startPos 1000, a first read of 10240
        // bytes is written to bytes 1000..11239, and progress is reported as 11240, not 10240.
        int downloadSize = startPos >= 0 ? startPos : 0;
        int bufferCount = 1024 * 10;
        byte[] buffer = new byte[bufferCount];
        int readSize = 0;
        boolean bOk = true;
        try {
            do {
                readSize = inputStream.read(buffer, 0, bufferCount);
                // read returns -1 at end of stream, which ends the copy.
                if (readSize <= 0) {
                    break;
                }

                // The first seek places the data at startPos; each later seek lands where the
                // previous write ended.
                fos.seek(downloadSize);
                fos.write(buffer, 0, readSize);
                downloadSize += readSize;
                notifyProgress(downloadSize); // 更新下载进度
            } while (!cancelled);
        } catch (Exception e) {
            errorMessage = e.getMessage();
            bOk = false;
            LogManager.errorWithThrowable("HttpDownloader", "read bytes:", e);
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }

        LogManager.info("HttpDownloader", "downloadFinish downloadSize: " + downloadSize + " startPos:" + startPos + " endPos: " + endPos);
        // Cancel is checked first, so it wins over a read error. Success is reported only when
        // endPos > 0 and no exception was caught; anything else finishes with -6.
        if (cancelled) {
            LogManager.info("HttpDownloader", "notifyFinish cancelled");
            notifyFinish(-2, "user cancel");
        } else if (endPos > 0 && bOk) {
            LogManager.info("HttpDownloader", "notifyFinish success");
            notifyFinish(0, "success");
        } else {
            LogManager.info("HttpDownloader", "notifyFinish fail downloadSize size error");
            notifyFinish(-6, "read exception: " + errorMessage);
        }
    }

    /**
     * result is updated before the callback, so getResult matches what the listener received.
     */
    private void notifyFinish(int code, String message) {
        result.code = code;
        result.message = message;
        if (null != listener) {
            listener.onFinish(code, message);
        }
    }

    /**
     * The value passed is the absolute file offset reached, not the number of bytes in this part.
     */
    private void notifyProgress(int schedule) {
        if (null != listener) {
            listener.onProgress(schedule);
        }
    }

    private void notifyStart() {
        if (null != listener) {
            listener.onStart();
        }
    }

    /**
     * 请求URL
     *
     * @param url
     */
    public void fetchUrl(String url) {
        // Each failure before a response is read finishes with its own code and returns early.
        // MalformedURLException is an IOException, so a bad URL string ends here with -1.
        LogManager.info("HttpDownloader", "获取url" + url);
        HttpURLConnection connection = null;
        URL urlEnt = null;
        String errorMessage = null;
        try {
            urlEnt = new URL(url);
        } catch (IOException e) {
            LogManager.errorWithThrowable("HttpDownloader", "openConnection: ", e);
            errorMessage = e.getMessage();
        }

        if (null == urlEnt) {
            LogManager.error("HttpDownloader", "获取url异常:" + url);
            notifyFinish(-1, "url invalid:" + errorMessage);
            return;
        }

        LogManager.info("HttpDownloader", "openConnection");
        try {
            connection = (HttpURLConnection) urlEnt.openConnection();
        } catch (IOException e) {
            LogManager.errorWithThrowable("HttpDownloader", "openConnection: ", e);
            errorMessage = e.getMessage();
        }

        if (null == connection) {
            LogManager.error("HttpDownloader", "openConnection fail");
            notifyFinish(-2, "openConnection fail: " + errorMessage);
            return;
        }

        // HTTPS connections get their socket factory from SslFactories instead of the default.
        if (connection instanceof HttpsURLConnection) {
            //ssl证书
            SSLSocketFactory sslSocketFactory = SslFactories.getSocketFactory();
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }

        //判断是否需要分段下载
        if (startPos != endPos) {
            // Examples: start 0 and end 999 send "bytes=0-999", which covers 1000 bytes inclusive.
            // Start 500 and end 0 send "bytes=500-". A negative start sends no header. put
            // replaces any earlier Range, so a redirected call sends only one.
            if (startPos >= 0 && endPos > startPos) {
                headers.put("Range", "bytes=" + startPos + "-" + endPos);
            } else if (startPos >= 0) {
                headers.put("Range", "bytes=" + startPos + "-");
            }
        }

        LogManager.info("HttpDownloader", "startPos: " + startPos + " endPos: " + endPos);
        if (null != headers && headers.size() > 0) {
            for (String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }
        }

        boolean bConnect = true;
        LogManager.info("HttpDownloader", "connect");
        try {
            connection.connect();
        } catch (IOException e) {
            bConnect = false;
            LogManager.errorWithThrowable("HttpDownloader", "connect: ", e);
        }

        if (false == bConnect) {
            LogManager.error("HttpDownloader", "connect fail");
            notifyFinish(-3, "connect fail");
            return;
        }

        // -1 stays as the sentinel when getResponseCode throws; HttpURLConnection also returns -1
        // when no valid status line can be read.
        int code = -1;
        LogManager.info("HttpDownloader", "getResponseCode");
        try {
            code = connection.getResponseCode();
        } catch (IOException e) {
            LogManager.errorWithThrowable("HttpDownloader", "getResponseCode: ", e);
        }

        LogManager.info("HttpDownloader", "http code: " + code);

        if (code == -1) {
            LogManager.error("HttpDownloader", "getResponseCode fail");
            notifyFinish(-4, "网络请求错误: " + code);
            return;
        }

        // A 200 means the server ignored Range. Its body starts at byte 0, so it is written from
        // offset 0.
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED || code == HttpURLConnection.HTTP_PARTIAL) {
            LogManager.info("HttpDownloader", "downloadFile");
            // 201 also resets the offset to 0; only 206 keeps the requested start. After the
            // reset, getStartPos returns 0.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                startPos = 0;
            }
            saveResponseBody(connection);
        } else if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE
                || code == HttpURLConnection.HTTP_FORBIDDEN) {
            LogManager.info("HttpDownloader", "code " + code + ",open url invalid");
            if (!handleInvalidUrl()) {
                LogManager.info("HttpDownloader", "http error code: " + code);
                notifyFinish(-4, "网络请求错误: " + code);
            }
        } else if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
            //302跳转
            String tempUrl = connection.getHeaderField("Location");
            // The redirected request reuses the same startPos, endPos and headers. 301, 303 and
            // 307 are not followed and fall to the final -4 branch.
            if (!TextUtils.isEmpty(tempUrl)) {
                LogManager.info("HttpDownloader", "code 302,open url: " + tempUrl);
                fetchUrl(tempUrl);
            }
        } else {
            LogManager.info("HttpDownloader", "http error code: " + code);
            notifyFinish(-4, "网络请求错误: " + code);
        }

        // Runs after whichever status branch ran, including after a redirected fetch has returned.
        connection.disconnect();
        LogManager.info("HttpDownloader", "disconnect : " + url);
    }


    /**
     * result reports -2 at once, even before the loop notices. Stages before the copy loop keep
     * running, and a later notifyFinish can overwrite this -2.
     */
    public void cancel() {
        cancelled = true;
        result.code = -2;
        result.message = "user cancel";
    }

    @Override
    public void run() {
        // Runs on the caller's thread; this class starts no threads of its own.
        notifyStart();
        fetchUrl(url);
    }

    public int getEndPos() {
        return endPos;
    }

    public PartResult getResult() {
        return result;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setListener(PartCallback listener) {
        this.listener = listener;
    }

    /**
     * Affects the Range header only if called before run(); fetchUrl may still reset the value to
     * 0 on a 200 or 201 response.
     */
    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /**
     * onProgress receives the absolute file offset, and onFinish receives the same code and
     * message stored in PartResult.
     */
    public static interface PartCallback {
        void onFinish(int code, String message);

        void onProgress(int progress);

        void onStart();
    }

    /**
     * isSuccess is true only for code 0; the default -1 means no outcome has been recorded yet.
     */
    public static class PartResult {
        int code = -1;
        String message = "未知错误";

        public boolean isSuccess() {
            return code == 0;
        }
    }

}
