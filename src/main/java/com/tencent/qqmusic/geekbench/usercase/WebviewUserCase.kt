/*
 * Checks whether a WebView can be built and handed HTML, and returns the result as KEY_HAS_WEBVIEW
 * "1" or "0".
 */
package com.tencent.qqmusic.geekbench.usercase

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tencent.qqmusic.geekbench.tools.GeekbenchLog

class WebviewUserCase(val context: Context) : IHardwareInterface {

    private val TAG = "WebviewUserCase"
    /**
     * 是否支持WebView
     */
    private fun isWebViewAvailable(): Boolean {
        // Returns false only if constructing the WebView, setting its client or calling loadData
        // throws here. The error callback throws only when WebView invokes it.
        return try {
            val webView = WebView(context)
            webView.webViewClient = object : WebViewClient() {
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    throw RuntimeException("WebView error: $description")
                }
            }
            webView.loadData("<html><body>Test</body></html>", "text/html", "utf-8")
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun getHardwareInfo(): HashMap<String, String> {
        val hardwareInfo = HashMap<String, String>()

        // No try is needed here, because isWebViewAvailable catches its own exceptions, so this
        // key is always present.
        hardwareInfo["KEY_HAS_WEBVIEW"] = if (isWebViewAvailable()) "1" else "0"
        GeekbenchLog.i(TAG, "[getHardwareInfo] KEY_HAS_WEBVIEW = ${hardwareInfo["KEY_HAS_WEBVIEW"]}")
        return hardwareInfo
    }
}
