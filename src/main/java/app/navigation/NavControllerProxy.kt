/*
 * Keeps the app's single NavController, builds its graph from the RouteTable routes, and turns
 * fragment classes into destination ids for navigating and popping. init must be called with the
 * NavHostFragment before anything else works; it installs the graph and a listener that records
 * the top destination's route entry and passes changes on to registered listeners. Navigating by
 * class picks the route entry closest to the current screen resolution, then navigates at once on
 * the main thread or defers through MessageManager when calls come quickly one after another. Uri
 * navigation waits until MainActivity is at least STARTED, parking the action in
 * NavHomeLifecycleListener otherwise.
 */
package app.navigation

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.NavHostFragment
import app.bus.MessageManager
import app.log.LogManager
import app.log.LogUtil
import app.model3.ConfigData
import app.model3.RouteTable
import app.playback3.ActivityTracker
import app.playback3.ResolutionUtils
import cn.zenrevik.base.uilib.kwnavigation.KwFragmentNavigator
import cn.zenrevik.base.util.ProcessUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.MainFragment
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment

object NavControllerProxy {

    /**
     * Set by init and cleared by reset; while it is null, every navigation, pop and navigateUp
     * call only logs or does nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private var navController: NavController? = null
    /**
     * The NavHostFragment's child manager; findFragment and getTopFragment read through it.
     */
    private var childFragmentManager: FragmentManager? = null
    /**
     * Route entry of the latest destination found in the route table; isTopFragment compares its
     * tag against class names, and reset does not clear it.
     */
    private var topDestinationInfo   //顶部fragment的页面信息
            : ConfigData? = null
    /**
     * Time of the previous navigateTo call; with navDelay it spaces out calls that arrive within
     * 100 ms of each other.
     */
    private var lastNavigateTime: Long = 0
    private var navDelay: Int = 0
    /**
     * Arguments of the latest destination change that matched a route entry.
     */
    private var pendingArgs: Bundle? = null
    /**
     * Receives destination changes only for destinations whose class is in the route table.
     */
    private val listeners: MutableList<NavController.OnDestinationChangedListener?> = ArrayList()

    // MainActivity 未启动时暂存导航操作，待其 resume 后执行
    private val lifecycleListener = NavHomeLifecycleListener()

    /**
     * Runs once, on first access to the object, so the listener is registered at most once per
     * process.
     */
    init {
        // 仅在主进程注册 Activity 生命周期监听
        if (ProcessUtils.isMainProcess(KwApp.getInstance())) {
            ActivityTracker.getInstance().addLifecycleListener(lifecycleListener)
        }
    }

    /**
     * Updated for every KwFragmentNavigator destination, even one missing from the route table.
     */
    private var currentDestination: KwFragmentNavigator.NavRequest? = null
    private val destinationListener =
        NavController.OnDestinationChangedListener { controller: NavController, destination: NavDestination, arguments: Bundle? ->
            onDestinationChanged2(controller, destination, arguments)
        }


    private fun onDestinationChanged2(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        LogUtil.logInfoMessage("NavControllerProxy", "new " + destination + " has " + listeners.size + " listeners")
        if (destination is KwFragmentNavigator.NavRequest) {
            val request = destination as KwFragmentNavigator.NavRequest
            currentDestination = request

            // A class missing from the route table leaves the top info and pending arguments
            // unchanged and is not passed to the listeners.
            navigationMap[request.className]?.let {
                topDestinationInfo = it
                LogManager.info("NavControllerProxy", "OnDestinationChanged topDestinationClassName: ${topDestinationInfo?.tag}")
                pendingArgs = arguments
                for (listener in listeners) {
                    listener?.onDestinationChanged(controller, destination, arguments)
                }
            }
        }
    }

    /**
     * 根据fragment类名，找到对应的id
     */
    private fun <T : BaseKuwoFragment> findDestinationInfo(clazz: Class<T>): ConfigData {
        // Returns an entry with code -1 when the class cannot be resolved; callers treat -1 as
        // "skip".
        val canonicalName = clazz.canonicalName
        if (canonicalName == null) {
            LogUtil.logError("NavControllerProxy", "findDestinationId canonicalName is null")
            return ConfigData().apply {
                // 取不到 code 防止崩溃
                code = -1
            }
        }
        var destinationInfo = navigationMap[canonicalName]
        if (destinationInfo == null) {
            LogUtil.logError("NavControllerProxy", "findDestinationId canonicalName = $canonicalName can not found in navigationMap")
            destinationInfo = ConfigData().apply {
                code = -1
            }
        }

        // 匹配页面最近的分辨率
        val currentResolution = ResolutionUtils.getCurrentResolutionType()
        // Candidates are all route entries with the same deep-link message that support the
        // current resolution, i.e. the same page in its other resolution layouts.
        val matchedDestinations = navigationMap.filterValues {
            it.message == destinationInfo.message && ResolutionUtils.isResolutionSupported(currentResolution,it.ids)
        }.toMutableMap()

        // Keeps the key with the smallest squared distance; ties keep the earlier key. Example:
        // distances 5 then 2 pick the second entry.
        val matchedResolution =
            matchedDestinations.keys.toList().reduceOrNull { acc, key ->
                if (ResolutionUtils.sumSquaredDistance(currentResolution,matchedDestinations[acc]?.ids) <= ResolutionUtils.sumSquaredDistance(currentResolution,matchedDestinations[key]?.ids)) acc else key
            }

       // When no candidate supports the current resolution, the entry found by class name (or the
       // -1 entry) is used as is.
       return matchedResolution?.let { matchedDestinations[it]!! } ?: destinationInfo
    }

