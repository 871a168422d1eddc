/*
 * Runs the last network step of an HTTP call: it writes the request headers and, for any method
 * other than GET or HEAD that has a body, the body, then reads the response headers and attaches a
 * response body. With "Expect: 100-continue" it reads headers before sending the body, and the
 * body is sent only when that read yields no builder. A write failure is held back so the response
 * can still be read when the exchange is recoverable. A later read failure is then suppressed into
 * that write failure.
 */
package app.http.exchange

import app.io.BufferedSink
import app.io.Okio
import app.http.util.Util
import app.util.ThrowableUtil
import net.jalvovia.HttpResponse
import net.jalvovia.Interceptor
import java.io.IOException
import java.net.ProtocolException
import okhttp3.internal.http2.ConnectionShutdownException

class ExchangeInterceptor(
    private val forWebSocket: Boolean
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): HttpResponse {
        // The cast throws if the chain is another type, and the exchange must be non-null.
        val realMediaSession = chain as MediaSessionHelper
        val exchange = realMediaSession.exchange()!!
        val request = realMediaSession.request()

        val requestBody = request.body()
        // Taken before any header is written; it becomes sentRequestAtMillis on each built
        // response.
        val sentRequestMillis = System.currentTimeMillis()
        // true while responseHeadersStart() has not been reported yet
        var invokeStartEvent = true
        // Set only when the 100-continue read already produced headers; while it stays null,
        // headers are read after the body is sent.
        var responseBuilder: HttpResponse.Builder? = null
        // Stored rather than thrown so that a recoverable exchange can still read the server's
        // reply.
        var sendRequestException: IOException? = null
        try {
            exchange.writeRequestHeaders(request)

            // Any method but GET or HEAD counts here, so a DELETE with a body also sends it.
            if (HttpMethod.isNotGetOrHead(request.method()) && requestBody != null) {
                if ("100-continue".equals(request.header("Expect"), true)) {
                    // Flushing lets the server see the headers and answer before any body bytes
                    // are sent.
                    exchange.flushRequest()
                    responseBuilder = exchange.readResponseHeaders(expectContinue = true)
                    exchange.responseHeadersStart()
                    invokeStartEvent = false
                }

                if (responseBuilder == null) {
                    // A duplex sink is left open after writing so the body can keep streaming
                    // while the response is read; a non-duplex sink is closed once the body is
                    // written.
                    if (requestBody.isDuplex) {
                        exchange.flushRequest()
                        val bufferedRequestBody: BufferedSink = Okio.buffer(
                            exchange.createRequestBody(request, duplex = true)
                        )
                        requestBody.writeTo(bufferedRequestBody)
                    } else {
                        val bufferedRequestBody: BufferedSink = Okio.buffer(
                            exchange.createRequestBody(request, duplex = false)
                        )
                        requestBody.writeTo(bufferedRequestBody)
                        bufferedRequestBody.close()
                    }
                } else {
                    // The server answered before the body was sent, so no body goes out; a
                    // non-multiplexed connection is also barred from new exchanges.
                    exchange.noRequestBody()
                    if (!exchange.connection().isMultiplexed) {
                        exchange.noNewExchanges()
                    }
                }
            } else {
                exchange.noRequestBody()
            }
        } catch (e: IOException) {
            sendRequestException = e
        }

        try {
            if (sendRequestException == null) {
                // Duplex bodies stay open, so only non-duplex or absent bodies are finished here.
                if (requestBody == null || !requestBody.isDuplex) {
                    exchange.finishRequestBody()
                }
                sendRequestException = null
            }
        } catch (e: IOException) {
            sendRequestException = e
        }

        if (sendRequestException != null) {
            // A shutdown error is always rethrown, and any other write error is rethrown unless
            // the exchange is recoverable; otherwise control goes on to read the response.
            if (sendRequestException is ConnectionShutdownException) {
                throw sendRequestException
            } else if (!exchange.isRecoverable) {
                throw sendRequestException
            }
        }

        try {
            if (responseBuilder == null) {
                responseBuilder = exchange.readResponseHeaders(expectContinue = false)!!
                if (invokeStartEvent) {
                    exchange.responseHeadersStart()
                    invokeStartEvent = false
                }
            }

            var response = responseBuilder
                .request(request)
                .protocol(exchange.connection().protocol())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()

            var code = response.code()
            // For example, a 103 response is replaced by one more header block read from the
            // exchange, and its code then decides the rest.
            if (code.isInformational()) {
                val modifiedResponse = exchange.readResponseHeaders(expectContinue = false)!!
                if (invokeStartEvent) {
                    exchange.responseHeadersStart()
                }

                response = modifiedResponse
                    .request(request)
                    .protocol(exchange.connection().protocol())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build()

                code = response.code()
            }

            exchange.responseHeadersEnd(response)

            // A 101 upgrade for a WebSocket gets an empty body, while every other response gets
            // the body opened from the exchange.
            response = if (forWebSocket && code == 101) {
                response.newBuilder().body(Util.EMPTY_RESPONSE).build()
            } else {
                response.newBuilder().body(exchange.openResponseBody(response)).build()
            }

            // "close" on either the request or the response stops the connection from taking new
            // exchanges.
            if ("close".equals(response.request().header("Connection"), true)
                || "close".equals(response.header("Connection"), true)
            ) {
                exchange.noNewExchanges()
            }

            // An unknown length or a missing body counts as -1, so only a known positive length on
            // a 204 or 205 throws.
            if ((code == 204 || code == 205)
                && (response.body()?.contentLength() ?: -1L) > 0L
            ) {
                throw ProtocolException("HTTP $code had non-zero Content-Length: ${response.body()?.contentLength()}")
            }

            return response
        } catch (e: IOException) {
            // The read error is attached to the earlier write error, and that write error is the
            // one thrown.
            if (sendRequestException != null) {
                ThrowableUtil.addSuppressed(sendRequestException, e)
                throw sendRequestException
            }
            throw e
        }
    }

    /**
     * 101 is left out, so a switching-protocols response is treated as final.
     */
    private fun Int.isInformational(): Boolean {
        return this == 100 || this in 102..199
    }
}
