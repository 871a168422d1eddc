/*
 * Hosts a payment web page in a KwWebView and connects it to the app's login, login-refresh,
 * action and deep-mode events. onCreate reads the start URL and options from the intent, adds a
 * nightMode query parameter, registers four EventCenter observers and calls initView, which sets
 * up the web view, attaches a KwJavaScriptInterfaceEx under the name KuwoInterface and loads the
 * URL, or hides the page when there is no network. The page answers through that interface: JSON
 * callbacks reach onJsCallback and string events reach onWebEvent, while MyWebViewClient times
 * each load and sends the figures through reportH5Start. Back presses walk the web history until
 * the interface reports the VIP payment finished, and then close the activity. Most methods first
 * test one bit of SwordSwitches.switches1, and when that bit is set and SwordProxy reports the
 * call supported, they return without running their own body.
 */
package cn.zenrevik.unkeep.vip.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import messagemgr.EventCenter;
import messagemgr.EventType;

import observers.ActionListener;
import observers.DeepModeListener;
import observers.LoginRefreshListener;

import loginobservers.LoginStateListener;

import cn.zenrevik.base.log.DebugLog;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogReporter;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.util.AppUrls;
import cn.zenrevik.base.util.DeviceUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ThemeHelper;
import cn.zenrevik.mod.userinfo.UserManager;
import cn.zenrevik.out.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenrevik.h5.KwWebView;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import toast.ToastUtil;
import pagepath.PagePathManager;

/**
 * 带有支付的web页面
 */
public class WebPayActivity extends Activity implements WebPageView, LoadDialogObserver, JsCallback {
    private static final String TAG = "WebPayActivity";
    private String url = null;
    /**
     * Default header text, replaced in onCreate only when the key_title extra is non-empty.
     */
    private String title = "车载VIP";
    private boolean showQuestion = false;
    /**
     * Public so other code can reach the page; it is assigned in initView from the layout and
     * nulled in onDestroy, so readers must expect null after destruction.
     */
    public KwWebView webView = null;
    private TextView titleView;
    private View backView;
    private View loadingView = null;
    /**
     * Set by loadCurrentUrl and consumed by the next onPageStarted, which turns it into initTime
     * and resets it to 0, so only the first page start after a load request is measured.
     */
    private long navStartTime = 0;
    /**
     * Also serves as a flag: reportH5Start reports only while this is non-zero and then zeroes it,
     * so each onPageStarted allows at most one report.
     */
    private long pageStartTime = 0;
    private long pageFinishTime = 0;
    private long initTime = 0;
    /**
     * Time from onPageStarted to onPageFinished, sent as FMP_TIME in the H5 start report.
     */
    private long loadDuration = 0;
    private String pagePath;
    /**
     * Taken from the "type" extra; any non-zero value hides the header back button in initView.
     */
    private int type = 0;
    /**
     * The start URL as it was after the nightMode parameter was added in onCreate; loadUrl never
     * changes it, so reports always carry the first address.
     */
    private String originalUrl = null;
    /**
     * Passed to the JS interface through setUseH5Back.
     */
    private boolean showH5Back = true;

    @SuppressLint("StaticFieldLeak")
    private static WebPayActivity instance = null;

    private KwJavaScriptInterfaceEx jsInterface;