    /**
     * 当前fragment是否为指定fragment类
     * @param fragmentClass fragment类
     */
    @JvmStatic
    fun <T : BaseKuwoFragment> isTopFragment(fragmentClass: Class<T>): Boolean {
        LogManager.info("NavControllerProxy", "isTopFragment topDestinationClassName: ${topDestinationInfo?.tag}, clazzName: ${fragmentClass.name}")
        // String?.equals gives false when there is no top destination yet.
        return topDestinationInfo?.tag.equals(fragmentClass.name)
    }

    /**
     * Builds a fresh graph on each call; every route entry becomes one destination whose id is its
     * code, with deep links for message and message/{params}.
     */
    private fun applyNavigationGraph(controller: NavController): NavController {
        val navigatorProvider: NavigatorProvider = controller.navigatorProvider
        val navGraph = NavGraph(NavGraphNavigator(navigatorProvider))
        val navigator =
            navigatorProvider.getNavigator(
                KwFragmentNavigator::class.java
            )

        navigationMap.forEach { (_, info) ->
            val destination: KwFragmentNavigator.NavRequest = navigator.createDestination().apply {
                id = info.code
                setClassName(info.tag)
                addDeepLink(info.message)
                addDeepLink(info.message + "/{params}")
                label = info.tag
            }
            navGraph.addDestination(destination)
            // Each enabled entry overwrites the start destination, so the last enabled one in map
            // order wins.
            if (info.enabled) {
                navGraph.setStartDestination(info.code)
            }
        }
        // Replaces any graph set earlier on this controller.
        controller.setGraph(navGraph, bundleOf())
        return controller
    }

    /**
     * 保证在界面至少处于启动状态时导航
     * MainActivity 未处于启动状态时，先切回 MainActivity，待其 resume 后再导航
     */
    private fun navWithLifecycle(action: Runnable) {
        // True only when MainActivity exists and is below STARTED; with no MainActivity the
        // comparison is null == false, which is false, so the action runs at once.
        val needToastForce = MainActivity.getMainActivity()?.lifecycle?.currentState?.isAtLeast(
            Lifecycle.State.STARTED) == false

        if (needToastForce) {
            LogManager.info("NavControllerProxy", "[navFragmentWithCorrectLifecycle] - nav2MainActivity then nav")
            // Only one action is held, so a second request before resume replaces the first.
            lifecycleListener.setPendingAction(action)
            ActivityTracker.getInstance().bringMainActivityToFront()
        } else {
            LogManager.info("NavControllerProxy", "[navFragmentWithCorrectLifecycle] - nav")
            action.run()
        }
    }

