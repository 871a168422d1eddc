package cn.zenrevik.p2p;

import a1.b_2;

import cn.zenrevik.base.util.o1_2;

public class JniManager {

	static {
		b_2.l("kuwolog", "JniManager p2p 2496p2p");
		o1_2.b("kwekey");
		o1_2.b("p2p");
	}
	/**
	 * Implemented natively; the static block above runs before the first call to any of these.
	 */
	public static native String kwRidToUrl(String rid);
	public static native String kwRidToUrlHttps(String rid);	
	public static native String kwRidToUrlProxy(String rid, String proxy, int defaultmaxbuffersize);
}
