/*
 * Hosts an H5 VIP payment page in a WebView taken from WebViewCacheManager and keeps the page
 * informed of login, bind, VIP, pay and deep-mode changes through a JsBridge2. onCreate builds the
 * URL from intent extras and night-mode and kwflag parameters, and starts loading before the
 * layout exists; initViews then attaches the WebView, creates the bridge and shows the loading
 * overlay. The overlay is hidden once both the page-finished callback and the page's own cancel
 * signal arrive, and a timer reveals the page if only one of them comes. WebViewCallback records
 * load timings that logPageTiming reports, and lifecycle and error steps go through logWebEvent.
 */
package com.zenrevik.h5.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.base.task.CacheListener
import app.base.task.PlaylistListener
import app.base.task.VipListener
import app.bean.VipUserGroup
import app.bridge.NativeBridge
import app.bus.MessageId
import app.bus.MessageManager
import app.event.EmptyLoginListener
import app.info.AppInfo2
import app.log.LogManager
import app.log.LogFilter
import app.player5.ServiceHub
import app.log2.LogReporter
import app.userinfo.UserInfoHelper
import app.web.WebViewCacheManager
import app.webview.WebUtils
import app.ui.facade.AppShell
import app.dns.WebViewListener
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.FullScreenHelper
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.PeriodicTimer
import java.net.URLEncoder
import cn.zenrevik.base.util.UrlManager
import cn.zenrevik.out.R
import com.zenrevik.h5.BaseWebActivity
import com.zenrevik.h5.ConfigEvent
import com.zenrevik.h5.JsBridge
import com.zenrevik.h5.JsBridge2
import com.zenrevik.h5.JsCallback
import com.zenrevik.h5.KwSslError
import com.zenrevik.h5.KwSslErrorHandler
import com.zenrevik.h5.KwWebResourceRequest
import com.zenrevik.h5.KwWebResourceResponse
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.LoadObserver
import com.zenrevik.h5.PageClassResolver
import com.zenrevik.h5.ScriptResultCallback
import java.lang.ref.SoftReference
import java.util.regex.Pattern
import kids.stub.KidsStubApi
import kids.stub.NotImplementedApi
import org.json.JSONObject
import webview.WebViewChecker

/**
 * 承载 H5 VIP 支付页面的 WebView 页面，并把登录、会员状态的变化通知给页面。
 */
open class WebPayActivity : BaseWebActivity(), ConfigEvent, LoadObserver, JsCallback {

    /**
     * Load request time, set in initViews, reload and reloadWithUrl; onPageStarted derives
     * initTime from it only when it is above zero, e.g. a request at 1000 and a start at 1250 give
     * an initTime of 250.
     */
    var loadStartTime = 0L
    /**
     * Cleared to 0 by logPageTiming, so timing is reported at most once per page start.
     */
    var pageStartedTime = 0L
    var initTime = 0L
    var loadDuration = 0L
    /**
     * Set in onPageFinished as pageFinishedTime minus pageStartedTime.
     */
    var pageFinishedTime = 0L

    /**
     * Read from the "type" extra; any value other than 0 hides the top back button in initViews.
     */
    private var type = 0
    private var titleView: TextView? = null
    private var loadingView: View? = null

    /**
     * Comes from the key_page_path extra and falls back to the app channel when empty; sent to the
     * bridge as the source page and used in pay-success reports.
     */
    private var pagePath: String? = null


    private var webContainer: ViewGroup? = null
    private var webView: KwWebView? = null
    /**
     * Default only: onCreate overwrites it with the key_title extra, which is null when the extra
     * is absent.
     */
    @JvmField
    var title: String? = "车载VIP"

    private var jsInterface: JsBridge2? = null


    /**
     * The two signals that cancelLoad waits for before hiding the loading overlay; showLoad resets
     * both for a new load.
     */
    private var pageFinished = false
    private var h5Cancelled = false
    private var timeoutTimer: PeriodicTimer? = null
    /**
     * Delay handed to PeriodicTimer in startTimeout before a half-finished load is forced visible.
     */
    private val timeoutMillis = 3000
    private var backButton: View? = null

    // fullScreen
    private var isFullScreen: Boolean = false
    /**
     * Chooses immersive over basic full screen, and only matters when isFullScreen is true.
     */
    private var isImmersive: Boolean = false
    private var immersiveHelper: FullScreenHelper? = null


