/*
 * Exposes native methods that map a rid string to a URL string; the static block logs, then loads
 * both native libraries on first class use.
 */
package cn.zenrevik.p2p;

import app.log.LogManager;

import cn.zenrevik.base.util.LibLoadUtils;

public class JniManager {

	static {
		LogManager.info("kuwolog", "JniManager p2p 2496p2p");
		LibLoadUtils.loadLibrary("kwekey");
		LibLoadUtils.loadLibrary("p2p");
	}
	public static native String kwRidToUrl(String rid);
	public static native String kwRidToUrlHttps(String rid);	
	public static native String kwRidToUrlProxy(String rid, String proxy, int defaultmaxbuffersize);
}
