/*
 * Sends one service log to the service log URL with a 3 second timeout and returns whether the
 * server replied OK. send picks the path by type: an OfflineLog streams its saved file, and any
 * other log is wrapped in the KwBaseLog PREFIX and SUFFIX, Base64 encoded and posted as one body.
 * ServiceLogMgr calls it from its worker thread, so the blocking requests stay off the caller's
 * thread.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.util.Base64;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IOutputStreamHelper;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 服务信息日志发送器
 * 供ServiceLogMgr使用
 */
class ServiceLogSender {
    ServiceLogSender() {
    }

    public static boolean send(KwBaseLog log) {
        // An OfflineLog is streamed from its file, not built from getContent.
        if(log instanceof OfflineLog) {
            return sendOfflineLog((OfflineLog)log);
        } else {
            // Builds the body text as PREFIX, then the content, then SUFFIX, before encoding.
            StringBuilder sb = new StringBuilder(KwBaseLog.PREFIX);
            sb.append(log.getContent()).append(KwBaseLog.SUFFIX);
            String logContent = sb.toString();
            KwLog.debug("ServiceLogSender", "logContent: " + logContent);
            // Base64 of the UTF-8 bytes; the resulting string is what sendContent posts.
            String data = Base64Coder.encodeString(logContent, "utf-8", null);
            return sendContent(data);
        }
    }

    private static boolean sendContent(String content) {
        HttpSession session = new HttpSession();
        session.setTimeout(3000L);
        String url = UrlManagerUtils.getServiceLogUrl();
        byte[] request;
        try {
            request = content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 cannot be used, falls back to the platform default charset.
            request = content.getBytes();
        }

        HttpResult result = session.postSync(url, request);
        // Logs the outcome at error level for success and failure alike.
        LogMgr.error("ServiceLogSender", "log result: " + result.isOk() + " " + result.errorDescription);
        return result.isOk();
    }

    private static boolean sendOfflineLog(final OfflineLog log) {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(log.getFilePath());
        } catch (Exception e) {
            ;
        }

        // An unopenable file returns false, so ServiceLogMgr keeps it for a later retry.
        if(fis == null) {
            return false;
        } else {
            HttpSession session = new HttpSession();
            session.setTimeout(3000L);
            // The helper writes KwBaseLog marker strings before and after the streamed file data.
            session.setStreamHelper(new IOutputStreamHelper() {
                @Override
                public void writeHeader(OutputStream os) throws IOException {
                    os.write(KwBaseLog.SUFFIX.getBytes());
                }

                @Override
                public void writeFooter(OutputStream os) throws IOException {
                    os.write(KwBaseLog.PREFIX.getBytes());
                }

                @Override
                public void writeChunk(OutputStream os, byte[] buf, int offset, int len) throws IOException {
                    // Each chunk is Base64 encoded with no line breaks and then URL-encoded on its
                    // own, so the body is made of many encoded pieces, one per chunk read.
                    byte[] b64CompressBuff = Base64.encode(buf, offset, len, Base64.NO_WRAP);
                    os.write(URLEncoder.encode(new String(b64CompressBuff), "UTF-8").getBytes());
                }
            });
            HttpResult result = session.uploadStream(UrlManagerUtils.getServiceLogUrl(), fis);

            try {
                // The stream is closed whatever the upload result; close errors are ignored.
                fis.close();
            } catch (Exception e) {
                ;
            }

            return result.isOk();
        }
    }
}
