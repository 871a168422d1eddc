/*
 * Resolves host names through the system resolver, then puts IPv4 addresses before IPv6 while
 * keeping each group's order.
 */
package app.http4

import okhttp3.Dns
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

/**
 * 自定义DNS
 */
class Ipv4FirstDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val all = Dns.SYSTEM.lookup(hostname)

        // IPv4 放前面
        return all.filterIsInstance<Inet4Address>() + all.filterIsInstance<Inet6Address>()
    }
}