    /**
     * Forwards VIP list results to the page: a loaded list sends "1" and an error sends "2"; the
     * other two callbacks do nothing.
     */
    private val vipObserver = object : VipListener {
        override fun onVipLoaded() {
        }

        override fun onVipListLoaded(vipUserInfos: List<VipUserInfo>) {
            jsInterface?.refreshVipInfo("1")
        }

        override fun onVipError(errorCode: Int, msg: String) {
            jsInterface?.refreshVipInfo("2")
        }

        override fun onVipRefresh() {
        }
    }
    /**
     * Forwards login state to the page. lastSid holds the last SID seen, so a status change
     * notifies the page only when the SID really differs; it is first read when the activity
     * object is built.
     */
    private val userObserver = object : EmptyLoginListener() {
        /**
         * 上一次通知的 SID，用于去重
         */
        private var lastSid: String? = currentSid()

        // Falls back to LOGIN_NP when no user info exists, which routes a successful login to the
        // uid-only branch below.
        private fun currentUserKey(): String {
            return UserInfoHelper.getUserInfo()?.loginType ?: UserInfo.LOGIN_NP
        }

        // An empty string stands for "no SID", both when user info is missing and after logout.
        private fun currentSid(): String {
            return UserInfoHelper.getUserInfo()?.sid ?: ""
        }

        // Runs only while the bridge exists, and lastSid is updated before the branch, so a status
        // change right after login does not send the SID a second time. Online and auto logins
        // send a SID update and a login message; other login types send only the login message; a
        // failed login tells the page "0" only when no local session remains.
        override fun onShareDetail(success: Boolean, msg: String?, errType: String?) {
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin-jsInterface:$jsInterface suc:$success msg:$msg errType:$errType")
            jsInterface?.let { jsInterface ->
                lastSid = currentSid()
                LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin success: $success")
                if (success) {
                    val currentKey = currentUserKey()
                    if (UserInfo.LOGIN_TYPE_ONLINE == currentKey || UserInfo.LOGIN_TYPE_AUTO == currentKey) {
                        LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin-jsInterface-[sid]-update")
                        jsInterface.notifySidUpdate()
                        jsInterface.refreshWebLoginMsg(false, "1")
                    } else {
                        LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogin-jsInterface-[uid]-update")
                        jsInterface.refreshWebLoginMsg("1")
                    }
                } else if (!UserInfoHelper.hasLocalSession()) {
                    jsInterface.refreshWebLoginMsg("0")
                }
            }
        }

        // Resets lastSid even when no bridge exists yet, so the next status change with any
        // non-empty SID is treated as new; the page hears of the logout only on success.
        override fun onShareProgress(suc: Boolean, msg: String, logoutType: Int) {
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnLogout-jsInterface:$jsInterface suc:$suc msg:$msg logoutType:$logoutType")
            // 登出时清理 lastSid，重置去重状态
            lastSid = ""
            if (suc) {
                jsInterface?.notifyH5Logout()
            }
        }

        // Example: after logout lastSid is "", a change to SID "abc" sends one update and stores
        // "abc", and later changes with the same "abc" send nothing.
        override fun onShareResult(suc: Boolean, msg: String) {
            LogManager.debug(TAG, "IUserInfoMgrObserver_OnUserStatusChange-jsInterface:$jsInterface suc:$suc msg:$msg")
            jsInterface?.let { jsInterface ->
                if (suc) {
                    val currSid = currentSid()
                    LogManager.debug(TAG, "IUserInfoMgrObserver_OnUserStatusChange-sidChanged:${currSid != lastSid}")

                    if (currSid != lastSid) {
                        LogManager.debug(TAG, "IUserInfoMgrObserver_OnUserStatusChange-notifySidUpdate")
                        lastSid = currSid
                        jsInterface.notifySidUpdate()
                    }
                }
            }
        }
    }

    /**
     * A loaded bind result is passed to the page as a login message "1"; a cleared result is
     * ignored.
     */
    private val bindObserver = object : PlaylistListener {
        override fun onPlaylistLoaded(vipbindInfo: VipUserGroup) {
            jsInterface?.let { jsInterface ->
                LogManager.debug(TAG, "onBindSucc")
                jsInterface.refreshWebLoginMsg("1")
            }
        }

        override fun onPlaylistCleared() {

        }

    }
    /**
     * kwFlag, pageId and fromSrc are filled by parseUrl from originalUrl, and each logWebEvent
     * line includes them.
     */
    private var kwFlag: String? = null
    private var pageId: String? = null  //  URL 中 "/名字/名字.htm"
    private var fromSrc: String? = null
    /**
     * The intent URL after appendParams and WebUtils.appendKwFlag; stays null when no URL was
     * passed.
     */
    private var originalUrl: String? = null
    /**
     * From the key_show_h5_back extra, default true, and handed to the bridge in initViews.
     */
    private var useH5Back = true

    /**
     * Fallback loaded when the WebView has no URL or shows about:blank; reloadWithUrl replaces it
     * with the decorated URL it loads.
     */
    private var _url: String? = "" // 原始的url + {页面必要的参数}

    /**
     * -1.0 marks a missing extra and is still sent to the page as -1.0; getPaddings orders these
     * as top, bottom, dpr, fontScale, left, right.
     */
    private var topPadding = -1.0
    private var bottomPadding = -1.0
    private var leftPadding = -1.0
    private var rightPadding = -1.0
    private var dpr = -1.0
    private var fontScale = -1.0

    /**
     * 深色模式刷新
     */
    private val deepModeObserver = CacheListener { showDeep ->
        jsInterface?.refreshWebDeepMode(if (showDeep) 1 else 0)
    }
    /**
     * When true, initViews reveals both FAQ buttons.
     */
    private var showQuestion = false//常见问题

    /**
     * Shared by the three back buttons and the two FAQ buttons, told apart by view id.
     */
    private val clickListener = View.OnClickListener { view ->

        when (view.id) {
            R.id.iv_back, R.id.iv_loading_back, R.id.iv_error_back -> {
                goBack()
            }

            R.id.btn_common_question, R.id.iv_common_questions -> {

                openFaq()
            }

        }
    }

    /**
     * Takes one of three routes: a page class from PageClassResolver, loading the FAQ in this same
     * WebView when UserInfoHelper is enabled, or a new instance of this activity's own class. The
     * extra keys match those read in onCreate, and key_show_quesytion false keeps the FAQ page
     * from showing its own FAQ buttons.
     */
    fun openFaq() {

        val it = getPageClass()

        if (it != null) {
            val intent = Intent(this, it)
            intent.putExtra("key_url", UrlManager.getFaqUrl())
            intent.putExtra("key_title", "常见问题")
            intent.putExtra("key_show_quesytion", false)
            startActivity(intent)
        } else if (UserInfoHelper.isEnabled()) {
            openUrl(UrlManager.getFaqUrl(), "常见问题", false)
        } else {
            val intent = Intent(this, javaClass)
            intent.putExtra("key_url", UrlManager.getFaqUrl())
            intent.putExtra("key_title", "常见问题")
            intent.putExtra("key_show_quesytion", false)
            startActivity(intent)
        }

    }

