/*
 * Declares callbacks for a KwWebView: page start and finish, two boolean hooks that decide whether
 * a URL or a resource request is overridden, SSL errors with a handler to act on, and general and
 * HTTP load errors.
 */
package app.dns;

import android.graphics.Bitmap;

import com.zenrevik.h5.KwSslError;
import com.zenrevik.h5.KwSslErrorHandler;
import com.zenrevik.h5.KwWebResourceRequest;
import com.zenrevik.h5.KwWebResourceResponse;
import com.zenrevik.h5.KwWebView;

public interface WebViewListener {
    void onPageStarted(KwWebView kwWebView, String url, Bitmap favicon);
    void onPageFinished(KwWebView kwWebView, String url);
    boolean shouldOverrideUrl(KwWebView kwWebView, String url);
    boolean shouldOverrideRequest(KwWebView kwWebView, KwWebResourceRequest request);
    void onHandleResponse(KwWebView kwWebView, KwSslErrorHandler handler, KwSslError error);
    void onReceivedError(KwWebView kwWebView, int errorCode, String description, String failingUrl);
    void onReceivedHttpError(KwWebView kwWebView, KwWebResourceRequest request, KwWebResourceResponse errorResponse);
}
