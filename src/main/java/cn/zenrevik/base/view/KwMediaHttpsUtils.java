/*
 * Supplies a hostname verifier that looks up the platform default verifier at each verify call and
 * returns its answer.
 */
package cn.zenrevik.base.view;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class KwMediaHttpsUtils {

	public static final KwMediaHttpsUtils INSTANCE = new KwMediaHttpsUtils();

	private KwMediaHttpsUtils() {
	}

	public static final HostnameVerifier getHostnameVerifier() {
		return (hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
