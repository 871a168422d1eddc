package app.ui.facade

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.ConnectivityManager
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.BaseRecyclerAdapter
import app.bitmap.ViewStyler
import app.callbacks.HomeListHooks
import app.callbacks.IntentResultHandler
import app.callbacks.MediaSessionHook
import app.callbacks.ModuleLifecycle
import app.notify.PlayNotificationManager
import app.callbacks.StringTransformer
import app.callbacks.ThemeMode
import app.config.AppConfig
import app.imageloader.skin.Cell
import app.network.NetworkProvider
import app.player5.ServiceHub
import app.skin.ColorTintHelper
import app.playcontrol.PlaybackView
import cn.zenrevik.application.App
import cn.zenrevik.base.BaseKuwoApp
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.uilib.UiHelper
import cn.zenrevik.base.util.KwBuildConfig
import cn.zenrevik.changtingkit.KwChangTingApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog
import cn.zenrevik.lanvato.LanvaToAidlImpl
import cn.zenrevik.lanvato.LanvaToAidlInterface
import cn.zenrevik.mod.playcontrol.PrilaRiaController
import com.zenrevik.h5.KwWebViewClient
import java.io.File
import java.util.ServiceLoader

/**
 * The host's customisation points for the screens, the player and the application. A host build
 * registers its implementation through ServiceLoader (META-INF/services/app.ui.facade.AppShell);
 * every member has the standard behaviour as its default, which a host overrides where it differs.
 */
interface AppShell {

    companion object {
        /** The registered shell, or the standard one when none is registered. */
        @JvmField
        val impl: AppShell = ServiceLoader.load(AppShell::class.java).firstOrNull() ?: object : AppShell {}

        @JvmField
        val instance: AppShell = impl
    }

    // ---- hooks with several callbacks each; every callback defaults to the standard behaviour ----

