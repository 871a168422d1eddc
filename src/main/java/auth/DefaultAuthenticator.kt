package auth

import net.jalvovia.Authenticator
import net.jalvovia.HttpResponse
import net.jalvovia.Request
import net.jalvovia.Route
import okhttp3.Credentials
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException

/**
 * Answers a 401 or 407 challenge with the user name and password that the system's
 * java.net.Authenticator gives for the server or proxy. It gives up (null) when no credentials
 * are known or the request already carried them.
 */
class DefaultAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: HttpResponse): Request? {
        val proxyAuth = response.code == 407
        val headerName = if (proxyAuth) "Proxy-Authorization" else "Authorization"
        val request = response.request
        if (request.header(headerName) != null) {
            return null
        }
        val url = request.url.toUrl()
        val proxy = route?.proxy ?: Proxy.NO_PROXY
        val auth = if (proxyAuth) {
            val proxyAddress = proxy.address() as? InetSocketAddress ?: return null
            java.net.Authenticator.requestPasswordAuthentication(
                proxyAddress.hostName, proxyAddress.address, proxyAddress.port, url.protocol,
                response.header("Proxy-Authenticate"), "Basic", url, java.net.Authenticator.RequestorType.PROXY
            )
        } else {
            val host = url.host
            java.net.Authenticator.requestPasswordAuthentication(
                host, resolve(host), if (url.port != -1) url.port else url.defaultPort, url.protocol,
                response.header("WWW-Authenticate"), "Basic", url, java.net.Authenticator.RequestorType.SERVER
            )
        } ?: return null
        val credential = Credentials.basic(auth.userName, String(auth.password))
        return request.newBuilder().header(headerName, credential).build()
    }

    private fun resolve(host: String): InetAddress? = try {
        InetAddress.getByName(host)
    } catch (e: UnknownHostException) {
        null
    }
}
