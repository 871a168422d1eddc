package net.jalvovia

import javax.net.ssl.SSLSocketFactory

/**
 * Where a route leads: an https address carries the socket factory its TLS connections use.
 */
class Address(val sslSocketFactory: SSLSocketFactory?)
