package cn.zenrevik.base.http;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one HTTP request gave: the status and body, and the timings, proxy and error details the
 * request logs report. The sessions of each generation fill the fields under their own names
 * (ok/success, errorDescription/errorDescribe/errorDesc/message).
 */
public class HttpResult {
    /** HTTP status, or a negative client-side error code. */
    public int code = -1;
    public int httpCode;
    public int responseCode;
    public int resultCode;
    public int dataCode;
    public int serverCode;
    public int clientErrorCode;
    public boolean ok;
    public boolean success;
    public byte[] data;
    public long dataLength;
    public long responseSize;
    public long readSize;
    public String contentType;
    /** The HTTP stack that made the request, as error logs report it. */
    public String componentType;
    public String message;
    public String errorDescription;
    public String errorDescribe;
    public String errorDesc;
    public String errorMessage;
    public String exceptionName;
    public String exceptionType;
    public Throwable exception;
    public String url;
    public String requestUrl;
    public String realUrl;
    public String redirectUrl;
    public String location;
    public String host;
    public String hostIp;
    public String ip;
    public String serverIp;
    public String targetIp;
    public String cdnIp;
    public String proxy;
    public String proxyName;
    public String proxyType;
    public String proxyInfo;
    public String rangeInfo;
    public String sessionTag;
    public String extra;
    public boolean forceNoProxy;
    public boolean p2p;
    public int postFlag;
    public int requestType;
    public long createTime = System.currentTimeMillis();
    public long startTime;
    public long startTimeMillis;
    public long requestTime;
    public long responseTime;
    public long connectTime;
    public long firstPackageTime;
    public long readTime;
    public long bodyTime;
    public long totalTime;
    public long downloadTime;
    public long tcpConnectTime;
    public long tcpReadTime;
    public long requestDuration;
    public long responseDuration;
    public long costTime;
    public long requestCost;
    public long totalCost;
    public long readBodyCost;
    public String serverUrl;
    public float speed;
    private Map<String, String> headers = new HashMap<String, String>();
    private final List<Closeable> closeables = new ArrayList<Closeable>();

    /** The url before redirects and CDN switching; kept so a failed play can retry it. */
    public String origUrl;
    /** Request details the request log reports (CgiLog): range, final url, hosts, timeout and one read time. */
    public String rangeDesc;
    public String httpUrl;
    public String origHost;
    public String proxyHeaderHost;
    public long timeout;
    public long oneTime;
    /** Error text of the native media player when the request served a playback. */
    public String nativeMpError;
    // The TCP proxy address to retry a failed anti-leech request through, and the final play URL (BaseSylaLia).
    public String tcpProxyUrl;
    public String finalUrl;

    public boolean isOk() {
        return ok || success;
    }

    public boolean isSuccess() {
        return isOk();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public byte[] getData() {
        return data;
    }

    public String getContentType() {
        return contentType;
    }

    /** The body as UTF-8 text, null when there is none. */
    public String dataToString() {
        return getDataAsString("UTF-8");
    }

    /** The body as text in the charset, null when there is none. */
    public String dataToString(String charset) {
        return getDataAsString(charset);
    }

    public String getDataString() {
        return dataToString();
    }

    public String dataAsString() {
        return dataToString();
    }

    public String getContent() {
        return dataToString();
    }

    public String getBodyString() {
        return dataToString();
    }

    public String getDataAsString(String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public String decodeData(String charset) {
        return getDataAsString(charset);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<String, String>();
    }

    /** Value of the header, looked up without regard to case; null if absent. */
    public String getHeader(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Streams the body is still read from; closed by close(). */
    public void addCloseables(Closeable... items) {
        for (Closeable c : items) {
            if (c != null) {
                closeables.add(c);
            }
        }
    }

    public void close() {
        for (Closeable c : closeables) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        closeables.clear();
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", ok=" + isOk() + ", url=" + url + ", message=" + message
                + ", error=" + errorDescription + "}";
    }
}