    @JvmStatic
    fun navigateToUri(uri: Uri) {
        try {
            // The catch covers only work done now; a parked action runs later, outside this try.
            navWithLifecycle { navigateUri(uri) }
        } catch (e: Exception) {
            LogUtil.logError("NavControllerProxy", "navigate() error: $e")
        }
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> navigateTo(clazz: Class<T>) {
        navigateTo(clazz, null, null)
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> navigateTo(clazz: Class<T>, args: Bundle?) {
        navigateTo(clazz, args, null)
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> navigateTo(
        clazz: Class<T>,
        args: Bundle? = null,
        navOptions: NavOptions? = null,
    ) {
        // Entries with code -1 are skipped and only logged.
        findDestinationInfo(clazz).takeIf {
            it.code != -1
        }?.run {

            // Calls within 100 ms of the previous one add 100 ms; any slower call resets the delay
            // to 0. Example: calls at 0, 50 and 120 ms give 0, 100 and 200; a call at 400 ms gives
            // 0.
            navDelay += if (((System.currentTimeMillis() - lastNavigateTime) <= 100)) 100 else -navDelay
            LogUtil.logInfoMessage("NavControllerProxy", "navigate to " + clazz.name + " mDelay = " + navDelay)

            // Default options: singleTop when locked is set, and when checked is set, pop back to
            // and including an existing copy of this destination.
            val navOptions1: NavOptions = if (null != navOptions) navOptions as NavOptions
                else{
                    with(NavOptions.Builder()) {
                        this.setLaunchSingleTop(this@run.locked)
                        if (this@run.checked) {
                            this.setPopUpTo(this@run.code, true)
                        }
                        this.build()
                    }
                }
            // Navigates directly only with no delay and on the main thread; otherwise the call is
            // handed to MessageManager with navDelay.
            if (navDelay == 0 && Looper.getMainLooper() == Looper.myLooper())
                navController?.navigate(code, args, navOptions1)
                    ?: LogUtil.logError("NavControllerProxy","navigate error because navController is null, please check onCreate method is call")
            else {
                MessageManager.getInstance()
                    .subscribeById(navDelay, object : MessageManager.Subscriber() {
                        override fun call() {
                            // Reads the controller when the deferred call runs, so a reset or init
                            // in between is seen.
                            getNavController()
                                ?.navigate(code, args, navOptions1)
                                ?: LogUtil.logError("NavControllerProxy","navigate error because navController is null, please check onCreate method is call")
                        }
                    })
            }
            // Stamped when the call is made, not when navigation runs, so spacing is measured
            // between calls.
            lastNavigateTime = System.currentTimeMillis()
        } ?: LogUtil.logError("NavControllerProxy", "navigate findDestinationId error")
    }

    @JvmStatic
    fun init(navHostFragment: NavHostFragment?) {
        navHostFragment?.navController?.let {
            applyNavigationGraph(it).also { controller ->
                controller.removeOnDestinationChangedListener(destinationListener)
                controller.addOnDestinationChangedListener(destinationListener)

                navController = controller
            }
         }
            ?: LogUtil.logError("NavControllerProxy", "init error because navHostFragment is null")

        // Assigned even when null, clearing any manager from an earlier init.
        childFragmentManager = navHostFragment?.childFragmentManager
    }

    @JvmStatic
    fun reset() {

        // Leaves the top destination info, delay state and any parked action in place.
        listeners.clear()
        navController = null
        childFragmentManager = null
    }

    /**
     * popUp 到不分辨率的相同页面
     */
    @JvmStatic
    fun <T : BaseKuwoFragment> popTo(fragmentClass: Class<T>, isInclusive: Boolean) {
        findDestinationInfo(fragmentClass).takeIf {
            it.code != -1
        }?.run{
            // No pop is done while MainFragment is on top.
            if (isTopFragment(MainFragment::class.java)) {
                LogManager.debug("NavControllerProxy", "top is MainFragment popBackStack return1")
                return@run
            }
            // Pops to the resolution-matched destination id; the Boolean result is ignored.
            navController?.popBackStack(code, isInclusive)
        }
    }

    /**
     * pop
     */
    @JvmStatic
    fun popBackStack(): Boolean {
        LogManager.debug("NavControllerProxy", "popBackStack backQueueSize:" + (navController?.backStack?.size ?: -1))
        // Returns false without popping while MainFragment is on top, and also when there is no
        // controller.
        if (isTopFragment(MainFragment::class.java)) {
            LogManager.debug("NavControllerProxy", "top is MainFragment popBackStack return2")
            return false
        }
        return navController?.popBackStack() ?:false
    }

    @JvmStatic
    fun getNavController(): NavController? {
        return navController
    }

    @JvmStatic
    @SuppressLint("un_safe_cast_issue")
    fun <T : BaseKuwoFragment> findFragment(fragmentClass: Class<T>): T? {
        val fragmentManager = getFragmentManager()
        // The tag is the class name after its first dot, e.g. "a.b.C" gives "b.C", so fragments
        // must have been added under that tag.
        val fragment = fragmentManager?.findFragmentByTag(
            fragmentClass.name.substring(
                fragmentClass.name.indexOf(".") + 1
            )
        )
        // Only BaseKuwoFragment is checked; the cast to T is unchecked, so the tag must belong to
        // a fragment of the requested class.
        if (fragment is BaseKuwoFragment) {
            @Suppress("UNCHECKED_CAST")
            return fragment as T
        }
        return null
    }

    @JvmStatic
    fun getFragmentManager(): FragmentManager? {
        return childFragmentManager
    }

    /**
     * Read again from RouteTable on each access; keys are fragment class names matched against
     * canonical names and destination class names.
     */
    private val navigationMap: Map<String, ConfigData>
        get() {
            val res = RouteTable.getRoutes()
            return res
        }

    @JvmStatic
    fun getTopDestination(): ConfigData? {
        return topDestinationInfo
    }

    @JvmStatic
    fun getTopFragment(): Fragment? {
        // Returns null when there is no fragment manager or the fragment list is empty.
        return childFragmentManager?.fragments?.lastOrNull()
    }


    /**
     * 按 Uri 导航
     */
    private fun navigateUri(uri: Uri) {
        // Matches against the message and message/{params} deep links added in
        // applyNavigationGraph.
        navController?.navigate(uri)
    }

    @JvmStatic
    fun navigateUp(): Boolean {
        return navController?.navigateUp() ?: false
    }
}
