/*
 * Downloads one byte range of a URL over HttpURLConnection and writes it into a temporary file at
 * that range's offset. run() reports onStart and then calls downloadUrl, which adds a Range
 * header, connects, follows a 302 by calling itself with the Location, and passes 200, 201 and 206
 * responses to downloadBody for the chunked read. Outcomes are recorded by notifyFinish in the
 * Result object and forwarded to the listener. cancel() sets a flag that the read loop checks
 * after each chunk. startPos and endPos must be set before run(), since both the Range header and
 * the write offset come from them.
 */
package cn.zenrevik.base.http.downloader;

import android.text.TextUtils;

import cn.zenrevik.base.http.KwSSLSocketFactory;
import cn.zenrevik.base.log.KwLog;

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

public class HttpDownloader implements Runnable {

    /**
     * Callbacks from one part download: onProgress receives the absolute file offset written so
     * far, and onFailed receives every code recorded by notifyFinish, success (0) included.
     */
    public static interface Listener {
        public void onStart();

        public void onFailed(int code, String message);

        public void onProgress(int size);

    }

    /**
     * Outcome of the last run: code starts at -1 with a default message and stays there if no
     * stage records a result; 0 is success, negative codes name the failing stage, and -2 is
     * written both by an open failure and by cancel().
     */
    public static class Result {
        int code;
        String message;

        Result() {
            code = -1;
            message = "未知错误";
        }

        public boolean isSuccess() {
            return code == 0;
        }
    }

    private static final String TAG = "HttpDownloader";

    private String url;
    /**
     * Byte offsets of this part in the file, sent as an inclusive HTTP Range; endPos <= 0 makes
     * even a complete read finish as -6.
     */
    private int startPos = 0;
    private int endPos = 0;
    /**
     * Only Range is put here; the same map is reused by a 302 recursion, so the redirected request
     * sends the same Range.
     */
    private Map<String, String> requestHeaders = new HashMap<>();
    private String tempPath = null;
    private boolean cancelled = false;
    private Result result = new Result();
    private Listener listener;

