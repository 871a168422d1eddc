/*
 * Builds an SSL socket factory and an X509 trust manager with the same trust policy. Client
 * certificates are accepted without checks, while server chains are handed to the platform default
 * trust manager, which is looked up on each check. Both methods catch and log setup exceptions
 * rather than throwing them.
 */
package app.http3;

import app.log.LogManager;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 证书
 */
public class SslHelper {
    private static final String TAG = "f";

    public static SSLSocketFactory createSocketFactory() {
        // checkServerTrusted delegates entirely to the platform manager, so a chain passes only if
        // the system trust store accepts it. If no platform manager can be obtained, the check
        // throws rather than accepting.
        TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // 证书校验交给系统默认的信任管理器
                X509TrustManager platform = platformTrustManager();
                if (platform == null) {
                    throw new CertificateException("no platform trust manager");
                }
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } };

        SSLSocketFactory sSLSocketFactory = null;
        try {
            // The context gets no key managers (null), so no client certificate is offered, and
            // its only trust manager is the one above.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            LogManager.errorWithThrowable(TAG, " m:getSSLSocketFactory 算法错误", e);
        } catch (KeyManagementException e) {
            LogManager.errorWithThrowable(TAG, " m:getSSLSocketFactory 算法init错误", e);
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, " m:getSSLSocketFactory ", e);
        }
        // Null when the context could not be created or initialized; callers receive that null
        // directly.
        return sSLSocketFactory;
    }

    public static X509TrustManager createTrustManager() {
        TrustManager[] sTrustManagerArray = new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // 证书校验交给系统默认的信任管理器
                X509TrustManager platform = platformTrustManager();
                if (platform == null) {
                    throw new CertificateException("no platform trust manager");
                }
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } };

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, sTrustManagerArray, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            LogManager.errorWithThrowable(TAG, " m:getSSLSocketFactory 算法错误", e);
        } catch (KeyManagementException e) {
            LogManager.errorWithThrowable(TAG, " m:getSSLSocketFactory 算法init错误", e);
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, " m:getSSLSocketFactory ", e);
        }
        // Returns the anonymous manager built above, which has the same policy the socket factory
        // uses. The null return is reached only if the array held no X509TrustManager.
        for (TrustManager manager : sTrustManagerArray) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return null;
    }

    /**
     * Initializing with a null KeyStore makes the factory use the system default trust store. This
     * returns the first X509 manager it offers, or null if the lookup fails, and a null makes the
     * delegating checks throw.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, " m:platformTrustManager ", e);
        }
        return null;
    }
}
