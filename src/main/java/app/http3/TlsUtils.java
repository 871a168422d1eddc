/*
 * Builds TLS objects from the platform's default trust material. createTlsSocketFactory wraps a
 * TLS context's factory in a delegating SSLSocketFactory and returns null if setup fails.
 * createTrustManager looks up the default trust managers and returns the first X509TrustManager it
 * finds, or null. Failures in both methods are logged rather than thrown.
 */
package app.http3;

import app.log.LogManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Utilities for creating TLS socket factories and trust managers.
 */
public class TlsUtils {

    /**
     * Provides a {@link SSLSocketFactory} backed by a TLS context that uses the
     * platform's default trust managers.
     */
    public static SSLSocketFactory createTlsSocketFactory() {
        // Any failure in the TlsSocketFactory constructor ends up here, so callers must handle a
        // null return.
        try {
            return new TlsSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            LogManager.errorWithThrowable("TLSSocketFactory", "getTLSSocketFactory 算法错误", e);
        } catch (KeyManagementException e) {
            LogManager.errorWithThrowable("TLSSocketFactory", "getTLSSocketFactory 算法init错误", e);
        } catch (Throwable t) {
            t.printStackTrace();
            LogManager.error("TLSSocketFactory", "getTLSSocketFactory 算法unk错误");
        }
        return null;
    }

    /**
     * Returns the platform's default {@link X509TrustManager}.
     */
    public static X509TrustManager createTrustManager() {
        // Starting from an empty array means that a failure before getTrustManagers leaves the
        // loop below with nothing to scan, so the result is null.
        TrustManager[] trustManagers = new TrustManager[0];
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            trustManagers = factory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            LogManager.errorWithThrowable("TLSSocketFactory", " m:getTLSSocketFactory 算法错误", e);
        } catch (KeyManagementException e) {
            LogManager.errorWithThrowable("TLSSocketFactory", " m:getTLSSocketFactory 算法init错误", e);
        } catch (Exception ex) {
            LogManager.errorWithThrowable("TLSSocketFactory", " m:getTLSSocketFactory ", ex);
        }
        // Returns the first X509 manager, in the array order the factory reports.
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    private static class TlsSocketFactory extends SSLSocketFactory {
        /**
         * Platform factory taken from the TLS context; all socket creation and cipher-suite
         * queries pass through to it.
         */
        private SSLSocketFactory delegate;

        public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers select the platform defaults
            sslContext.init(null, null, new SecureRandom());
            this.delegate = sslContext.getSocketFactory();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over an already connected socket; autoClose decides whether closing the
            // TLS socket also closes the socket underneath.
            return wrapSocket(this.delegate.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return wrapSocket(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return wrapSocket(this.delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return wrapSocket(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return wrapSocket(this.delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Every createSocket overload passes its result through here, so per-socket setup belongs
         * in this one place; it returns the socket unchanged.
         */
        private Socket wrapSocket(Socket socket) {
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // Cipher suite lists come straight from the delegate, so they match what the platform
            // context allows.
            return this.delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }
    }
}
