package cn.zenrevik.base.http;

import java.util.Collections;

import cn.zenrevik.base.http.ok.SocketHttpClient;
import cn.zenrevik.base.http.ok.TcpResult;

/**
 * The raw TCP fallback of the old session: a request the HTTP stack could not complete is sent
 * once more over a plain socket to the TCP proxy server (SocketHttpClient, as the okhttp session
 * does).
 */
public final class KwTcpProxy {
    private static final KwTcpProxy INSTANCE = new KwTcpProxy();

    private KwTcpProxy() {
    }

    public static KwTcpProxy getInstance() {
        return INSTANCE;
    }

    /** Sends the request (a POST when data is given); never null. */
    public Response request(String url, byte[] data) {
        TcpResult result = new SocketHttpClient().requestOverSocket(url, data, Collections.<String, String>emptyMap());
        Response response = new Response();
        response.success = result.isSuccess();
        response.firstPackageTime = result.getTimeConnect();
        response.bodyTime = result.getTimeRead();
        if (result instanceof TcpResult.TcpBytesResult) {
            response.data = ((TcpResult.TcpBytesResult) result).getBody();
        }
        return response;
    }

    /** What came back: success, the body, and the times to the first byte and of the body (ms). */
    public static class Response {
        public boolean success;
        public byte[] data;
        public long firstPackageTime;
        public long bodyTime;
    }
}