    /**
     * Copies url and tempPath from the task; the task itself is not kept.
     */
    public HttpDownloader(PartDownloadTask task, int startPos, int endPos) {
        this.tempPath = task.tempPath;
        this.url = task.url;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    /**
     * Logs and swallows close errors so cleanup in finally blocks cannot replace the recorded
     * result.
     */
    private void closeQuietly(Closeable is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                KwLog.d(TAG, "close: " + e);
            }
        }
    }

    /**
     * Streams the response into tempPath starting at startPos. A stream open failure finishes with
     * -6; a file open failure returns without calling notifyFinish.
     */
    private void downloadBody(HttpURLConnection connection) {
        KwLog.d(TAG, "getInputStream");
        BufferedInputStream is = null;
        boolean downFinish = false;
        String errMsg = null;
        try {
            is = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            KwLog.d(TAG, "getInputStream: " + e);
        }
        if (is == null) {
            KwLog.d(TAG, "getInputStream fail");
            notifyFinish(-6, "read exception: getInputStream fail");
            return;
        }

        int downloadSize = 0;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(tempPath, "rw");
        } catch (IOException e) {
            KwLog.d(TAG, "new RandomAccessFile:" + e);
        }
        // No notifyFinish here, so Result keeps its earlier value: -1 by default, or -2 if
        // cancel() ran.
        if (raf == null) {
            closeQuietly(is);
            KwLog.d(TAG, "new RandomAccessFile fail");
            return;
        }

        // Writes begin at the part's own offset, with a negative startPos clamped to 0. Example:
        // startPos 1000 and a first read of 10240 bytes write bytes 1000..11239 and report
        // progress 11240.
        downloadSize = startPos < 0 ? 0 : startPos;
        int MAX_BUFFER_SIZE = 10 * 1024;
        byte[] bytes = new byte[MAX_BUFFER_SIZE];
        try {
            int len = 0;
            while ((len = is.read(bytes, 0, bytes.length)) > 0) {

                // Seeking before each write places the chunk at its absolute offset in the file
                // shared by all parts.
                raf.seek(downloadSize);
                raf.write(bytes, 0, len);

                downloadSize += len;
                notifyProgress(downloadSize);

                // stop after the current chunk once cancelled
                if (cancelled) {
                    return;
                }
            }
            // Not reached after a cancel, so a cancelled read keeps the cancel result and is not
            // counted as finished here.
            downFinish = true;
        } catch (Exception e) {
            KwLog.e(TAG, "read bytes:", e);
            errMsg = e.getMessage();
        } finally {
            closeQuietly(raf);
            closeQuietly(is);
        }
        KwLog.info(TAG, "downloadFinish downloadSize: " + downloadSize + " startPos:" + startPos + " endPos: " + endPos);
        // A read that ended without an exception but with endPos <= 0 still reports -6, with a
        // null errMsg in the message.
        if (endPos <= 0 || !downFinish) {
            KwLog.info(TAG, "notifyFinish fail downloadSize size error");
            notifyFinish(-6, "read exception: " + errMsg);

        } else {
            KwLog.info(TAG, "notifyFinish success");
            notifyFinish(0, "success");
        }

    }

    /**
     * Always false, so 403, 404 and 410 finish with -4.
     */
    private boolean shouldFallbackUrl() {
        return false;
    }

    /**
     * Records the code in result and reports it through onFailed whatever the code, success (0)
     * included.
     */
    private void notifyFinish(int code, String msg) {
        result.code = code;
        result.message = msg;
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    private void notifyProgress(int size) {
        if (listener != null) {
            listener.onProgress(size);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Each failing stage finishes with its own code: URL parse -1, open -2, connect -3, no
     * response code -4.
     */
    public void downloadUrl(String reqUrl) {
        KwLog.info(TAG, "获取url" + reqUrl);
        URL url = null;
        String errorMsg = null;
        try {
            url = new URL(reqUrl);
        } catch (IOException e) {
            KwLog.e(TAG, "openConnection: ", e);
            errorMsg = e.getMessage();
        }
        if (url == null) {
            KwLog.d(TAG, "获取url异常:" + reqUrl);
            notifyFinish(-1, "url invalid:" + errorMsg);
            return;
        }

        KwLog.info(TAG, "openConnection");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            KwLog.e(TAG, "openConnection: ", e);
            errorMsg = e.getMessage();
        }
        if (connection == null) {
            KwLog.d(TAG, "openConnection fail");
            notifyFinish(-2, "openConnection fail: " + errorMsg);
            return;
        }

        // HTTPS connections use the socket factory from KwSSLSocketFactory instead of the default
        // one.
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory socketFactory = KwSSLSocketFactory.create();
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }

        // Range rules: equal offsets send no Range; startPos 0 and endPos 5000 send bytes=0-5000;
        // startPos 100 and endPos 50 send the open bytes=100-; a negative startPos sends none.
        if (startPos != endPos) {
            if (startPos >= 0 && endPos > startPos) {
                String range = "bytes=" + startPos + "-" + endPos;
                requestHeaders.put("Range", range);
            } else if (startPos >= 0) {
                String range = "bytes=" + startPos + "-";
                requestHeaders.put("Range", range);
            }
        }

        KwLog.info(TAG, "startPos: " + startPos + " endPos: " + endPos);

        if (requestHeaders != null && requestHeaders.size() > 0) {
            for (String name : requestHeaders.keySet()) {
                connection.addRequestProperty(name, requestHeaders.get(name));
            }
        }

        boolean connected = false;
        KwLog.info(TAG, "connect");
        try {
            connection.connect();
            connected = true;
        } catch (IOException e) {
            KwLog.e(TAG, "connect: ", e);
        }
        if (!connected) {
            KwLog.d(TAG, "connect fail");
            notifyFinish(-3, "connect fail");
            return;
        }
        int code = -1;
        KwLog.info(TAG, "getResponseCode");
        try {
            code = connection.getResponseCode();
        } catch (IOException e) {
            KwLog.e(TAG, "getResponseCode: ", e);
        }
        KwLog.info(TAG, "http code: " + code);
        if (code == -1) {
            KwLog.d(TAG, "getResponseCode fail");
            notifyFinish(-4, "网络请求错误: " + code);
            return;
        }

        switch (code) {
            // 200 and 201 reset startPos and then fall through into the 206 case, which keeps
            // startPos as the write offset.
            case 200:
            case 201:
                // A 200 means the server ignored Range; its body starts at byte 0.
                startPos = 0;
            case 206:
                KwLog.info(TAG, "downloadFile");
                downloadBody(connection);
                break;
            case 404:
            case 410:
            case 403:
                KwLog.info(TAG, "code " + code + ",open url invalid");
                if (!shouldFallbackUrl()) {
                    KwLog.info(TAG, "http error code: " + code);
                    notifyFinish(-4, "网络请求错误: " + code);
                }
                break;
            // Follows the Location by recursion with the same offsets and headers; an empty
            // Location ends without notifyFinish, leaving Result at its earlier value.
            case 302:
                String location = connection.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    KwLog.info(TAG, "code 302,open url: " + location);
                    downloadUrl(location);
                }
                break;
            default:
                KwLog.info(TAG, "http error code: " + code);
                notifyFinish(-4, "网络请求错误: " + code);
        }
        // Runs after every branch, including after a recursive redirect call has disconnected its
        // own connection.
        connection.disconnect();
        KwLog.info(TAG, "disconnect : " + reqUrl);
    }

    /**
     * Only sets the flag and the result; the read loop stops after its current chunk and returns
     * without overwriting this -2.
     */
    public void cancel() {
        cancelled = true;
        result.code = -2;
        result.message = "user cancel";
    }

    public int getEndPos() {
        return endPos;
    }

    public Result getResult() {
        return result;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Used to resume inside a part; it only affects the Range header and write offset if called
     * before run().
     */
    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /**
     * Runs synchronously on the caller's thread; the outcome is readable from getResult() once it
     * returns.
     */
    @Override
    public void run() {
        notifyStart();
        downloadUrl(url);
    }

}
