package net.jalvovia

import okhttp3.TlsVersion

/**
 * The TLS versions and cipher suites a connection may use.
 */
class ConnectionSpec internal constructor(internal val delegate: okhttp3.ConnectionSpec) {

    class Builder(spec: ConnectionSpec) {
        private val delegate = okhttp3.ConnectionSpec.Builder(spec.delegate)

        fun tlsVersions(vararg tlsVersions: TlsVersion): Builder = apply { delegate.tlsVersions(*tlsVersions) }

        fun build(): ConnectionSpec = ConnectionSpec(delegate.build())
    }

    companion object {
        /** Modern TLS with the cipher suites of current browsers. */
        @JvmField
        val MODERN_TLS = ConnectionSpec(okhttp3.ConnectionSpec.MODERN_TLS)
    }
}
