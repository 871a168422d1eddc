/*
 * Holds request parameters as process-wide statics: the session and user tokens, which stay null
 * until their setters run, and a fixed sign key read through getSignKey.
 */
package cn.zenrevik.base.util;

public class HttpParamUtils {

	private static String sessionToken;

	private static String userToken;

	private static String signKey = "YOUR_SIGN_KEY";

	public static String getSessionToken() {
		return sessionToken;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static String getSignKey() {
		return signKey;
	}

	/**
	 * Setting a token replaces any earlier one for every caller in the process.
	 */
	public static void setSessionToken(String sessionToken) {
		HttpParamUtils.sessionToken = sessionToken;
	}

	public static void setUserToken(String userToken) {
		HttpParamUtils.userToken = userToken;
	}

	public static void setReserved(String reserved) {
	  
	}

}
