package com.ixtatix.tme.star.z;

import com.ixtatix.tme.star.aa.CertificateUtil;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Notes the certificate chain of a connection the SDK made, for the checks that read it.
 */
public final class ConnectionRecord implements Runnable {
    private final HttpURLConnection connection;

    public ConnectionRecord(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection instanceof HttpsURLConnection) {
            try {
                CertificateUtil.updateCertificateChains(((HttpsURLConnection) connection).getServerCertificates());
            } catch (Exception e) {
                CertificateUtil.updateCertificateChains(null);
            }
        }
    }
}
