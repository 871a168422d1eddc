/*
 * Builds the TLSv1.2-only socket factory and logs setup errors instead of throwing them.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.log.KwLog;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class KwSSLSocketFactory {
    private static final String TAG = "KwSSLSocketFactory";

    public static SSLSocketFactory create() {
        try {
            SSLSocketFactory factory = new TLSSocketFactory();
            return factory;
        } catch (NoSuchAlgorithmException e) {
            KwLog.e(TAG, "算法错误", e);
        } catch (KeyManagementException e) {
            KwLog.e(TAG, "算法init错误", e);
        }

        // Returns null when SSLContext setup fails, so callers must handle a missing factory.
        return null;
    }
}
