/*
 * Socket helpers for one relay. They keep the client socket and remote address, and send the
 * request to the server either directly or through a configured forward proxy. They also send
 * cached-file bytes or buffers to the client, and read server chunks until a response header
 * parses.
 */
package cn.zenrevik.mod.mvcache.proxy;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class HttpGetProxyUtils {
    private Socket clientSocket = null;
    private String proxyRequestLine = null;
    private SocketAddress serverAddress = null;

    public HttpGetProxyUtils(Socket clientSocket, SocketAddress serverAddress) {
        this.clientSocket = clientSocket;
        this.serverAddress = serverAddress;
        if (this.serverAddress != null) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress) this.serverAddress;
            proxyRequestLine = String.format("GET http://%s:%d", inetSocketAddress.getHostName(),
                    inetSocketAddress.getPort());
        }
    }

    /**
     * Returns 0 without sending when the file is missing, the offset lies past its end, or the
     * file is under 102,400 bytes. Otherwise it sends from the offset to the end of the file and
     * returns the count. For example, a 500,000-byte file with offset 200,000 returns 300,000. On
     * an error it returns the bytes sent so far.
     */
    public int sendCachedFile(File cacheFile, long sendStartOffset) {
        if (cacheFile == null)
            return 0;
        if (!cacheFile.exists())
            return 0;
        if (sendStartOffset > cacheFile.length())
            return 0;
        if (cacheFile.length() < 102400L) {
            return 0;
        }

        FileInputStream fis = null;
        byte[] buffer = new byte[1024];
        // bytes already sent to the client, also when sending stops early
        int sendedLength = 0;

        try {
            fis = new FileInputStream(cacheFile);
            if (sendStartOffset > 0) {
                fis.skip(sendStartOffset);
            }

            int readBytes;
            while ((readBytes = fis.read(buffer)) != -1) {
                clientSocket.getOutputStream().write(buffer, 0, readBytes);
                sendedLength += readBytes;
            }
            clientSocket.getOutputStream().flush();
            return sendedLength;

        } catch (Exception e) {

        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }

            }
        }
        return sendedLength;
    }

    /**
     * Only the body bytes found with the header are sent to the client, never the header itself.
     * Returns null if the stream ends before any header parses.
     */
    public Config.ProxyResponse readResponse(Socket proxySocket, HttpParser proxyParser) throws IOException {
        byte[] responseBytes = new byte[1024];
        int readBytes;

        Config.ProxyResponse response = null;
        while ((readBytes = proxySocket.getInputStream().read(responseBytes)) != -1) {
            response = proxyParser.getProxyResponse(responseBytes, readBytes);
            if (response != null) {
                if (response.data != null) {
                    this.sendBytes(response.data);
                }
                break;
            }

        }
        return response;
    }

    /**
     * When the global forward-proxy flag is on, this connects to that proxy and rewrites the first
     * "GET " into absolute form. Otherwise it connects to the stored server address. The request
     * text is written with the platform default charset, and the reply is left unread on the
     * returned socket.
     */
    public Socket connectToServer(String clientRequest) throws IOException {
        Socket serverSocket = new Socket();
        if (MVCacheMgrImpl.woProxyEnabled) {
            LogMgr.d("MVCache",
                    Thread.currentThread().getId() + "->sentToServer use woProxy =" + MVCacheMgrImpl.woProxyEnabled
                            + " ip=" + MVCacheMgrImpl.woProxyHost + " port=" + MVCacheMgrImpl.woProxyPort);
            serverSocket.connect(new InetSocketAddress(MVCacheMgrImpl.woProxyHost, MVCacheMgrImpl.woProxyPort));
            clientRequest = clientRequest.replaceFirst("GET ", proxyRequestLine);
        } else {

            LogMgr.d("MVCache",
                    Thread.currentThread().getId() + "->sentToServer direct connect ip=" + serverAddress.toString());

            serverSocket.connect(serverAddress);
        }

        LogMgr.d("MVCache", "sentToServer connect real server send:" + clientRequest);

        serverSocket.getOutputStream().write(clientRequest.getBytes());
        serverSocket.getOutputStream().flush();
        return serverSocket;
    }

    public void sendBytes(byte[] buffer) throws IOException {
        // An empty buffer is skipped. Every call flushes so the player receives data at once.
        if (buffer.length == 0) {
            return;
        }
        this.clientSocket.getOutputStream().write(buffer);
        this.clientSocket.getOutputStream().flush();

    }

    /**
     * Only the first readBytes bytes of the buffer are sent, because the rest may hold data from
     * an earlier read.
     */
    public void sendBytesPartial(byte[] buffer, int readBytes) throws IOException {
        this.clientSocket.getOutputStream().write(buffer, 0, readBytes);
        this.clientSocket.getOutputStream().flush();
    }
}
