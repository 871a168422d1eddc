/*
 * Pairs a WebView, given at construction, with a WebHostCallback that can be attached or replaced
 * later through setBridge.
 */
package app.dns;

import android.webkit.WebView;

public class JsBridge {

    private WebView webView;
    private WebHostCallback bridge;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public void setBridge(WebHostCallback callback) {
        this.bridge = callback;
    }
}
