/*
 * Value type for a connection route, equal when its address, proxy and resolved socket address all
 * match.
 */
package net.jalvovia

import java.net.InetSocketAddress
import java.net.Proxy

class Route(val address: Address, val proxy: Proxy, val socketAddress: InetSocketAddress) {
	override fun equals(o: Any?): Boolean {
		return if (o !is Route) {
			false
		} else {
			o.address == address && o.proxy == proxy && o.socketAddress == socketAddress
		}
	}

	override fun hashCode(): Int {
		// Combines the same three fields that equals compares, so equal routes always share a hash
		// code.
		var result = 17
		result = 31 * result + address.hashCode()
		result = 31 * result + proxy.hashCode()
		result = 31 * result + socketAddress.hashCode()
		return result
	}

	val isHttpProxy: Boolean
		get() = address.sslSocketFactory != null && proxy.type() === java.net.Proxy.Type.HTTP

	override fun toString(): String {
		return "Route{$socketAddress}"
	}
}
