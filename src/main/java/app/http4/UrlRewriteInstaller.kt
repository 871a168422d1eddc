/*
 * Adds an interceptor that sends each request to the URL returned by the customizer's
 * RemoteConfig, keeping the method, headers and body; with no config, nothing is added and URLs
 * stay as they are.
 */
package app.http4

import app.apk.CustomizerProvider
import config.RemoteConfig
import app.log.LogManager
import net.jalvovia.Interceptor
import net.jalvovia.OkHttpClient
import net.jalvovia.HttpResponse

object UrlRewriteInstaller {

    fun install(builder: OkHttpClient.Builder) {
        // The config is read once at install time, so it is captured for the life of this client's
        // interceptor.
        val urlTransformer = CustomizerProvider.customizer.getConfig()
        LogManager.info("HttpInterceptorManager", "[addTo] urlTransformer: $urlTransformer")
        if (urlTransformer == null) {
            return
        }
        builder.addInterceptor(UrlRewriteInterceptor(urlTransformer))
    }

    private class UrlRewriteInterceptor(
        private val urlTransformer: RemoteConfig
    ) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): HttpResponse {
            val original = chain.request()
            val originalUrl = original.url.toUri().toString()
            val newUrl = urlTransformer.resolve(originalUrl)
            // This is logged at warn level for every request, whether or not resolve changed the
            // URL.
            LogManager.warn("HttpInterceptorManager", "[intercept] newUrl: $newUrl")
            val newRequest = original.newBuilder()
                .url(newUrl)
                .build()
            return chain.proceed(newRequest)
        }
    }
}
