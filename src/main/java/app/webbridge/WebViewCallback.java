/*
 * Callback set for a KwWebView: page start and finish notices, a URL rewrite hook, and override
 * and intercept hooks, each offered for a plain URL or for a KwWebResourceRequest.
 */
package app.webbridge;

import android.graphics.Bitmap;

import com.zenrevik.h5.KwWebResourceRequest;
import com.zenrevik.h5.KwWebResourceResponse;
import com.zenrevik.h5.KwWebView;

public interface WebViewCallback {

    void onPageStarted(KwWebView view, String url, Bitmap favicon);

    void onPageFinished(KwWebView view, String url);

    String resolveUrl(KwWebView view, String url);

    boolean shouldOverrideUrlLoading(KwWebView view, String url);

    boolean shouldOverrideUrlLoading(KwWebView view, KwWebResourceRequest request);

    KwWebResourceResponse shouldInterceptRequest(KwWebView view, String url);

    KwWebResourceResponse shouldInterceptRequest(KwWebView view, KwWebResourceRequest request);
}
