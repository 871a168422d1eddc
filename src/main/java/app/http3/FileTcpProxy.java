/*
 * Fetches a URL through a line-based TCP relay rather than HTTP. fetch creates an HttpResult
 * tagged with the file TCP proxy type and passes it to syncHttpProxy. syncHttpProxy writes a
 * newline-separated request to a server-configured host on port 80 and reads a one-line status
 * reply. On an "ok" status with a nonzero length, OldHttpSession.readTcpData reads the body into
 * the same result. Past the null check, every early exit stores a distinct negative code in the
 * result and returns false.
 */
package app.http3;

import android.os.SystemClock;

import app.config2.PreferenceStore;
import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.OldHttpSession;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.Socket;

public class FileTcpProxy {
    /**
     * Eagerly created shared instance; syncHttpProxy keeps all request state in locals and the
     * passed result, so concurrent fetches share nothing else here.
     */
    private static FileTcpProxy instance = new FileTcpProxy();

    /**
     * Returns false for a null url or session without touching result. Otherwise host, ip and url
     * are filled in before the socket opens, so connect failures still report the server address.
     */
    private boolean syncHttpProxy(final String url, OldHttpSession session, HttpResult result) {
        if (url == null || session == null) {
            return false;
        }
        LogUtil.logInfoMessage("FileTCPProxy", "syncHTTP" + url);
        OutputStream out = null;
        BufferedInputStream in = null;
        Socket skt = null;
        boolean result1 = false;
        long startTime = SystemClock.elapsedRealtime();
        try {
            try {
                final String ip = PreferenceStore.getServerString("file_tcp_proxy",
                        "203.0.113.10");
                result.host = ip;
                result.ip = ip;
                result.url = url;

                // The 10-second read timeout bounds each blocking read below, including the
                // byte-by-byte status loop.
                skt = new Socket(ip, 80);
                skt.setSoTimeout(10 * 1000);
            } catch (Exception e) {
                LogManager.error("FileTCPProxy", " m:syncHTTP "
                        + e.getMessage());
                result.code = -601;
                result.errorDescription = "create socket:"
                        + e.getMessage();
                result.exceptionName = HttpUtil
                        .getExceptionName(e);
                return false;
            }

            try {
                in = new BufferedInputStream(skt.getInputStream());
                out = skt.getOutputStream();
            } catch (Exception e) {
                LogManager.error("FileTCPProxy", " m:syncHTTP "
                        + e.getMessage());
                result.code = -602;
                result.errorDescription = "get socket Stream:"
                        + e.getMessage();
                result.exceptionName = HttpUtil
                        .getExceptionName(e);
                return false;
            }

            try {
                // Request format: the marker text and a one-letter command written back to back,
                // then the install file name, the device unique id and the URL, each followed by a
                // newline. All are encoded with the platform default charset.
                byte[] sp = "\n".getBytes();
                String apk = "pro";
                out.write(apk.getBytes());
                out.write("G".getBytes());
                out.write(sp);
                out.write(DeviceUtils2.installFileName.getBytes());
                out.write(sp);
                out.write(DeviceUtils2.getUniqueId().getBytes());
                out.write(sp);
                out.write(url.getBytes());
                out.write(sp);
                out.flush();
            } catch (Exception e) {
                LogManager.error("FileTCPProxy", " m:syncHTTP "
                        + e.getMessage());
                result.code = -603;
                result.errorDescription = "OutputStream write:"
                        + e.getMessage();
                result.exceptionName = HttpUtil
                        .getExceptionName(e);
                LogUtil.logThrowable("FileTCPProxy", e);
                return false;
            }

            // 读取第一行 ok/error
            byte[] buffer = new byte[1];
            // Bytes are read one at a time until a newline or the end of the stream, each cast
            // directly to a char, so the status line is handled as single-byte text and the body
            // stays unread in the buffered stream.
            StringBuilder firstLine = new StringBuilder();

            try {
                while (in.read(buffer) == 1 && buffer[0] != '\n') {
                    firstLine.append(String.valueOf((char) buffer[0]));
                }
            } catch (Exception e) {
                LogManager.error("FileTCPProxy", " m:syncHTTP "
                        + e.getMessage());
                result.code = -604;
                result.errorDescription = "FileTCPProxy InputStream read:"
                        + e.getMessage();
                result.exceptionName = HttpUtil
                        .getExceptionName(e);
                LogUtil.logInfo("KWTCPProxy", firstLine.toString());
                LogUtil.logThrowable("KWTCPProxy", e);
                return false;
            }

            // 第一行只有 ok 表示没有数据，ok 后跟长度表示有数据
            String firstData = firstLine.toString().trim();
            LogUtil.logInfoMessage("FileTCPProxy",
                    "firstLine" + firstData.length() + ":"
                            + firstData);
            int length = -1;

            // The status counts as success if "ok" appears anywhere, and the length is taken from
            // everything after the first two characters. For example, "ok1024" gives the substring
            // "1024" and a length of 1024, while a bare "ok" means no body and returns -606.
            if (firstData.contains("ok")) {
                if (firstData.length() == 2) {
                    result.code = -606;
                    result.errorDescription = "success no body";
                    LogUtil.logInfoMessage("FileTCPProxy",
                            "success no body");
                    return false;
                }
                try {
                    length = StringUtils
                            .parseIntSafe(firstData.substring(2));
                } catch (Exception e) {
                    result.code = -607;
                    result.errorDescription = e.getMessage();
                    result.exceptionName = HttpUtil
                            .getExceptionName(e);
                    LogUtil.logThrowable("FileTCPProxy", e);
                    return false;
                }
                // A parsed length of zero is also treated as no body, with its own code -608 to
                // tell it apart from a bare "ok".
                if (length == 0) {
                    result.code = -608;
                    result.errorDescription = "success no body";
                    LogUtil.logInfoMessage("FileTCPProxy",
                            "success no body");
                    return false;
                }
                result.connectTime = SystemClock.elapsedRealtime()
                        - startTime;
                // The body and the success flag come entirely from the session, which reads length
                // bytes from the same stream that consumed the status line.
                result1 = session.readTcpData(in, length, result);

            } else {
                // Without "ok", one more line is read and appended to the status text, so the
                // error description carries both lines; a read error simply ends the loop.
                while (true) {
                    try {
                        if (in.read(buffer) != 1 || buffer[0] == '\n') {
                            break;
                        }
                        firstLine.append((char) buffer[0]);
                    } catch (Exception e1) {
                        break;
                    }
                }
                result.code = -605;
                result.errorDescription = "FileTCPProxy failed :"
                        + firstLine.toString();
                LogUtil.logInfo("FileTCPProxy",
                        "firstLine no 'ok'");
                return false;
            }
        } finally {
            // Runs after every return above, including the early failures, so the socket and
            // streams are released whichever stage stopped.
            IoUtils.closeQuietly(skt);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return result1;
    }

    /**
     * 同步获取数据
     */
    public HttpResult fetch(String url, OldHttpSession session) {
        HttpResult result = new HttpResult();
        result.proxyType = ProxyType.FILE_TCP_PROXY.name();
        // success mirrors the boolean from syncHttpProxy, while code and errorDescription hold the
        // failure details of whichever stage stopped.
        result.success = syncHttpProxy(url, session, result);
        return result;
    }

    public static FileTcpProxy getInstance() {
        return instance;
    }
}
