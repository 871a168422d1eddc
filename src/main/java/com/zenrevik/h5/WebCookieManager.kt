/*
 * Forwards calls to the SDK CookieManager singleton to turn cookies and third-party cookies on or
 * off, set a cookie for a URL, and flush the cookie store.
 */
package com.zenrevik.h5

import com.tencent.smtt.sdk.CookieManager

object WebCookieManager {

    fun setAcceptCookies(accept: Boolean) {
        CookieManager.getInstance().setAcceptCookie(accept)
    }

    fun setAcceptThirdPartyCookies2(webView: KwWebView, accept: Boolean) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept)
    }

    fun flushCookies() {
        CookieManager.getInstance().flush()
    }

    fun setCookie2(url: String?, cookie: String?) {
        CookieManager.getInstance().setCookie(url, cookie)
    }
}
