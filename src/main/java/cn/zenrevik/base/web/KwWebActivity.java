/*
 * Hosts a WebView screen that loads one H5 page chosen from the launch intent. It exposes a
 * JavaScript bridge only while navigation stays on the entry page's scheme and host. onCreate
 * checks integrity, sets the layout, configures the WebView in initWebView, then picks a URL by
 * request type after a login check, records it as entryUri and loads it. Later links go through
 * WebPageClient.shouldOverrideUrlLoading and back steps through onBackPressed; both call
 * updateBridgeFor before navigating, so the bridge is added or removed for the page about to show.
 */
package cn.zenrevik.base.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.base.util.WebActivityIds;
import cn.zenrevik.bean.ChapterBean;
import app.bridge.NativeBridge;
import app.dns.JsBridge;
import app.dns.WebHostCallback;
import cn.zenrevik.base.log.LogMgr;
import app.vip.VipManager;
import app.webview.WebUtils;

public class KwWebActivity extends Activity implements WebHostCallback {
    /**
     * Created once in initWebView and reused for every page; updateBridgeFor only registers or
     * removes this same instance.
     */
    private JsBridge jsBridge;
    private WebView webView = null;
    /**
     * Scheme and host of the first loaded URL. It stays null until onCreate loads a page, and
     * while it is null updateBridgeFor removes the bridge on every navigation.
     */
    private Uri entryUri = null;

    class WebPageClient extends WebViewClient {
        WebPageClient() {
        }

