/*
 * Caches the last certificate chain passed in, along with a text summary made of the non-empty
 * issuer names of each X.509 certificate, joined with semicolons. Update and read are both
 * synchronized on the class, so a reader never sees a half-built summary.
 */
package com.ixtatix.tme.star.aa;

import com.ixtatix.tme.star.r.ExportedApi;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public abstract class CertificateUtil {

    public static Certificate[] certificates;

    public static String chainsText = "";

    public static synchronized void updateCertificateChains(Certificate[] chains) {
        certificates = chains;
        String text;
        if (chains == null) {
            text = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Certificate certificate : certificates) {
                if (certificate instanceof X509Certificate) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    String principal = "";
                    if (x509Certificate.getIssuerX500Principal() != null) {
                        principal = x509Certificate.getIssuerX500Principal().getName();
                    }
                    if (!principal.isEmpty()) {
                        builder.append(principal)
                                .append(";");
                    }
                }
            }
            // Drops the trailing separator: issuers CN=A and CN=B give "CN=A;CN=B", and a chain
            // with no X.509 issuer names gives an empty string.
            if (builder.length() > 0) {
                text = builder.substring(0, builder.length() - 1);
            } else {
                text = builder.toString();
            }
        }
        chainsText = text;
    }

    @ExportedApi
    public static synchronized String getCertificateChains() {
        return chainsText;
    }
}
