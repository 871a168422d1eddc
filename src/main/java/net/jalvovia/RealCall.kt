package net.jalvovia

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * A call as okhttp3 runs it.
 */
internal class RealCall(private val delegate: okhttp3.Call) : Call {

    override fun request(): Request = Request(delegate.request())

    @Throws(IOException::class)
    override fun execute(): HttpResponse = HttpResponse(delegate.execute())

    override fun enqueue(callback: Callback) {
        delegate.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                callback.onFailure(this@RealCall, e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                callback.onResponse(this@RealCall, HttpResponse(response))
            }
        })
    }

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    public override fun clone(): Call = RealCall(delegate.clone())
}

/**
 * Hands an interceptor of this package to okhttp3's chain.
 */
internal class InterceptorAdapter(private val interceptor: Interceptor) : okhttp3.Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response =
        interceptor.intercept(RealChain(chain)).delegate
}

internal class RealChain(private val delegate: okhttp3.Interceptor.Chain) : Interceptor.Chain {

    override fun request(): Request = Request(delegate.request())

    @Throws(IOException::class)
    override fun proceed(request: Request): HttpResponse = HttpResponse(delegate.proceed(request.delegate))

    override fun call(): Call = RealCall(delegate.call())

    override fun withConnectTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain =
        RealChain(delegate.withConnectTimeout(timeout, unit))

    override fun withReadTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain =
        RealChain(delegate.withReadTimeout(timeout, unit))

    override fun withWriteTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain =
        RealChain(delegate.withWriteTimeout(timeout, unit))
}
