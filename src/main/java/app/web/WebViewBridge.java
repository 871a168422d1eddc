/*
 * Contract for creating a KwWebView, checking whether it is ready, and attaching it.
 */
package app.web;

import android.content.Context;

import com.zenrevik.h5.KwWebView;

public interface WebViewBridge {
    KwWebView createWebView(Context context);
    
    boolean isWebViewReady(KwWebView webView);
    
    void attachWebView(KwWebView webView);
}