    /** Activity lifecycle points of the host activities. */
    interface ActivityHook {
        fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}
        fun onStateChanged(activity: Activity, auto: Boolean) {}
        fun onBeforeCreate(activity: Activity, savedInstanceState: Bundle?) {}
        fun onAfterCreate(activity: Activity, savedInstanceState: Bundle?) {}
        fun onCreateFinished(activity: Activity, savedInstanceState: Bundle?) {}
        fun onContentCreated(activity: Activity, savedInstanceState: Bundle?) {}
        fun onActivityCreated(activity: Activity) {}
        fun onStart(activity: Activity) {}
        fun onResume(activity: Activity) {}
        fun onPause(activity: Activity) {}
        fun onStop(activity: Activity) {}
        fun onDestroy(activity: Activity) {}
        fun onFinish(activity: Activity) {}
        fun onNewIntent(activity: Activity, intent: Intent?) {}
        fun onAttachedToWindow(activity: Activity) {}
        fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}
        fun onMultiWindowModeChanged(activity: Activity, inMultiWindowMode: Boolean, newConfig: Configuration?) {}
        fun onWindowAttributesChanged(activity: Activity, params: WindowManager.LayoutParams?) {}
        fun onPlayControlEnabled(activity: Activity, enabled: Boolean) {}
        fun onSpeedLock(activity: Activity) {}
        fun onSkinModeChanged(activity: Activity, isNight: Boolean) {}

        /** Hands the event to the activity's own dispatch. */
        fun dispatchTouchEvent(activity: Activity, ev: MotionEvent, superDispatch: (MotionEvent) -> Boolean): Boolean {
            return superDispatch(ev)
        }
    }

    /** Points of a page (fragment) that a host restyles or follows; the page is passed as owner. */
    interface PageHook {
        fun createContentView(owner: Any, inflater: LayoutInflater, layoutRes: Int, isRoot: Boolean, contentId: Int): View {
            return inflater.inflate(layoutRes, null)
        }
        fun onFragmentCreate(owner: Any, savedInstanceState: Bundle?) {}
        fun onFragmentViewCreated(owner: Any, view: View) {}
        fun onFragmentViewDestroy(owner: Any) {}
        fun onFragmentResume(owner: Any) {}
        fun onFragmentPause(owner: Any) {}
        fun onStart(owner: Any) {}
        fun onStop(owner: Any) {}
        fun onPageShow(owner: Any) {}
        fun onPageHide(owner: Any) {}
        fun notifyPageSelected(owner: Any, position: Int) {}

        /** Returning true means the host restyled the page itself. */
        fun interceptSkinChange(owner: Any, isNight: Boolean): Boolean = false
        fun onSkinChanged(owner: Any, isDeepMode: Boolean) {}
        fun notifySkinChanged(owner: Any, isDeepMode: Boolean) {}
        fun onDeepModeChanged(owner: Any, isDeepMode: Boolean) {}
        fun onThemeChanged(owner: Any, value: Boolean) {}
        fun applyTheme(owner: Any, value: Boolean) {}
        fun applyThemeChange(owner: Any, value: Boolean) {}
        fun applySkin(owner: Any, isDeepMode: Boolean) {}
        fun applyMode(owner: Any, value: Boolean) {}
        fun applyDeepMode(owner: Any, isDeepMode: Boolean) {}
        fun apply(owner: Any, isDeepMode: Boolean) {}
        fun updateSkin(owner: Any, isDeepMode: Boolean) {}
        fun updateTheme(owner: Any, value: Boolean) {}
        fun updateListener(owner: Any, isLogin: Boolean) {}
        fun inject(owner: Any, isDarkMode: Boolean) {}
        fun decorate(owner: Any, view: View?) {}
        fun onCoverClick(owner: Any) {}
        fun onLoginStateChanged(owner: Any, value: Boolean) {}
        fun notifyLoginState(owner: Any, isLogin: Boolean) {}
        fun setLoginState(owner: Any, value: Boolean) {}
        fun notifyVisibility(owner: Any, value: Boolean) {}
        fun attach(owner: Any, builder: Any?) {}
        fun customize(owner: Any, builder: Any?) {}

        /** How many items a recommendation block shows. */
        fun getMaxItemCount(): Int = 6
    }

    /** Item holders that a host supplies instead of the adapters' own; null keeps the adapter's. */
    interface HolderHook {
        fun createViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.ItemViewHolder? = null
        fun createHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.ItemViewHolder? =
            createViewHolder(adapter, parent, viewType)

        /** Returning true means the host bound the holder itself. */
        fun bindViewHolder(adapter: BaseRecyclerAdapter, holder: BaseRecyclerAdapter.ItemViewHolder, position: Int): Boolean = false
        fun interceptBind(adapter: BaseRecyclerAdapter, holder: BaseRecyclerAdapter.ItemViewHolder, position: Int): Boolean =
            bindViewHolder(adapter, holder, position)
        fun bind(adapter: RecyclerView.Adapter<*>, holder: RecyclerView.ViewHolder, position: Int) {}
        fun getGridColumnCount(): Int = HomeListHooks.getDEFAULT().getColumnCount()
        fun isBookEnabled(): Boolean = true
    }

    /** Lists: decorations, layout managers, paging, and the storage-limit prompt. */
    interface ListHook {
        fun createItemDecoration(type: Int, isPortrait: Boolean): RecyclerView.ItemDecoration? =
            HomeListHooks.getDEFAULT().createItemDecoration(type, isPortrait)
        fun createDecoration(type: Int, isPortrait: Boolean): RecyclerView.ItemDecoration? = createItemDecoration(type, isPortrait)
        fun create(context: Context?, column: Int): RecyclerView.LayoutManager? =
            HomeListHooks.getDEFAULT().createLayoutManager(context, column)
        fun attachRecycler(recyclerView: RecyclerView?) {}
        fun attachTo(recyclerView: RecyclerView?) {}
        fun registerRecyclerView(recyclerView: RecyclerView?) {}
        fun bindRecyclerView(recyclerView: RecyclerView?) {}
        fun getPageSize(): Int = 30
        fun showLimitSpaceDialog(activity: Activity?) {}
    }

    /** Dialogs a host supplies instead of the built-in ones; null keeps the built-in one. */
    interface DialogHook {
        fun createDialog(context: Context, tag: String?): ShowableDialog? = HomeListHooks.getDEFAULT().createDialog(context, tag)
        fun createLoginDialog(context: Context, message: String?): ShowableDialog? = createDialog(context, message)

        /** Runs the action unless the host holds it back. */
        fun guard(owner: Any, type: Int, action: Runnable) {
            action.run()
        }
    }

    /** Image options. */
    interface ImageHook {
        fun create(radius: Int): Cell = HomeListHooks.getDEFAULT().createCell(radius)
        fun roundCorner(radius: Int): Cell = create(radius)
        fun roundedCorners(radius: Int): Cell = create(radius)
        fun radius(radius: Int): Cell = create(radius)
        fun getOptions(context: Context, size: Int): KwRequestOptions? = HomeListHooks.getDEFAULT().createRequestOptions(context, size)

        /** Shows the icon at the right of a tab title, in the given colour. */
        fun tintIcon(view: TextView?, resId: Int, color: Int) {
            if (view == null) return
            ViewStyler.setRightIcon(view, resId)
            ColorTintHelper.getInstance().tintDrawable(view.compoundDrawables[2], color)
        }
    }

    /** Switches and sizes of the standard build. */
    interface FeatureConfig {
        fun isEnabled(): Boolean = true
        fun isAvailable(): Boolean = true
        fun isFeatureEnabled(): Boolean = true
        fun isShareEnabled(): Boolean = true
        fun isPayBarEnabled(): Boolean = true
        fun isRelaxEnabled(): Boolean = true
        fun isSettingEnabled(): Boolean = true
        fun isVipHintEnabled(): Boolean = true
        fun isAvatarEnabled(): Boolean = true
        fun useRadioMusicPage(): Boolean = false
        fun isFavoriteTintEnabled(): Boolean = false
        fun isGlideCacheEnabled(): Boolean = true
        fun isXLogEnabled(): Boolean = true
        fun isInputMethodFixEnabled(): Boolean = true
        fun isCtDownloadEnabled(): Boolean = true
        fun isCacheSizeEnabled(): Boolean = true
        fun isCacheSizeShown(): Boolean = true
        fun isIxroVikEnabled(): Boolean = true
        fun getSongSheetSpanCount(): Int = HomeListHooks.getDEFAULT().getSpanCount()
        fun getGridSpanCount(): Int = HomeListHooks.getDEFAULT().getSpanCount()
        fun getItemCount(): Int = 30
        fun getColumnCount(): Int = HomeListHooks.getDEFAULT().getColumnCount()
        fun getSeekMode(): Int = 0
        fun getThumbHeight(): Int = 0

        /** 0 or less: the built-in icon is used. */
        fun getPlayIconRes(isDeepMode: Boolean): Int = 0
        fun applySeekBar(view: View?) {}
        fun getValue(): Boolean = false
        fun isKeyboardShowing(activity: Activity?): Boolean = HomeListHooks.getDEFAULT().isCompatible(activity)
        fun applyTheme(owner: Any, isDeepMode: Boolean) {}
    }

    /** Hooks of the application object: the ad SDK's start points. */
    interface AppHook {
        fun init(app: Application, isMainProcess: Boolean) {}
        fun beforeAppCreate(app: Application) {}
        fun afterAppCreate(app: Application) {}
        fun onConfigurationChanged(newConfig: Configuration) {}
    }

    // ---- the getters; one standard hook object serves each kind ----

    fun getNavigationHandler(): ActivityHook = StandardHooks.ACTIVITY
    fun getTabTinter(): ImageHook = StandardHooks.IMAGE
    fun activityHelper(): ActivityHook = StandardHooks.ACTIVITY
    fun getAccountProvider(): ActivityHook = StandardHooks.ACTIVITY

    fun getDelegate(): PageHook = StandardHooks.PAGE
    fun getCoverHandler(): PageHook = StandardHooks.PAGE
    fun getDeepModeHandler(): PageHook = StandardHooks.PAGE
    fun getLoginManager(): PageHook = StandardHooks.PAGE
    fun getPageHook(): PageHook = StandardHooks.PAGE
    fun getPageSkinHelper(): PageHook = StandardHooks.PAGE
    fun getPlayBar(): PageHook = StandardHooks.PAGE
    fun getScrollBarInjector(): PageHook = StandardHooks.PAGE
    fun getSkinDispatcher(): PageHook = StandardHooks.PAGE
    fun getSkinHandler(): PageHook = StandardHooks.PAGE
    fun getSkinHelper(): PageHook = StandardHooks.PAGE
    fun getSkinObserver(): PageHook = StandardHooks.PAGE
    fun getStateView(): PageHook = StandardHooks.PAGE
    fun getStatisticsProvider(): PageHook = StandardHooks.PAGE
    fun getThemeApplier(): PageHook = StandardHooks.PAGE
    fun getThemeHelper(): PageHook = StandardHooks.PAGE
    fun getThemeSettings(): PageHook = StandardHooks.PAGE
    fun getBannerFactory(): PageHook = StandardHooks.PAGE
    fun getTabCustomizer(): PageHook = StandardHooks.PAGE
    fun skinDelegate(): PageHook = StandardHooks.PAGE
    fun skinObserver(): PageHook = StandardHooks.PAGE

    fun adapterHook(): HolderHook = StandardHooks.HOLDER
    fun get(): HolderHook = StandardHooks.HOLDER
    fun getHolderFactory(): HolderHook = StandardHooks.HOLDER
    fun getHomeTabProvider(): HolderHook = StandardHooks.HOLDER
    fun getViewHolderFactory(): HolderHook = StandardHooks.HOLDER
    fun getViewHolderProvider(): HolderHook = StandardHooks.HOLDER
    fun holderFactory(): HolderHook = StandardHooks.HOLDER
    fun getBindHook(): HolderHook = StandardHooks.HOLDER

    fun getDownloadManager(): ListHook = StandardHooks.LIST
    fun getDecorationProvider(): ListHook = StandardHooks.LIST
    fun getLayoutManagerFactory(): ListHook = StandardHooks.LIST

    fun getDialogFactory(): DialogHook = StandardHooks.DIALOG
    fun getLoginGuard(): DialogHook = StandardHooks.DIALOG

    fun transforms(): ImageHook = StandardHooks.IMAGE
    fun cellFactory(): ImageHook = StandardHooks.IMAGE
    fun requestOptionsProvider(): ImageHook = StandardHooks.IMAGE

    fun getShareProvider(): FeatureConfig = StandardHooks.FEATURES
    fun getFeatureConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getUiConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getCacheSettings(): FeatureConfig = StandardHooks.FEATURES
    fun getSettings(): FeatureConfig = StandardHooks.FEATURES
    fun getDialogUI(): FeatureConfig = StandardHooks.FEATURES
    fun getDownloadConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getDisplayConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getLayoutConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getCoverSwitch(): FeatureConfig = StandardHooks.FEATURES
    fun qrLoginConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getPrivacyPolicyProvider(): FeatureConfig = StandardHooks.OFF
    fun getModuleConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getPageConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getGridConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getKeyboardMonitor(): FeatureConfig = StandardHooks.FEATURES
    fun getPlayerConfig(): FeatureConfig = StandardHooks.FEATURES
    fun getSeekBarStyle(): FeatureConfig = StandardHooks.FEATURES
    fun getThemeStyle(): FeatureConfig = StandardHooks.FEATURES
    fun getEqualizerProvider(): FeatureConfig = StandardHooks.FEATURES

    fun getAdProvider(): AppHook = StandardHooks.APP
    /** The play notification: the main screen starts it, the app's exit releases it. */
    fun getCacheProvider(): ModuleLifecycle = PlayNotificationManager.getInstance()

    fun getSkinSettings(): ThemeMode = ThemeMode.impl
    fun getThemeProvider(): IntentResultHandler? = null
    fun getUrlMapper(): StringTransformer? = null
    fun getUrlTransformer(): StringTransformer? = null

    /** The MediaSession's player hooks. */
    val playerProvider: MediaSessionHook?
        get() = StandardHooks.PLAYER

    fun getLanvaToBinder(): LanvaToAidlInterface.LanvaToState = LanvaToAidlImpl()

    // ---- single values and actions ----

    fun isFeatureEnabled(): Boolean = false
    fun isAutoLoadEnabled(): Boolean = false
    fun isSquareScreen(): Boolean = false
    fun isFullScreen(): Boolean = false
    fun isCustomItemSize(): Boolean = false
    fun isPhoneLayout(): Boolean = false
    fun isTouchMode(): Boolean = false
    fun isSpecialLayout(): Boolean = false
    fun isTabletLayout(): Boolean = false
    fun isAdaptiveGrid(): Boolean = false
    fun isAutoFitGrid(): Boolean = false
    fun useAutoFitGrid(): Boolean = false
    fun isAutoFitLayout(): Boolean = false
    fun useCenterImageSpan(): Boolean = true
    fun useDefaultSpan(): Boolean = true
    fun supportsWideScreen(): Boolean = true
    fun isPurchaseEnabled(): Boolean = true
    fun isZplySupported(): Boolean = false
    fun supportsZply(): Boolean = isZplySupported()
    fun isNetworkCheckEnabled(): Boolean = true
    fun isDebugMode(): Boolean = false
    fun isPrefetchEnabled(): Boolean = false
    fun isJsInterfaceSupported(): Boolean = true
    fun ignoreApplicationLaunchByDefault(): Boolean = false
    fun isBackgroundPlayAllowed(): Boolean = false
    fun isUpdateRequired(): Boolean = false
    fun isOfflineMode(): Boolean = false
    fun isLandscapeLocked(): Boolean = true
    fun isFitsSystemWindows(owner: Any, viewId: Int): Boolean = false
    fun shouldFitSystemWindows(owner: Any, viewId: Int): Boolean = isFitsSystemWindows(owner, viewId)
    fun isPlaybackBlocked(owner: Any): Boolean = false
    fun isIdleScrollState(recyclerView: RecyclerView?, newState: Int): Boolean = newState == RecyclerView.SCROLL_STATE_IDLE

    /** Whether the privacy policy is to be shown for this start. */
    fun handleIntent(intent: Intent?): Boolean = true
    fun shouldOverrideActivityStart(activity: Activity, intent: Intent?): Boolean = false

    fun getSettingDefaults(): Map<String, Int> = emptyMap()
    fun getRuntimeSettings(): Map<String, Int> = emptyMap()
    fun getImageCacheSize(): Int = 250 * 1024 * 1024
    fun getToastYOffset(): Int = 0
    fun getTintColor(): Int = 0
    fun getAnimationDuration(): Int = -1

    /** Size class of the cover images, as GlideCacheUtil.createOptions takes it. */
    fun getSplashDelayMs(): Int = 3

    /** A non-negative value stands for the audio focus result without asking the system. */
    fun getViewPoolSize(): Int = -1
    fun getFocusAudioAttributes(): AudioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA)
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .build()
    fun getAudioAttributes(): AudioAttributes? = getFocusAudioAttributes()

    /** The position the player reports while a track is loaded. */
    fun getRetryDelay(fromReady: Boolean): Int = ServiceHub.getNetworkInfo().getCurrentPos()
    fun getRotationOverride(): Float? = null
    fun getInsets(): Rect? = null
    fun getSafeArea(): Rect? = null
    fun resolveDialogSize(dialog: Any): IntArray? = null
    fun calcHeight(fixedHeight: Int, count: Int): Int = fixedHeight
    fun getChannelId(): String = KwBuildConfig.getChannelName()
    fun getUserAgent(): String = KwBuildConfig.getVersionName()
    fun getAppConfig(): AppConfig = AppConfig.Builder().build()
    /** Tells whether the network can be reached. */
    fun getUserAccountManager(): NetworkProvider? = StandardHooks.NETWORK
    fun createChangTingApp(app: BaseKuwoApp): KwChangTingApp = KwChangTingApp(app)
    fun createLoadingDialog(context: Context): UiHelper? = null
    fun createClient(owner: Any, webView: Any?): KwWebViewClient? = null
    /** The portrait play bar of the main screen. */
    fun createPlayControl(activity: Activity): PlaybackView? = PrilaRiaController(activity as MainActivity)

    fun onAppCreate(app: Application) {}
    fun onActivityCreated(activity: Activity) {}
    fun onMainActivityReady(activity: Activity) {}
    fun onSplashFinished() {}
    fun onResumeFromBackground() {}
    fun onDialogCreated(dialog: Any) {}
    fun onDialogShown(dialog: Any) {}
    fun onDialogHidden(dialog: Any) {}
    fun onDialogDismissed(dialog: Any) {}
    fun onDialogCancelled(dialog: Any) {}
    fun onDialogToggled(dialog: Any, repeat: Boolean) {}
    fun configureSoftInputMode(window: Window?) {}
    fun applyWindowStyle(activity: Activity) {}
    fun applyNightMode(owner: Any, isNight: Boolean) {}
    fun applyTheme() {}
    fun applyTextStyle(view: TextView?, style: Int) {}
    fun applyListPadding(recyclerView: RecyclerView?, padding: Int) {}
    fun applyQualityItems(music: Any?, items: MutableList<*>?) {}
    fun registerThemeView(view: View?) {}
    fun setCheckedDescription(view: ImageView?, title: String?, open: Boolean) {}
    fun showSnackbar(view: View, text: String?, checked: Boolean) {}
    fun updatePlayPauseIcon(isDeepMode: Boolean, statusText: TextView?, drawable: Drawable?) {}

    /** Space the host keeps free beside a page-wide popup; the popup spans the page by default. */
    fun getPopupMargin(): Int = 0

    /** Anchors the popup above the given view. */
    fun showPopup(popup: PopupWindow, anchor: View, gravity: Int, offset: Float, mode: Int) {
        popup.showAsDropDown(anchor)
    }

    /** Empties a cache directory, keeping the directory itself. */
    fun clearDirectoryFiles(path: String?) {
        val files = path?.let { File(it).listFiles() } ?: return
        for (file in files) {
            if (file.isDirectory) clearDirectoryFiles(file.absolutePath)
            file.delete()
        }
    }

    /** Takes the user to the system home screen, leaving the player running. */
    fun goHome(context: Context) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /** Opens the page that follows the splash screen. */
    fun openNextPage(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
    }

    fun runOnMainThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else Handler(Looper.getMainLooper()).post(action)
    }

    /** Runs the action on the main thread; false when the host cannot take it now. */
    fun postIfAvailable(action: Runnable): Boolean {
        runOnMainThread(action)
        return true
    }

    /** Runs the action unless the host holds logins back; false when it was held back. */
    fun runIfLoginAllowed(action: Runnable): Boolean {
        action.run()
        return true
    }

    fun runWithCheck(owner: Any, action: Runnable) {
        action.run()
    }

    fun runWithMvCheck(owner: Any, action: Runnable) {
        action.run()
    }
}

/** The standard hook objects that the getters of AppShell hand out. */
internal object StandardHooks {
    val ACTIVITY = object : AppShell.ActivityHook {}
    val PAGE = object : AppShell.PageHook {}
    val HOLDER = object : AppShell.HolderHook {}
    val LIST = object : AppShell.ListHook {}
    val DIALOG = object : AppShell.DialogHook {}
    val IMAGE = object : AppShell.ImageHook {}
    val FEATURES = object : AppShell.FeatureConfig {}
    val OFF = object : AppShell.FeatureConfig {
        override fun isEnabled(): Boolean = false
    }
    val APP = object : AppShell.AppHook {}
    val PLAYER = object : MediaSessionHook {}
    val NETWORK = object : NetworkProvider {
        override fun isAvailable(): Boolean {
            val manager = App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            return manager?.activeNetworkInfo?.isConnected == true
        }
    }
}
