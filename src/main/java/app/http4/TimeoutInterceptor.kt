/*
 * Applies per-request connect, read and write timeouts taken from the request's RequestTag, then
 * passes the request on unchanged.
 */
package app.http4

import net.jalvovia.Interceptor
import net.jalvovia.Request
import net.jalvovia.HttpResponse
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): HttpResponse {

        // 获取当前的请求
        val originRequest: Request = chain.request()
        val requestTag = originRequest.getRequestConfig()

        // 连接超时时间
        val connectTimeout = requestTag?.connectTimeout ?: 10000

        // 读取超时时间
        val readTimeout = requestTag?.readTimeout ?: 10000

        // 写入超时时间
        val writeTimeout = requestTag?.writeTimeout ?: 10000

        // 将时间进行赋值
        return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .proceed(originRequest)
    }
}