    /**
     * Runs before super.onCreate, so subclasses must not touch views here.
     */
    protected open fun onBeforeCreate(savedInstanceState: Bundle?) {}

    /**
     * Order matters: the WebView is created and starts loading before setContentView, parseUrl
     * runs before the init event so it carries kwflag and pageId, listeners are added before the
     * bridge exists (each observer checks for a null bridge), and setJsCallback runs after
     * initViews because it ignores a null bridge.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        // When the check fails, neither hook nor super.onCreate runs.
        if (!NativeBridge.verify(this)) {
            System.exit(0)
            finish()
            return
        }
        onBeforeCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        onAfterCreate(savedInstanceState)
        // Ends the page before any extras are read or any listener is added, so onDestroy only
        // removes listeners that were never added.
        if (!WebViewChecker.isWebViewSupported()) {
            finish()
            return
        }
        val intent = intent
        var url: String? = null
        if (intent != null) {
            url = intent.getStringExtra("key_url")
            LogManager.debug(TAG, "originalUrl $url")
            // Night-mode and lite parameters are added first, then the kwflag; both keep the input
            // when it is null.
            url = appendParams(url)
            url = WebUtils.appendKwFlag(url)
            url?.let {
                originalUrl = it
            }
            type = intent.getIntExtra("type", 0)
            title = intent.getStringExtra("key_title")
            useH5Back = intent.getBooleanExtra("key_show_h5_back", true)
            showQuestion = intent.getBooleanExtra("key_show_quesytion", false)

            pagePath = intent.getStringExtra("key_page_path")

            // Both flags default to false; setScreenStatus reads them after the helper below is
            // created.
            intent.getBooleanExtra("isFullScreen", false).let {
                isFullScreen = it
            }
            intent.getBooleanExtra("isImmer", false).let {
                isImmersive = it
            }

            // Missing extras give -1.0, which is still appended to the URL and sent with
            // toggleFullScreen.
            topPadding = intent.getDoubleExtra("topPadding", -1.0)
            bottomPadding = intent.getDoubleExtra("bottomPadding", -1.0)
            leftPadding = intent.getDoubleExtra("leftPadding", -1.0)
            rightPadding = intent.getDoubleExtra("rightPadding", -1.0)
            dpr = intent.getDoubleExtra("dpr", -1.0)
            fontScale = intent.getDoubleExtra("fts", -1.0)

            _url = url
        }
        // On this first call no old WebView exists, so it only obtains one from the cache and
        // loads _url.
        recreateWebView()

        immersiveHelper = FullScreenHelper(this)

        // Views exist only from here, so recreateWebView above cannot touch them.
        setContentView(getLayoutResId())


        setActivity(this)
        setScreenStatus(isFullScreen, isImmersive)
        originalUrl?.let {
            LogManager.error(TAG, "parseUrl it:$it")
            parseUrl(it)
        }

        logWebEvent("webview_init", 0, null)
        // Filled after the init event, so that event does not depend on it.
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = AppInfo2.getInstance().channel
        }

        // 注册用户状态通知
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, userObserver)
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot15, bindObserver)
        // vipPayObserver is declared further down but is a property set when the object is built,
        // so it is not null here.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot25, vipPayObserver)
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot21, deepModeObserver) // 设置监听
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot12, vipObserver)

        initViews()
        // jsInterface was created in initViews, so the callback is attached now.
        setJsCallback(this) // 设置js的监听

        onCreateFinished(savedInstanceState)
    }

    protected open fun onAfterCreate(savedInstanceState: Bundle?) {}

    protected open fun onCreateFinished(savedInstanceState: Bundle?) {}

    /**
     * Subclasses returning another layout should keep the ids looked up in initViews; missing ones
     * are skipped by the null-safe calls, but without web_container the WebView is never attached.
     */
    open fun getLayoutResId(): Int {
        return R.layout.activity_web_pay
    }

    /**
     * Called once the bridge and loading view exist and before the first overlay is shown.
     */
    open fun onViewsReady() {}

    /**
     * Cancels the timer so it cannot touch views after destroy, removes the same five slot and
     * listener pairs added in onCreate, and detaches the bridge and WebViewCallback before the
     * WebView goes back to the cache for reuse.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot12, vipObserver)
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, userObserver)
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot15, bindObserver)
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot25, vipPayObserver)
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot21, deepModeObserver)
        loadingView = null
        setActivity(null)
        logWebEvent("webview_exit", 0, null)
        jsInterface?.let {
            it.setOnJsCallback(null)
            it.Releace()
            it.setLoadObserver(null)
            it.webWindow = null
        }
        jsInterface = null
        webView?.let {
            it.dispatchEvent(null)
            WebViewCacheManager.instance.recycle(it)
        }
    }

    /**
     * Tells the page with webPause, then calls the WebView's onPause by reflection; a missing
     * method or failed call is only logged.
     */
    override fun onPause() {

        super.onPause()
        jsInterface?.nativeCallJavascript("webPause", "")
        try {
            val webViewClass = webView?.javaClass
            val onPause = webViewClass?.getMethod("onPause")
            onPause?.invoke(webView)
        } catch (ex: Exception) {
            LogManager.error(TAG, " m:onPause " + ex.message)
        }
    }

