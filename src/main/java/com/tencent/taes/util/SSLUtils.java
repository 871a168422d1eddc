/*
 * Builds a TLS socket factory that trusts only the one CA certificate read from the given stream.
 * The certificate is parsed and placed alone in an empty key store. The store becomes trust
 * managers for a TLSv1.2 context. Any checked failure along the way is rethrown as an unchecked
 * SecurityException.
 */
package com.tencent.taes.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {
    private static final String TAG = "SSLUtils";

    /**
     * 调用之前需要保证用的证书存在
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream caFileInputStream) {
        try {
            //获得证书
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate ca = null;
            try {
                ca = certificateFactory.generateCertificate(caFileInputStream);
                X509Certificate x509Certificate = (X509Certificate) ca;
                Log.d(TAG, "ca=" + x509Certificate.getSubjectDN());
            } finally {
                // The stream is closed here even when parsing fails, so the caller must not reuse
                // it.
                caFileInputStream.close();
            }

            //创建一个证书库，并将证书导入证书库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; without this step setCertificateEntry
            // would fail on an uninitialized store.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            //创建一个信任库，信任我们的证书
            String tmfAlgorithem = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithem);
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // No key managers are given, so no client certificate is offered; the null random
            // source selects the default.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            return ssf;
        } catch (KeyStoreException e) {
            throw new SecurityException(e);
        } catch (CertificateException e) {
            throw new SecurityException(e);
        } catch (IOException e) {
            throw new SecurityException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException(e);
        } catch (KeyManagementException e) {
            throw new SecurityException(e);
        }
    }


}
