/*
 * Picks the socket factory and trust manager from the HTTPS config flag: TlsUtils when it is on,
 * SslHelper when it is off. Callers get a matching pair as long as the flag does not change
 * between the two calls.
 */
package app.http3;

import cn.zenrevik.base.util.AppConfig;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SslFactories {

    public static SSLSocketFactory getSocketFactory() {
        if (AppConfig.isHttpsEnabled()) {
            return TlsUtils.createTlsSocketFactory();
        } else {
            return SslHelper.createSocketFactory();
        }
    }

    public static X509TrustManager getTrustManager() {
        if (AppConfig.isHttpsEnabled()) {
            return TlsUtils.createTrustManager();
        } else {
            return SslHelper.createTrustManager();
        }
    }
}
