/*
 * Wraps the platform's default TLS socket factory so that each socket it hands out has only
 * TLSv1.2 enabled. Each createSocket overload asks the delegate for a socket, restricts the
 * socket's protocols and returns it. The cipher suite lists come straight from the delegate.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.log.KwLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Built once in the constructor and used by every overload.
     */
    private javax.net.ssl.SSLSocketFactory delegate;

    public TLSSocketFactory() throws KeyManagementException,
            NoSuchAlgorithmException {
        // Failures here throw NoSuchAlgorithmException or KeyManagementException to the caller,
        // and KwSSLSocketFactory logs them.
        SSLContext context = SSLContext.getInstance("TLS");
        // default trust managers: server certificates are verified
        context.init(null, null, new SecureRandom());
        delegate = context.getSocketFactory();
    }

    private Socket enableTls12(Socket socket) {
        // Plain sockets pass through unchanged. SSL sockets get TLSv1.2 as their only protocol, so
        // a server that offers only other versions fails the handshake.
        if (socket != null && (socket instanceof SSLSocket)) {
            KwLog.info("TLSSocketFactory", " setEnabledProtocols TLSv1.2");
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket is restricted here, before the connect and the handshake happen.
        Socket socket = delegate.createSocket();
        enableTls12(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        enableTls12(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        enableTls12(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        enableTls12(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        enableTls12(socket);
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s, and the new SSL socket is restricted in the same
        // way.
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        enableTls12(socket);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
