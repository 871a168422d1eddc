/*
 * Uploads service log entries with a synchronous HTTP POST and reports success as a boolean.
 * send() sends a ContentLog down the file path, where its content is a path to a stored log file
 * whose bytes are read and sent. Any other KwBaseLog has its content sent directly. Both paths
 * wrap the text in LogFormat.prefix and suffix, pass it through Base64Util.encode and post it to
 * NativeRequestBuilder.getServiceLogUrl(). Problems found before the request are logged and
 * returned as false.
 */
package app.log2;

import app.crypt.Base64Util;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.log4.ContentLog;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.LogFormat;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

class LogSender {
    public static boolean send(KwBaseLog logFormat) {
        // ContentLog is tested first because its content is a file path, not log text.
        if (logFormat instanceof ContentLog) {
            return sendOfflineFile((ContentLog) logFormat);
        }
        String content = LogFormat.prefix + logFormat.getContent() + LogFormat.suffix;
        LogManager.debug("ServiceLogSender", "logContent: " + content);
        String result = Base64Util.encode(content, "utf-8", null);
        return postLog(result);
    }

    private static boolean postLog(String logContent) {
        HttpSessionWrapper httpClientWrapper = new HttpSessionWrapper();

            // The value 3000 is the timeout given to this one-off HttpSessionWrapper.
            httpClientWrapper.setTimeout(3 * 1000);
        String url = NativeRequestBuilder.getServiceLogUrl();
        byte[] buffer = null;
        // UTF-8 is tried first and the platform default charset is the fallback. false is returned
        // only when both conversions leave buffer null.
        try {
            buffer = logContent.getBytes("utf-8");
        } catch (Exception e) {}
        if (buffer == null) {
            try {
                buffer = logContent.getBytes();
            } catch (Exception e) {}
        }
        if (buffer == null) {
            LogManager.error("ServiceLogSender", "buffer is null");
            return false;
        }
        HttpResult result = httpClientWrapper.postSync(url, buffer);
        LogManager.info("ServiceLogSender", "log result: " + result.isOk() + " " + result.code);

        return result.isOk();
    }

    /**
     * 发送离线文件
     */
    private static boolean sendOfflineFile(ContentLog conentLog) {

        // Here the content is the absolute file path that OfflineLogStore.getOfflineLogs placed in
        // the ContentLog.
        String path = conentLog.getContent();
        File f = null;
        try {
            // A thrown exception and a null File both end the send with false.
            f = FileUtils.createFileWithParents(path);
        } catch (Exception e) {
            LogManager.error("ServiceLogSender", "sendOffLine log file exception1 " + path);
        }
        if (f == null) {
            LogManager.error("ServiceLogSender", "sendOffLine log file exception2 " + path);
            return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
        } catch (Exception e) {
            LogManager.error("ServiceLogSender", "sendOffLine log file exception " + path);
        }
        if (fis == null) {
            LogManager.error("ServiceLogSender", "sendOffLine log file fis exception " + path);
            return false;
        }
        StringBuilder builder = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads the file in 1024-byte chunks into memory. A read error keeps whatever was read so
        // far, and the stream is closed in finally either way.
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            while ((length = fis.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
        } catch (Exception e1) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        // ByteArrayOutputStream.toString() decodes with the platform default charset.
        builder.append(bytes.toString());

        // An empty file sends nothing and returns false. StatsSender therefore does not delete it,
        // and it is tried again at the next offline check.
        if (builder.length() <= 0) {
            return false;
        }
        String conten = LogFormat.prefix + builder.toString() + LogFormat.suffix;

        HttpSessionWrapper httpClientWrapper = new HttpSessionWrapper();

            httpClientWrapper.setTimeout(3 * 1000);
        String url = NativeRequestBuilder.getServiceLogUrl();

        LogManager.info("ServiceLogSender", "sendOffLine content: " + conten);
        conten = Base64Util.encode(conten, "utf-8", null);
        LogManager.info("ServiceLogSender", "sendOffLine logContent: " + conten);
        HttpResult result = null;

        // The encoded text becomes bytes in the default charset here, whereas postLog asks for
        // UTF-8 explicitly.
        result = httpClientWrapper.postSync(url, conten.getBytes());

        // A null result counts as failure, so the caller keeps the file.
        if (result != null) {
            return result.isOk();
        } else {
            return false;
        }

    }
}