        /**
         * Every link the page follows comes here. The bridge is updated for the new URL before it
         * loads in this same WebView, and returning true keeps the WebView from handling the URL
         * itself.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KwWebActivity.this.updateBridgeFor(url);
            view.loadUrl(url);
            return true;
        }

        /**
         * Page start and finish drive showLoading with true and false. onReceivedError also passes
         * false, so a failed load does not leave the indicator on.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogMgr.debug("KwWebActivity", "onPageStarted:" + url);
            KwWebActivity.this.showLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            LogMgr.debug("KwWebActivity", "onPageFinished:" + url);
            KwWebActivity.this.showLoading(false);
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            KwWebActivity.this.showLoading(false);
            String tag;
            StringBuilder stringBuilder;
            // A scheme the WebView cannot load is offered to other apps through a VIEW intent. If
            // that starts, the method returns without showError or logging; if starting throws, it
            // falls through to the log without calling showError.
            if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                // Hand URLs with schemes the WebView cannot load to another app
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(failingUrl)));
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                KwWebActivity.this.showError();
            }
            // Every path that reaches here logs the error code, description and failing URL.
            tag = "KwWebActivity";
            stringBuilder = new StringBuilder();
            stringBuilder.append("网页加载错误：错误码：");
            stringBuilder.append(errorCode);
            stringBuilder.append("错误描述：");
            stringBuilder.append(description);
            stringBuilder.append("错误网址：");
            stringBuilder.append(failingUrl);
            LogMgr.debug(tag, stringBuilder.toString());
        }
    }

    /**
     * Must run after setContentView, because it looks up the WebView by id in the inflated layout.
     */
    private void initWebView() {
        this.webView = (WebView) findViewById(WebActivityIds.INSTANCE.getWebViewId());
        // Color 0 is fully transparent, so the layout behind shows through until the page paints.
        this.webView.setBackgroundColor(0);
        this.webView.setWebViewClient(new WebPageClient());
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not start.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Every request carries the default user agent followed by a fixed marker.
        String baseUA = this.webView.getSettings().getUserAgentString();
        this.webView.getSettings().setUserAgentString(baseUA + "/ kuwopage");
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setSupportZoom(true);
        // Fixing text zoom at 100 percent keeps page text from scaling with the system font size.
        this.webView.getSettings().setTextZoom(100);
        WebUtils.applyAppCacheSetting(this.webView.getSettings(), false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Downloads are handed to a VIEW intent rather than handled here; a failure to start it is
        // only printed.
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    KwWebActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // The bridge gets this activity as its WebHostCallback and is registered at once. The
        // entry page loaded in onCreate therefore has it without passing through updateBridgeFor.
        this.jsBridge = new JsBridge(this.webView);
        this.jsBridge.setBridge(this);
        this.webView.addJavascriptInterface(this.jsBridge, "KuwoInterface");
    }

    /**
     * Keeps the bridge only when the target's host and scheme both match entryUri, compared
     * case-insensitively. A null URL, a null entryUri, or a null entry host or scheme removes it.
     * For example, with an https entry on host A, an http link to host A or an https link to host
     * B removes the bridge, and an https link back to host A adds it again.
     */
    private void updateBridgeFor(String url) {
        Uri target = url == null ? null : Uri.parse(url);
        if (this.entryUri != null && target != null
                && this.entryUri.getHost() != null
                && this.entryUri.getHost().equalsIgnoreCase(target.getHost())
                && this.entryUri.getScheme() != null
                && this.entryUri.getScheme().equalsIgnoreCase(target.getScheme())) {
            this.webView.addJavascriptInterface(this.jsBridge, "KuwoInterface");
        } else {
            this.webView.removeJavascriptInterface("KuwoInterface");
        }
    }

    /**
     * Reads the previous history entry and updates the bridge for its URL before goBack, because
     * going back does not pass through shouldOverrideUrlLoading. Without back history the press is
     * consumed and the activity stays open.
     */
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            WebBackForwardList history = this.webView.copyBackForwardList();
            int previous = history.getCurrentIndex() - 1;
            if (previous >= 0 && history.getItemAtIndex(previous) != null) {
                updateBridgeFor(history.getItemAtIndex(previous).getUrl());
            }
            this.webView.goBack();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The integrity check runs before super.onCreate. When it fails, the process exits and
        // nothing else here runs.
        if (!NativeBridge.checkIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        // A subclass can return its own layout from getLayoutId; the default of -1 selects the
        // shared layout from WebActivityIds.
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            setContentView(layoutId);
        } else {
            setContentView(WebActivityIds.INSTANCE.getLayoutId());
        }
        initWebView();
        Intent intent = getIntent();
        String url = null;
        // Request type defaults to 1002 when the extra is absent. Type 1000 loads the VIP page and
        // 1002 the page for the chapter's book and rid, each only after ensureLoggedIn. Any other
        // type leaves url null, so nothing loads.
        switch (intent.getIntExtra("key_request_type", 1002)) {
            case 1000:
                if (ensureLoggedIn()) {
                    url = ChangtingUrlUtils.vipH5Url();
                    break;
                }
                break;
            case 1002:
                if (ensureLoggedIn()) {
                    ChapterBean chapterBean = (ChapterBean) intent.getParcelableExtra("key_chapter");
                    if (chapterBean != null) {
                        url = ChangtingUrlUtils.audioBookH5Url(chapterBean.mBookId, chapterBean.mRid, true);
                        break;
                    }
                    // A missing chapter ends the screen with result 3 and no page.
                    setResult(3);
                    finish();
                    break;
                }
                break;
        }
        if (!TextUtils.isEmpty(url)) {
            LogMgr.info("KwWebActivity", "url:" + url);
            // Set before loading, so that later navigations compare against this URL's scheme and
            // host.
            this.entryUri = Uri.parse(url);
            this.webView.loadUrl(url);
        }
    }

    /**
     * Hook for subclasses; -1 means no custom layout.
     */
    protected int getLayoutId() {
        return -1;
    }

    private void showLoading(boolean show) {
    }

    private void showError() {
    }

    /**
     * Returns true when logged in. Otherwise it sets result 2 and finishes, and the caller leaves
     * url null so no page loads.
     */
    private boolean ensureLoggedIn() {
        if (VipManager.isLoggedIn()) {
            return true;
        }
        setResult(2);
        finish();
        return false;
    }
}