    /**
     * Mirror of onPause: webResume goes to the page, then onResume is called by reflection.
     */
    override fun onResume() {
        super.onResume()
        jsInterface?.nativeCallJavascript("webResume", "")
        try {
            val webViewClass = webView?.javaClass
            val onResume = webViewClass?.getMethod("onResume")
            onResume?.invoke(webView)
        } catch (ex: Exception) {
            LogManager.error(TAG, " m:onResume " + ex.message)
        }

    }

    /**
     * Only "hideloading" is handled; it is posted to the main thread because cancelLoad changes
     * views, and it takes cancelLoad's default branch, hiding the overlay at once.
     */
    override fun onJsEvent(src: String?) {
        if (src.isNullOrEmpty()) {
            return
        }

        when (src) {
            "hideloading" -> {
                MessageManager.getInstance().runOnMainThread(object : MessageManager.Subscriber() {
                    override fun call() {
                        cancelLoad("hideloading")
                    }
                })
            }

        }

    }

    /**
     * "control_back" acts like the native back button; "getFullScreenInfo" resends the padding
     * values to the page; other actions are ignored.
     */
    override fun onJsAction(obj: JSONObject?) {
        LogManager.info(TAG, "callback json:$obj")

        if (obj != null) {
            val action = obj.optString("action")
            when (action) {
                "control_back" -> {
                    goBack()
                }
                "getFullScreenInfo" -> {
                    notifyViewChange()
                }

            }
        }
    }

    /**
     * Does nothing unless full screen is requested; the immersive choice comes from the
     * isImmersive field.
     */
    private fun setScreenStatus(isFullScreen: Boolean, immer: Boolean) {
        LogManager.info(TAG, "setScreenStatus fullScreen:$isFullScreen,immer:$immer")

        if (isFullScreen) {
            immersiveHelper?.apply {

                if (this@WebPayActivity.isImmersive) {
                    setImmersiveFullScreen()
                } else {
                    setBasicFullScreen()
                }

            }
        }
    }


    /**
     * Steps back in WebView history while the bridge does not report the payment finished and
     * history exists; otherwise, or when no bridge exists, the activity finishes.
     */
    open fun goBack() {
        jsInterface?.let { jsInterface ->
            if (!jsInterface.isVipPayFinished) {
                webView?.let {
                    if (it.canGoBack()) {
                        it.goBack()
                        return
                    }
                }
            }
        }
        finish()
    }

    /**
     * Wires the views, attaches the already loading WebView and creates the bridge; it must run
     * after setContentView.
     */
    private fun initViews() {

        backButton = findViewById(R.id.iv_back)
        backButton?.setOnClickListener(clickListener)


        if (type != 0) {
            backButton?.visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_loading_back)?.setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.iv_error_back)?.setOnClickListener(clickListener)
        (findViewById<View>(R.id.tv_title_name) as? TextView)?.apply {
            titleView = this
            text = title
        }
        if (showQuestion) {
            val btn = findViewById<View>(R.id.btn_common_question) as? TextView
            val btnQuestion = findViewById<View>(R.id.iv_common_questions) as? ImageView
            btn?.apply {
                isVisible = true
                setOnClickListener(clickListener)
            }
            btnQuestion?.apply {
                isVisible = true
                setOnClickListener(clickListener)
            }
        }
        // With sharing enabled the whole top bar, back button included, is hidden.
        if (AppShell.impl.getShareProvider().isShareEnabled()) {
            findViewById<View>(R.id.rl_top_bar)?.isVisible = false
        }
        webContainer = findViewById(R.id.web_container)
        LogManager.debug(TAG, "webContainer: $webContainer")
        // The WebView was created and started loading in recreateWebView; this only puts it on
        // screen.
        webContainer?.addView(
                webView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        )

