/*
 * Platform hook for OkHttp TLS sockets: matching, configuring protocols, reading the selected
 * protocol, and reporting support.
 */
package app.net.tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface SocketPlatform {
    boolean matchesSocket(SSLSocket socket);

    String getSelectedProtocol(SSLSocket socket);

    void configureSocket(SSLSocket socket, String protocolName, List<? extends Protocol> protocols);

    boolean isSupported();
}
