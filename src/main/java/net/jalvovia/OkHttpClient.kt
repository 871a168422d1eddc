package net.jalvovia

import java.net.ProxySelector
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * The program's HTTP client. Connections, pooling, TLS and retries are okhttp3's; interceptors
 * and event listeners of this package are handed to it.
 */
class OkHttpClient internal constructor(internal val delegate: okhttp3.OkHttpClient) {

    constructor() : this(okhttp3.OkHttpClient())

    val dispatcher: Dispatcher
        get() = Dispatcher(delegate.dispatcher())

    fun newCall(request: Request): Call = RealCall(delegate.newCall(request.delegate))

    fun newBuilder(): Builder = Builder(delegate.newBuilder())

    /** The calls waiting and running on the client's thread pool. */
    class Dispatcher internal constructor(private val delegate: okhttp3.Dispatcher) {
        fun queuedCalls(): List<Call> = delegate.queuedCalls().map { RealCall(it) }

        fun runningCalls(): List<Call> = delegate.runningCalls().map { RealCall(it) }
    }

    class Builder internal constructor(private val delegate: okhttp3.OkHttpClient.Builder) {

        constructor() : this(okhttp3.OkHttpClient.Builder())

        fun connectionSpecs(connectionSpecs: List<ConnectionSpec>): Builder =
            apply { delegate.connectionSpecs(connectionSpecs.map { it.delegate }) }

        /** Interceptors run in the order they are added, before the connection is made. */
        fun addInterceptor(interceptor: Interceptor): Builder =
            apply { delegate.addInterceptor(InterceptorAdapter(interceptor)) }

        fun followRedirects(followRedirects: Boolean): Builder =
            apply { delegate.followRedirects(followRedirects) }

        fun dns(dns: okhttp3.Dns): Builder = apply { delegate.dns(dns) }

        fun proxySelector(proxySelector: ProxySelector): Builder =
            apply { delegate.proxySelector(proxySelector) }

        fun connectTimeout(timeout: Long, unit: TimeUnit): Builder =
            apply { delegate.connectTimeout(timeout, unit) }

        fun readTimeout(timeout: Long, unit: TimeUnit): Builder =
            apply { delegate.readTimeout(timeout, unit) }

        fun writeTimeout(timeout: Long, unit: TimeUnit): Builder =
            apply { delegate.writeTimeout(timeout, unit) }

        fun eventListenerFactory(factory: EventListener.Factory): Builder =
            apply { delegate.eventListenerFactory(EventListener.adapt(factory)) }

        fun sslSocketFactory(sslSocketFactory: SSLSocketFactory, trustManager: X509TrustManager): Builder =
            apply { delegate.sslSocketFactory(sslSocketFactory, trustManager) }

        fun build(): OkHttpClient = OkHttpClient(delegate.build())
    }
}
