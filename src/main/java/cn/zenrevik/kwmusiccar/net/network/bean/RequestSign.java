/*
 * Holder for a single public sign string, with no behaviour of its own.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class RequestSign {
	public String sign;

}