        // WebViewCallback receives page events from here on; the bridge is exposed to page scripts
        // under the name "KuwoInterface", so that name must match what the page calls.
        webView?.apply {
            dispatchEvent(WebViewCallback())
            LogManager.debug(TAG, "set proxy")
            jsInterface = JsBridge2(this@WebPayActivity)
            jsInterface?.setPsrc(pagePath) // 设置 pagePath-> 来源页面名称
            jsInterface?.setLoadObserver(this@WebPayActivity)
            jsInterface?.useH5Back = useH5Back

            if (AppConfig.isSdkBuild() && !useH5Back) {
                LogManager.warn(TAG, "示例APP版本应该使用H5的返回按钮，请再次确认mUseH5Back是否传的正确！！！")
            }
            jsInterface?.let {
                addJavascriptInterface(it, "KuwoInterface")
            }

        }
        loadingView = findViewById<View>(R.id.web_loading)
        initLoadingViewSize()
        onViewsReady()
        // When online this only shows the overlay, since the URL was already requested in
        // recreateWebView.
        if (!NetworkUtils.isNetworkAvailable()) {
            showError()
        } else {
            loadStartTime = System.currentTimeMillis()
            LogManager.debug(TAG, "loadurl url:$_url")
            showLoad("first load url")
            webView?.requestFocus()
        }

    }

    /**
     * Scales the loading box from a 100x100 base against a 1080 screen short side. At 1080 the
     * scale is 1, giving a 100dp box, a 45dp progress bar, 13sp text and a 15dp gap. At 540 the
     * scale is 0.5: 50dp, 22.5dp, 6.5sp raised to the 8sp floor, and 7.5dp. It returns early if
     * any of the three views is missing.
     */
    private fun initLoadingViewSize() {
        val loadingView = findViewById<View>(R.id.loading_content) ?: return
        val progressBar = findViewById<ProgressBar>(R.id.pb_progress) ?: return
        val tvProgressTips = findViewById<TextView>(R.id.tv_progress_tips) ?: return
        val loadingBaseSize = "100x100"
        val loadingSizeParts = loadingBaseSize.split("x")
        val baseWidth = loadingSizeParts.getOrNull(0)?.toIntOrNull() ?: 100
        val baseHeight = loadingSizeParts.getOrNull(1)?.toIntOrNull() ?: 100
        // 取屏幕短边作为基准
        val shortScreenWidth = DeviceUtils.screenShortSide.toFloat()
        val density = DeviceUtils.screenDensity
        val scale = shortScreenWidth / 1080f
        LogManager.debug(TAG, "initLoadingViewSize loadingBaseSize=$loadingBaseSize baseW=$baseWidth baseH=$baseHeight screenWidth=$shortScreenWidth density=$density scale=$scale")
        val loadingW = dpToPx((baseWidth * scale).coerceAtLeast(30f))
        val loadingH = dpToPx((baseHeight * scale).coerceAtLeast(30f))
        loadingView.layoutParams = loadingView.layoutParams.apply {
            width = loadingW
            height = loadingH
        }
        // 设置进度条大小(为基准宽度的45%)
        val progressSize = dpToPx((0.45f * baseWidth * scale).coerceAtLeast(20f))
        progressBar.layoutParams = progressBar.layoutParams.apply {
            width = progressSize
            height = progressSize
        }
        // 设置进度提示文字大小(为基准宽度的13%)
        tvProgressTips.textSize = (0.13f * baseWidth * scale).coerceAtLeast(8f)

        // 设置进度提示文字与进度条间距(为基准宽度的15%)
        (tvProgressTips.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            topMargin = dpToPx((baseWidth * 0.15f * scale).coerceAtLeast(5f))
        }
        LogManager.debug(TAG, "initLoadingViewSize result: loading=${loadingView.layoutParams.width}x${loadingView.layoutParams.height}px progress=${progressBar.layoutParams.width}x${progressBar.layoutParams.height}px textSize=${tvProgressTips.textSize}sp marginTop=${(tvProgressTips.layoutParams as? RelativeLayout.LayoutParams)?.topMargin}px")
    }

    /**
     * Rounds half up: 22.5dp at density 3.0 gives 67.5 + 0.5 = 68px.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * DeviceUtils.screenDensity + 0.5f).toInt()
    }

    /**
     * 重新创建 WebView 的完整流程
     */
    private fun recreateWebView() {
        // An old WebView is destroyed outright here, unlike onDestroy, which recycles it; a
        // failure to reset its layer type is only logged.
        webView?.let { oldWebView ->
            try {
                oldWebView.setLayerType(0, null)

            } catch (ex: Throwable) {
                LogManager.error(TAG, " m:initView " + ex.message)
            }

            oldWebView.removeAllViews()

            oldWebView.destroy()
        }

        webView = null
        // A cached WebView may already hold a URL, which loadInitialUrl checks.
        webView = WebViewCacheManager.instance.obtain(this)
        // 重新加载地址
        loadInitialUrl()
    }

    /**
     * 把当前地址（为空时用初始地址）加载到新创建的 WebView
     */
    private fun loadInitialUrl() {
        // Uses the WebView's current URL unless it is empty or about:blank, then falls back to
        // _url; login cookies are synced for _url before loading, and a blank result loads
        // nothing.
        val currentUrl = webView?.url
        LogManager.debug(TAG, "tempUrl:$currentUrl")
        val url = appendLayoutParams(
            if (currentUrl.isNullOrEmpty() || currentUrl.contains("about:blank")) _url else currentUrl
        )
        WebUtils.syncLoginCookies(webView, _url)
        if (!url.isNullOrBlank()) {
            webView?.loadUrl(url)
        }
    }

    /**
     * 刷新 h5 页面
     */
    fun refresh() {
        // Offline, it shows the error view instead of loading.
        if (NetworkUtils.isNetworkAvailable()) {
            showLoading(true, "doRefresh")
            reload()
        } else {
            showError()
        }
    }

    /**
     * Entry point for openUrl; the URL is decorated with layout parameters and stored as the new
     * _url.
     */
    fun refreshWithUrl(url: String?) {
        if (NetworkUtils.isNetworkAvailable()) {
            showLoading(true, "doRefresh")
            if (url != null) {
                reloadWithUrl(url)
            }
        } else {
            showError()
        }
    }

    /**
     * 追加布局参数到 url
     */
    private fun appendLayoutParams(value: String?): String? {
        if (value.isNullOrBlank()) return null

        val layoutParams = getPaddings()
        if (layoutParams.size < 6) {
            return value
        }

        val top = layoutParams[0]
        val bottom = layoutParams[1]
        val densityRatio = layoutParams[2]
        val fontScale = layoutParams[3]
        val left = layoutParams[4]
        val right = layoutParams[5]

        LogManager.debug(TAG, "appendLayoutParams: top=$top, bottom=$bottom, dpr=$densityRatio, fs=$fontScale, left=$left, right=$right")

        val url = StringBuilder(value)

        if (!value.contains("fs") && !value.contains("sbh") &&
                !value.contains("dh") && !value.contains("dpr")) {
            val separator = if (value.contains('?')) '&' else '?'
            url.append(separator)
            url.append("fs=").append(fontScale)
            url.append("&sbh=").append(top)
            url.append("&dh=").append(bottom)
            url.append("&dpr=").append(densityRatio)
            url.append("&left=").append(left)
            url.append("&right=").append(right)
        }

        return url.toString()
    }


    /**
     * 为 url 追加夜间模式等参数
     */
    private fun appendParams(url: String?): String? {

        // Adds nightMode from the current skin mode unless present, and autiolite=1 only in test
        // mode; a null URL stays null, and any parse failure is logged and returns the input
        // unchanged.
        try {
            if (url != null) {
                val uri = Uri.parse(url)
                val builder = uri.buildUpon()
                if (uri.getQueryParameter("nightMode") == null) { //  黑夜模式参数
                    builder.appendQueryParameter("nightMode", DeviceUtils.skinDeepMode.toString())
                }

                if (uri.getQueryParameter("autiolite") == null && AppConfig.isTestMode()) { // lite 标记
                    builder.appendQueryParameter("autiolite", "1")
                }
                return builder.toString()
            }
        } catch (t: Throwable) {
            LogManager.error(TAG, "appendParams error $t")
        }
        return url
    }


    /**
     * Get layout paddings for h5 dom control purpose
     */
    open fun getPaddings(): DoubleArray {
        // Subclasses overriding this must keep six values in this order, since appendLayoutParams
        // and notifyViewChange read them by index.
        return doubleArrayOf(topPadding, bottomPadding, dpr, fontScale, leftPadding, rightPadding)
    }

    /**
     * Reloads the current page, or _url when there is none; unlike reloadWithUrl it leaves _url
     * unchanged.
     */
    fun reload() {
        loadStartTime = System.currentTimeMillis()
        var url = webView?.url
        if (url.isNullOrEmpty() || url.contains("about:blank")) {
            url = this._url
        }
        webView?.let { webView ->
            val loadUrl = appendLayoutParams(url)
            loadUrl?.let {
                LogManager.debug(TAG, "loadurl url:$it")
                showLoad("refresh url")
                webView.loadUrl(it)
                webView.requestFocus()
            }
        }
    }

    /**
     * Storing the decorated URL in _url means later fallbacks reload it as is, and
     * appendLayoutParams will not add the parameters twice.
     */
    private fun reloadWithUrl(value: String?) {
        loadStartTime = System.currentTimeMillis()
        webView?.let { webView ->

            val url = appendLayoutParams(value)
            url?.let {
                _url = it
                showLoad("load url refresh")
                webView.loadUrl(it)
                webView.requestFocus()
            }
        }
    }

    /**
     * Subclasses return true to claim a navigation; WebViewCallback then reports it as handled for
     * both request and URL callbacks.
     */
    open fun shouldOverrideUrl(url: String?): Boolean = false


    /**
     * 通知全面屏变换的显示
     */
    fun notifyViewChange() {
        // Needs exactly six values, while appendLayoutParams accepts six or more. The "status" key
        // carries fontScale, and the JSON goes to the page's toggleFullScreen function.
        val fullArgs = getPaddings()

        if (fullArgs.size == 6) {
            val top = fullArgs[0]
            val bottom = fullArgs[1]
            val dpr = fullArgs[2]
            val fontScale = fullArgs[3]
            val left = fullArgs[4]
            val right = fullArgs[5]

            val js = JSONObject()
            js.put("status", fontScale)
            js.put("statusBarHeight", top)
            js.put("dockHeight", bottom)
            js.put("dpr", dpr)
            js.put("left", left)
            js.put("right", right)
            jsInterface?.nativeCallJavascript("toggleFullScreen", js.toString())
        } else {
            LogManager.error(TAG, "notifyViewChange error ${fullArgs.size}")
        }

    }

    fun getJsInterface(): JsBridge2? {

        return jsInterface
    }

    /**
     * 解析url 拿到kwflag、fromsrc 和 pageid
     */
    private fun parseUrl(url: String?) {
        // Any parse failure is logged and leaves the three fields as they were.
        if (url.isNullOrEmpty()) {
            return
        }

        try {
            val uri = Uri.parse(url)
            kwFlag = uri.getQueryParameter("kwflag")
            fromSrc = uri.getQueryParameter("fromsrc")
            pageId = parsePageId(url)

            LogManager.debug(TAG, "parseUrl.kwflag:$kwFlag, fromsrc:$fromSrc, pageid:$pageId")
        } catch (ex: Exception) {
            LogManager.debug(TAG, "parseUrl error:" + ex.message)
        }

    }

    /**
     * 解析 url 中 "/目录/文件名" 部分，用 _ 拼接作为 pageid，未匹配时返回 local_page
     */
    fun parsePageId(url: String): String {
        val regex = "(?:\\/|^)([\\w-]+)\\/(?:([\\w-]+)(?:\\.[\\w-]+)?)(?=\\?|$)"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(url)


        // 检查是否匹配成功
        if (matcher.find()) {
            val group1 = matcher.group(1)
            val group2 = matcher.group(2)
            val pageid = group1 + (if (!TextUtils.isEmpty(group2)) "_$group2" else "")
            LogManager.debug(TAG, "parsePageId:$pageid")
            return pageid
        }
        LogManager.debug(TAG, "parsePageId:local_page")
        return "local_page"
    }


    /**
     * Builds one pipe-separated line with the trace, page and source fields plus the URL-encoded
     * originalUrl; a JSON CONTENT part with code and message is added only for a nonzero error
     * code, such as -1 for SSL or -2 for HTTP errors.
     */
    fun logWebEvent(eventName: String, errorCode: Int, errorMsg: String?) {

        val sb = StringBuilder()

        sb.append("TRACEID:" + kwFlag)
        sb.append("|WEBPAGE_ID:" + pageId)
        sb.append("|PAGE_NAME:" + pageId)
        sb.append("|EVENT_TYPE:" + "webview")
        sb.append("|EVENT_NAME:" + eventName)
        sb.append("|FROMSRC:" + fromSrc)
        sb.append("|LOACTION:" + URLEncoder.encode(originalUrl, "UTF-8"))

        //追加err code ,err msg:
        if (errorCode != 0) {
            val ext = JSONObject()
            try {
                ext.put("errorCode", errorCode)
                ext.put("errorMsg", errorMsg)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            sb.append("|CONTENT:" + ext)
        }
        LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.KWH5_LOG.name, sb.toString(), 0)
    }

    /**
     * h5 加载中 监听
     */
    inner class WebViewCallback : WebViewListener {


        /**
         * Each page start stamps pageStartedTime, which re-arms logPageTiming for this page.
         */
        override fun onPageStarted(webView: KwWebView?, url: String?, favicon: Bitmap?) {
            LogManager.debug(TAG, "onPageStarted:$url")
            pageStartedTime = System.currentTimeMillis()
            if (loadStartTime > 0) {
                initTime = pageStartedTime - loadStartTime
            }
            logWebEvent("webview_load", 0, null)

        }

        /**
         * h5加载完成 记录完成时间
         */
        override fun onPageFinished(view: KwWebView?, url: String?) {
            // The duration is copied to a local so the async script result reports this page's
            // value. A "true" result means the page reports itself; any other non-null value sends
            // a local report, and a null value sends nothing. cancelLoad then records the page as
            // finished before the status-code script is injected.
            LogManager.debug(TAG, "onPageFinished:$url")
            setWebViewVisible(true)
            pageFinishedTime = System.currentTimeMillis()
            loadDuration = pageFinishedTime - pageStartedTime
            val duration = loadDuration

            // 执行js；页面返回值不为 true 时由本地上报首屏时间
            getWebView()?.evaluateScript(
                "window.NOTIFY_PAGE_FINISHED",
                object : ScriptResultCallback {
                    override fun onReceiveValue(value: String?) {
                        value?.let { v ->
                            LogManager.error(TAG, "onReceiveValue:$v")
                            if ("true" != v) {
                                logPageTiming(url, duration, "local")
                            }
                        }
                    }
                }
            )
            cancelLoad("onPageFinished")

            view?.loadUrl(JsBridge.httpStatusCodeJS)

            logWebEvent("webview_load_finish", 0, null)

        }

        /**
         * H5加载错误回调
         */
        override fun onReceivedError(
                view: KwWebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
        ) {
            // cancelLoad sets both signals and hides the overlay. For error -10 a successful
            // external launch returns without logging; if the launch throws, the error is still
            // logged but no error view is shown.
            cancelLoad("onReceivedError")

            if (errorCode == -10) {//不支持的协议，交给系统打开
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl))
                    startActivity(intent)
                    return
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                showError()
            }
            logWebEvent("webview_err", errorCode, description)
            LogManager.debug(TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl)
        }

        /**
         * HTTP 错误回调
         */
        override fun onReceivedHttpError(
                view: KwWebView?,
                request: KwWebResourceRequest?,
                errorResponse: KwWebResourceResponse?
        ) {
            // HTTP errors keep the page visible and are only logged with code -2; the error view
            // is not shown.
            getWebView()?.visibility = View.VISIBLE
            logWebEvent("webview_err", -2, "onBaseReceivedHttpError")

        }


        /**
         * SSL 错误回调
         */
        override fun onHandleResponse(
                view: KwWebView?,
                handler: KwSslErrorHandler?,
                error: KwSslError?
        ) {
            // Only makes the view visible and logs code -1; the handler is neither proceeded nor
            // cancelled here.
            view?.visibility = View.VISIBLE
            logWebEvent("webview_err", -1, "SSLError")
        }

        override fun shouldOverrideRequest(
            webView: KwWebView?,
            request: KwWebResourceRequest?
        ): Boolean {
            // A null request or URL is never overridden.
            val uri = request?.url
            if (uri != null && this@WebPayActivity.shouldOverrideUrl(uri.toString())) {
                return true
            }
            return false
        }


        override fun shouldOverrideUrl(webView: KwWebView?, url: String?): Boolean {


            if (this@WebPayActivity.shouldOverrideUrl(url)) {
                return true
            }

            return false
        }
    }

    /**
     * The parameter originalUrl shadows the field: ORIGINAL_URL takes the field set in onCreate,
     * while URL takes the finished page's URL. Clearing pageStartedTime stops a second report
     * before the next page starts, and App.firstShowH5 is cleared after the first report made by
     * any instance.
     */
    fun logPageTiming(originalUrl: String?, loadTime: Long, from: String) {
        LogManager.debug(TAG, "mInitTime:$initTime, fmpTime:$loadTime, total:${(initTime + loadTime)}")
        if (pageStartedTime > 0) {
            pageStartedTime = 0
            val sb = StringBuilder()
            sb.append("TAG:")
            sb.append("WebActivity")
            sb.append("|INIT_TIME:")
            sb.append(initTime)
            sb.append("|FMP_TIME:")
            sb.append(loadTime)
            sb.append("|USE_H5_FMP_TIME:")
            sb.append("1")
            sb.append("|FIRST_SHOW:")
            sb.append(App.firstShowH5)
            sb.append("|SEND_FROM:")
            sb.append(from)
            sb.append("|ORIGINAL_URL:")
            sb.append(this.originalUrl)
            sb.append("|URL:")
            sb.append(originalUrl)
            if (webView != null && webView!!.getSettings() != null) {
                sb.append("|UA:")
                sb.append(webView!!.getSettings().getUserAgentString())
            }
            sb.append("|1:1")
            LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.H5_START.name, sb.toString(), 0)
            if (App.firstShowH5) {
                App.firstShowH5 = false
            }

        }


    }


    /**
     * 设置 js 回调
     */
    fun setJsCallback(callback: JsCallback?) {
        // A null bridge or callback is ignored, so this does nothing before initViews.
        if (jsInterface != null && callback != null) {
            jsInterface?.setOnJsCallback(callback)
        }

    }

    /**
     * Cancels the timer first so a pending timeout cannot reveal the WebView over the error view;
     * retry calls refresh, which shows this view again while still offline.
     */
    open fun showError() {
        LogManager.error(TAG, "showError")
        cancelTimeout()
        showLoading(false, "showError")
        setWebViewVisible(false)
        loadingView?.visibility = View.GONE
        val error = findViewById<View>(R.id.web_error)
        error?.visibility = View.VISIBLE

        val retry = findViewById<TextView>(R.id.tv_error_retry)
        retry?.setOnClickListener { refresh() }
    }

    /**
     * showError("pay") logs a pay-success event with the current track; after any source, the page
     * gets "0" when no local session exists, otherwise user info is refreshed. release() acts as a
     * back press.
     */
    private val vipPayObserver: KidsStubApi = object : NotImplementedApi() {

        override fun showError(from: String?) {
            if ("pay" == from) {
                val music: Music? =
                    ServiceHub.getNetworkInfo().getCurrentMusic()
                LogReporter.reportMusicBag(
                    MusicBagLog.LogType.PagePaySuccess,
                    pagePath,
                    music
                )
            }
            if (!UserInfoHelper.hasLocalSession()) {
                jsInterface?.refreshVipInfo("0")
            } else {
                UserInfoHelper.refreshUserInfo()

            }

        }

        override fun release() {
            this@WebPayActivity.goBack()
        }
    }

    fun getPagePath(): String? {
        return pagePath
    }

    fun getWebView(): KwWebView? {
        return webView
    }

    /**
     * Only toggles the overlay; the timer and signal flags are managed by showLoad and cancelLoad.
     */
    open fun showLoading(show: Boolean, src: String) {
        LogManager.info(TAG, "showLoading :$show,src:$src")
        if (loadingView != null) {
            loadingView?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * The container and the WebView are both toggled, since a visible container alone would still
     * show nothing.
     */
    private fun setWebViewVisible(visible: Boolean) {
        webContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        webView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun toggleFullScreen(fullScreen: Boolean) {
        TODO("Not yet implemented")
    }

    override fun getHostWebView(): KwWebView? {
        return webView
    }

    /**
     * Title and showQuestion are ignored; the URL loads in this WebView instead of a new page.
     */
    override fun openUrl(url: String?, title: String?, showQuestion: Boolean) {
        refreshWithUrl(url)
    }

    override fun getPageClass(): Class<*>? {
        return PageClassResolver.resolve(this)
    }

    /**
     * Hides the overlay only once both the page-finished and "cancel_load_dialog" signals arrive.
     * Example: the page finishes first, so the timer starts; the H5 cancel then finds pageFinished
     * true, stops the timer and hides the overlay. A load error sets both signals at once, and any
     * other source hides the overlay at once.
     */
    override fun cancelLoad(src: String) {
        LogManager.info(TAG, "cancelLoad src:$src")
        when (src) {
            "onPageFinished" -> {
                pageFinished = true
                if (h5Cancelled) {
                    cancelTimeout()
                    showLoading(false, src)
                } else {
                    startTimeout()
                }
            }

            "cancel_load_dialog" -> {
                h5Cancelled = true
                if (pageFinished) {
                    cancelTimeout()
                    showLoading(false, src)
                } else {
                    startTimeout()
                }
            }

            "onReceivedError" -> {
                pageFinished = true
                h5Cancelled = true
                cancelTimeout()
                showLoading(false, src)
            }

            else -> {
                cancelTimeout()
                showLoading(false, src)
            }
        }


    }

    private fun cancelTimeout() {

        timeoutTimer?.stop()
        timeoutTimer = null
    }

    /**
     * 页面加载完成与 H5 取消加载只到达其一时，超时后强制显示页面
     */
    private fun startTimeout() {
        // Stopping any earlier timer keeps at most one pending; when it fires it shows the
        // WebView, hides the overlay and stops itself.
        cancelTimeout()
        timeoutTimer = PeriodicTimer { timer ->
            LogManager.warn(TAG, "single-side timeout: pageFinished=$pageFinished h5Cancel=$h5Cancelled")
            setWebViewVisible(true)
            showLoading(false, "timeout")
            timer.stop()
        }
        timeoutTimer!!.start(timeoutMillis, 1)
    }


    /**
     * Posted to the main thread because showError changes views.
     */
    override fun onLoadError() {
        MessageManager.getInstance().runOnMainThread(object : MessageManager.Subscriber() {
            override fun call() {
                showError()
            }
        })
    }

    /**
     * Hides any error view and stops the timer. Each source except "start_load_dialog" starts a
     * new load and clears both signals, so a dialog opened by the page does not erase a finish
     * already recorded.
     */
    override fun showLoad(src: String) {
        LogManager.info(TAG, "showLoad src:$src")
        val error = findViewById<View>(R.id.web_error)
        error?.visibility = View.GONE
        cancelTimeout()
        if ("start_load_dialog" != src) {
            pageFinished = false
            h5Cancelled = false
        }
        showLoading(true, src)
    }

    /**
     * activityRef holds the latest instance: onCreate sets it, onDestroy clears it, and
     * getActivity returns null once either has cleared it or the reference was reclaimed.
     */
    companion object {
        private const val TAG = "[WebView]KwWebPayActivity"

        var activityRef: SoftReference<WebPayActivity> = SoftReference(null)

        @JvmStatic
        fun getActivity(): WebPayActivity? = activityRef.get()

        fun setActivity(activity: WebPayActivity?) {
            activityRef = SoftReference(activity)
        }
    }
}