    /**
     * Pushes the login state into the page as "1" or "0" whenever EventCenter posts LOGIN_STATE.
     */
    private LoginStateListener loginListener = new LoginStateListener() {
        @Override
        public void onLoginStateChanged(boolean isLogin, String uid, String sid) {
            // A set bit together with a supported proxy result skips the body; this pattern opens
            // most methods below.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1959] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{isLogin, uid, sid}, this, 15680).isSupported) {
                return;
            }
            if (jsInterface != null) {
                if (isLogin) {
                    jsInterface.refreshWebLoginMsg("1");
                } else {
                    jsInterface.refreshWebLoginMsg("0");
                }
            }
        }
    };
    /**
     * Lets an ACTION event's onBack drive the same history-or-finish logic as the header back
     * button.
     */
    private ActionListener actionListener = new ActionListener() {
        @Override
        public void onBack() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1960] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15685).isSupported) return;
            goBack();
        }

        @Override
        public void onProgress(long progress, int curTime, int totalLen) {
        }

        @Override
        public void onMessage(String message) {
        }
    };

    /**
     * A login refresh always tells the page that the user is logged in ("1").
     */
    private LoginRefreshListener userListener = new LoginRefreshListener() {
        @Override
        public void onLoginRefresh() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1960] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15682).isSupported) return;
            if (jsInterface != null) {
                jsInterface.refreshWebLoginMsg("1");
            }
        }
    };

    /**
     * Forwards the deep-mode flag to the page as 1 or 0.
     */
    private DeepModeListener deepModeListener = new DeepModeListener() {
        @Override
        public void onDeepModeChanged(boolean isDeepMode) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1960] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(isDeepMode, this, 15687).isSupported) return;
            if (jsInterface != null) {
                jsInterface.refreshWebDeepMode(isDeepMode ? 1 : 0);
            }
        }
    };

    /**
     * May return null before the first onCreate or after onDestroy.
     */
    public static WebPayActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1969] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 15758).isSupported) return;
        super.onCreate(savedInstanceState);
        // The layout comes from the overridable getLayoutId and must be set before initView looks
        // up its views.
        int id = getLayoutId();
        setContentView(id);
        Intent intent = this.getIntent();
        instance = this;
        if (intent != null) {
            url = intent.getStringExtra("key_url");
            // Adds nightMode only when the URL does not already carry one. String.replace changes
            // every "?", so with nightMode 1, "a?x=1" becomes "a?nightMode=1&x=1"; without a
            // query, "a" becomes "a?nightMode=1".
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("nightMode=")) {
                    if (url.contains("?")) {
                        url = url.replace("?", "?nightMode=" + ThemeHelper.nightMode + "&");
                    } else {
                        url = url + "?nightMode=" + ThemeHelper.nightMode;
                    }
                }
            }
            String title = intent.getStringExtra("key_title");
            type = intent.getIntExtra("type", 0);
            // Captured after the nightMode rewrite, so reports show the rewritten start address.
            originalUrl = url;
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            showH5Back = intent.getBooleanExtra("key_show_h5_back", true);
            showQuestion = intent.getBooleanExtra("key_show_quesytion", false);
            pagePath = intent.getStringExtra("key_page_path");
        }
        // Falls back to the page path held by PagePathManager when the intent has none or there is
        // no intent.
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = PagePathManager.getInstance().getPagePath();
        }
        // These four observers are removed again in onDestroy; an instance that is not destroyed
        // stays registered.
        EventCenter.getInstance().addObserver(EventType.LOGIN_STATE, loginListener);
        EventCenter.getInstance().addObserver(EventType.LOGIN_REFRESH, userListener);
        EventCenter.getInstance().addObserver(EventType.ACTION, actionListener);
        EventCenter.getInstance().addObserver(EventType.DEEP_MODE, deepModeListener);
        this.initView();
        // Must follow initView, because jsInterface is created there and setJsCallback does
        // nothing while it is null.
        setJsCallback(this);
    }

    /**
     * 初始化布局对象
     */
    private void initView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1970] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15767).isSupported) return;
        // Destroys any web view already held in the field before a new one is taken from the
        // layout.
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {
                Logger.d(TAG, " m:initView " + e.getMessage());
            }
            webView.removeAllViews();
            webView.destroy();
            webView.destroy();
            webView = null;
        }

        // Views are looked up on every call, so header visibility follows the current type and
        // showQuestion values.
        backView = findViewById(R.id.iv_back);
        if (type != 0) {
            backView.setVisibility(View.GONE);
        }
        if (backView != null) {
            backView.setOnClickListener(clickListener);
        }
        titleView = findViewById(R.id.tv_title_name);
        if (titleView != null) {
            titleView.setText(title);
        }

        // The question text and icon stay in their layout state unless key_show_quesytion was
        // true.
        if (showQuestion) {
            TextView qestView = findViewById(R.id.btn_common_question);
            ImageView iview = findViewById(R.id.iv_common_questions);
            if (qestView != null) {
                qestView.setVisibility(View.VISIBLE);
                qestView.setOnClickListener(clickListener);
            }

            if (iview != null) {
                iview.setVisibility(View.VISIBLE);
                iview.setOnClickListener(clickListener);
            }
        }

        if (DeviceUtil.shouldHideTitleBar()) {
            View top = findViewById(R.id.rl_top_bar);
            if (top != null) {
                top.setVisibility(View.GONE);
            }
        }

        webView = findViewById(R.id.webView);
        // A background color of 0 is fully transparent, so the layout shows through until the page
        // paints.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new MyWebViewClient());
        // Appends a marker to the default user agent; the full string is also sent in H5 start
        // reports.
        String format1 = "/ kuwopage";
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + format1);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        // App cache off and JavaScript on: the page relies on script to call back through
        // KuwoInterface.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        Log.e("kuwolog","webView.getX5WebViewExtension():" + webView.getX5WebViewExtension());

        // Downloads are not handled in the app; the URL is handed to any activity that can view
        // it, and failures, such as no matching activity, are only logged.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[1960] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{url, userAgent, contentDisposition, mimetype, contentLength}, this, 15686).isSupported) return;
                DebugLog.log(TAG, "onDownloadStart:" + url);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                    Logger.d(TAG, " m:onDownloadStart " + e.getMessage());
                }

            }
        });

        // The interface gets the page path, this activity as its load observer and the H5 back
        // setting before it is exposed to script.
        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPsrc(pagePath);
        jsInterface.setLoadObserver(this);
        jsInterface.setUseH5Back(showH5Back);
        // This name must match window.KuwoInterface in the script injected in onPageFinished.
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        loadingView = findViewById(R.id.web_loading);
        // Hook that runs after the interface is attached and before the first load; empty here.
        onPrepareWebView();
        // Without a network the web view is hidden instead of loaded; reload can try again later.
        boolean isNetConnect = NetworkStateUtil.isAvailable();
        if (!isNetConnect) {
            showError();
        } else {
            loadCurrentUrl();
        }
    }

    /**
     * Overridable so another activity can reuse this logic with its own layout, as long as that
     * layout keeps the view ids used in initView.
     */
    public int getLayoutId() {
        return R.layout.activity_web_pay;
    }

    /**
     * One listener is shared by the back button and both question views; it tells them apart by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1960] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 15688).isSupported) return;
            int id = v.getId();
            if (id == R.id.iv_back) {
                goBack();
            } else if (id == R.id.btn_common_question || id == R.id.iv_common_questions) {
                openCommonQuestion();
            }
        }

    };

    /**
     * When logged in, the question page opens in this web view; otherwise a new activity of the
     * same runtime class opens it with the question button turned off.
     */
    private void openCommonQuestion() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1972] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15781).isSupported) return;
        if (UserManager.isLoggedIn()) {
            // openUrl ignores the title and question flag and only loads the URL after a network
            // check.
            openUrl(AppUrls.getCommonQuestionUrl(), "常见问题", false);
        } else {
            Intent intent = new Intent(this, this.getClass());
            intent.putExtra("key_url", AppUrls.getCommonQuestionUrl());
            intent.putExtra("key_title", "常见问题");
            intent.putExtra("key_show_quesytion", false);
            startActivity(intent);
        }
    }

    /**
     * Empty hook, called from initView just before the first load.
     */
    public void onPrepareWebView() {

    }


    @Override
    public void onStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1972] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15779).isSupported) return;
        super.onStart();
        // Reset here so getInstance points back to this activity after another instance was
        // started on top of it.
        instance = this;
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1972] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15780).isSupported) return;
        super.onStop();
    }

    /**
     * Steps back in web history while the payment is not finished and history exists; otherwise
     * finishes. Once isVipPayFinished is true, back always closes the activity.
     */
    public void goBack() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1972] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15783).isSupported) return;
        if (jsInterface != null && !jsInterface.isVipPayFinished() && webView != null
                && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Same network check as initView: load when available, otherwise hide the page.
     */
    public void reload() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1972] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15784).isSupported) return;
        boolean isNetConnect = NetworkStateUtil.isAvailable();
        if (isNetConnect) {
            loadCurrentUrl();
        } else {
            showError();
        }
    }

    /**
     * Starts the timer that onPageStarted turns into initTime.
     */
    private void loadCurrentUrl() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1973] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15786).isSupported) return;
        navStartTime = System.currentTimeMillis();
        String url = "";
        // Prefers the address the web view is showing, so a reload re-opens the current page;
        // this.url is used only when the view has no address yet.
        if (webView != null) {
            url = webView.getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = this.url;
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            showLoading();
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    /**
     * Unlike reload, this also shows a toast when the network is down.
     */
    public void loadUrlWithNetworkCheck(String url) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1973] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(url, this, 15792).isSupported) return;
        boolean isNetConnect = NetworkStateUtil.isAvailable();
        if (isNetConnect) {
            loadUrl(url);
        } else {
            showError();
            ToastUtil.show("网络不可得");
        }
    }

    private void loadUrl(String url) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1973] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(url, this, 15790).isSupported) return;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            // Storing the new address means a later loadCurrentUrl falls back to it instead of the
            // start URL.
            this.url = url;
            showLoading();
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    /**
     * Tracks load timing, toggles the loading view and turns load errors into either an external
     * launch or the hidden-page state.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load every link itself instead of handing it to
            // the app.
            return false;
        }

        // 连接开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1963] >> 0 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{view, url, favicon}, this, 15705).isSupported) return;
            DebugLog.log(TAG, "onPageStarted:" + url);
            // Example: navStartTime 1000 and a page start at 1250 give initTime 250; navStartTime
            // then becomes 0, so redirects within the same load do not overwrite it.
            pageStartTime = System.currentTimeMillis();
            if (navStartTime > 0) {
                initTime = pageStartTime - navStartTime;
                navStartTime = 0;
            }
            setLoadingVisible(true);
            super.onPageStarted(view, url, favicon);
        }

        // 完成加载
        @Override
        public void onPageFinished(WebView view, String url) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1963] >> 2 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{view, url}, this, 15707).isSupported) return;
            DebugLog.log(TAG, "onPageFinished:" + url);
            pageFinishTime = System.currentTimeMillis();
            // Example: a start at 1250 and a finish at 2050 give 800, reported as FMP_TIME.
            loadDuration = pageFinishTime - pageStartTime;
            reportH5Start(url, loadDuration);
            setLoadingVisible(false);
            boolean hasError = false;
            // Only on API level 16: the URL's query is parsed first, and an
            // IllegalArgumentException from that parse skips the superclass call; a
            // URISyntaxException is only printed.
            if (Build.VERSION.SDK_INT == 16) {
                try {
                    URI uri = new URI(url);
                    URLEncodedUtils.parse(uri, null);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    hasError = true;
                }
            }
            if (!hasError) {
                super.onPageFinished(view, url);
            }
            if (view != null) {
                // Runs after every finished page: sends the inner HTML of the first h1 to
                // webSource; the try block inside the script keeps pages without an h1 from
                // throwing.
                view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
            }
        }

        // 连接错误
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[1962] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{view, errorCode, description, failingUrl}, this, 15702).isSupported) return;
            setLoadingVisible(false);
            // Error code -10 hands the failing URL to an external viewer and returns. If that
            // launch throws, the method only logs, and the page stays as it is.
            if (errorCode == -10) {
                try {
                    Uri uri = Uri.parse(failingUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                } catch (Throwable e) {
                   e.printStackTrace();
                }
            } else {
                // Any other error code hides both the web view and the loading view.
                showError();
            }
            DebugLog.log(TAG, "网页加载错误：错误码：" + errorCode + "错误描述："
                    + description + "错误网址：" + failingUrl);
        }
    }


    /**
     * 显示或隐藏加载动画
     */
    public void setLoadingVisible(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1978] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(visible, this, 15829).isSupported) return;
        // loadingView is nulled in onDestroy, so late callbacks do nothing.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public KwWebView getWebView() {
        return webView;
    }

    @Override
    public void onLoadFailed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1976] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15815).isSupported) return;
        EventCenter.getInstance().post(new EventCenter.Task() {
            @Override
            public void call() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[1961] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15692).isSupported) return;
                showError();
            }
        });

    }

    /**
     * Hides the web view and the loading view; loadCurrentUrl and loadUrl make the web view
     * visible again.
     */
    public void showError() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1978] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15832).isSupported) return;
        Logger.d(TAG, "showError");
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1981] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15849).isSupported) return;
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1981] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15851).isSupported) return;
        setLoadingVisible(false);
    }


    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void openUrl(String url, String title, boolean showQuestion) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1977] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{url, title, showQuestion}, this, 15820).isSupported) return;
        loadUrlWithNetworkCheck(url);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1975] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15806).isSupported) return;
        // Mirrors the four registrations in onCreate; skipping one would leave a listener that
        // refers to this destroyed activity.
        EventCenter.getInstance().removeObserver(EventType.LOGIN_STATE, loginListener);
        EventCenter.getInstance().removeObserver(EventType.LOGIN_REFRESH, userListener);
        EventCenter.getInstance().removeObserver(EventType.ACTION, actionListener);
        EventCenter.getInstance().removeObserver(EventType.DEEP_MODE, deepModeListener);
        loadingView = null;
        // Cleared even when a newer instance has set it.
        instance = null;
        // The interface is released and unlinked before the web view is destroyed, so script calls
        // arriving late find no observer.
        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface.setLoadObserver(null);
            jsInterface.setWebWindow(null);
            jsInterface = null;
        }
        if (webView != null) {
            try {
                // Failures from resetting the layer type are ignored so that destroy still runs.
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {

            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1975] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15803).isSupported) return;
        super.onPause();
        Method pauseMethod;
        try {
            // Looks up onPause by reflection on the web view's runtime class; a missing method, a
            // failed invocation or a null web view all end up as Exceptions, which are only
            // logged.
            pauseMethod = webView.getClass().getMethod("onPause");
            pauseMethod.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            Logger.d(TAG, " m:onPause " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1974] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15797).isSupported) return;
        super.onResume();
        Method resumeMethod;
        try {
            // Same reflective pattern as onPause, here calling onResume.
            resumeMethod = webView.getClass().getMethod("onResume");
            resumeMethod.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            Logger.d(TAG, " m:onResume " + e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        // Unlike the void methods, this proxy path returns the proxy's result as the key outcome.
        if (switches1 != null && (switches1[1980] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{keyCode, event}, this, 15846);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }

        boolean ret = false;
        switch (keyCode) {
            // Menu presses are consumed; because ret is true, the superclass handler is never
            // reached.
            case KeyEvent.KEYCODE_MENU:
                ret = true;
                break;
            // Same test as goBack: with history and an unfinished payment the web view goes back
            // and the key is consumed; otherwise default back handling applies.
            case KeyEvent.KEYCODE_BACK:
                if (jsInterface != null && !jsInterface.isVipPayFinished() && webView != null
                        && webView.canGoBack()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        webView.goBack();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return ret || super.onKeyDown(keyCode, event);

    }

    @Override
    public void onJsCallback(JSONObject json) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1981] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(json, this, 15856).isSupported) return;
        Logger.info(TAG, "callback json:" + json);
        // optString gives an empty string when "action" is absent, so such a callback only gets
        // logged.
        String action = json.optString("action");
        if ("control_back".equals(action)) {
            goBack();
        }

    }

    @Override
    public void onWebEvent(String arg) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1976] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(arg, this, 15816).isSupported) return;
        // Null or empty events are ignored; "hideloading" is the only value acted on.
        if (TextUtils.isEmpty(arg)) {
            return;
        }
        if ("hideloading".equals(arg)) {
            EventCenter.getInstance().post(new EventCenter.Task() {
                @Override
                public void call() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[1961] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 15693).isSupported) return;
                    setLoadingVisible(false);
                }
            });
        }
    }

    /**
     * Does nothing until initView has created jsInterface.
     */
    public void setJsCallback(JsCallback jsCallback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1981] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(jsCallback, this, 15854).isSupported) return;
        if (jsInterface != null) {
            jsInterface.setOnJsCallback(jsCallback);
        }
    }

    /**
     * arg is the finished URL and arg1 the load duration from onPageFinished.
     */
    public void reportH5Start(final String arg, final long arg1) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1977] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{arg, arg1}, this, 15824).isSupported) return;
        // Zeroing pageStartTime first stops a second onPageFinished for the same start from
        // reporting twice.
        if (pageStartTime > 0) {
            pageStartTime = 0;
            StringBuilder builder = new StringBuilder();
            // Example output:
            // "TAG:WebActivityINIT_TIME:250|FMP_TIME:800|ORIGINAL_URL:<start>|URL:<page>|UA:<agent>|1:1";
            // no separator follows the tag value.
            builder.append("TAG:").append("WebActivity")
                    .append("INIT_TIME:").append(initTime).append("|")
                    .append("FMP_TIME:").append(arg1).append("|")
                    .append("ORIGINAL_URL:").append(originalUrl).append("|")
                    .append("URL:").append(arg);
            // The user agent is added only while the web view and its settings exist.
            if (webView != null && webView.getSettings() != null) {
                builder.append("|").append("UA:").append(webView.getSettings().getUserAgentString());
            }
            builder.append("|1:1");
            LogReporter.report(LogDef.LogType.H5_START.name(), builder.toString(), 0);
        }
    }
}
