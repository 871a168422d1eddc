/*
 * Tracks the device's network connection on API 24 and above and reports changes to a listener.
 * stop() registers a system network callback, and that callback's events call start(). start()
 * cancels any pending lookup, runs getHandle() on the IO dispatcher and, back on the main
 * dispatcher, passes the new NetworkState to the listener only when it differs from the one kept
 * in currentInfo. getHandle() classifies the active network from its capabilities. For one channel
 * it may switch for good to NetworkStateImpl. release() unregisters the same lazily created
 * callback instance.
 */
package cn.zenrevik.base.util.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import app.bus.MessageManager
import app.log.LogManager
import app.view.NetworkState
import app.view.NetworkTypeResolver
import app.view.ViewHost
import app.view.ViewHostListener
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.StringDecoder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both arguments may be null. With a null context, getHandle() returns a freshly constructed
 * NetworkState and neither registration nor unregistration reaches a ConnectivityManager.
 */
@RequiresApi(Build.VERSION_CODES.N)
class NetworkStateApi24Impl constructor(
        private val context: Context?,
        val listener: ViewHostListener?
) : ViewHost {

    /**
     * Last state delivered to the listener. It starts as a default NetworkState, so the first
     * lookup is reported only if it differs from that default.
     */
    private var currentInfo = NetworkState()
    /**
     * Once getHandle() sets this, nothing clears it, so every later lookup goes through the older
     * implementation.
     */
    private var fallbackImpl: NetworkStateImpl? = null

    /**
     * Lazy so that stop() and release() share one callback instance, because unregistering needs
     * the very object that was registered.
     */
    private val networkCallbackLazy = lazy {
        NetworkCallbackImpl()
    }

    companion object {

        private const val TAG = "NetworkStateUtil"

    }

    /**
     * Main.immediate runs the listener call on the main dispatcher without a redispatch when
     * start() is already called there. SupervisorJob keeps one failed lookup from cancelling the
     * scope, and the handler below logs the failure.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()
            + UpdateExceptionHandler(CoroutineExceptionHandler))

    /**
     * Installed under the CoroutineExceptionHandler key so the scope uses it for uncaught
     * failures. It logs only the message, and the failed lookup leaves currentInfo unchanged.
     */
    private class UpdateExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogManager.info(TAG, " updateNetWorkInfo error " + exception.message)
        }

    }

    /**
     * Callbacks only log, start a fresh lookup, or schedule one.
     */
    inner class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            LogManager.info(TAG, "onAvailable: 网络已链接")
            start()
        }

        /**
         * Instead of refreshing at once, this subscribes to message id 50 through MessageManager,
         * and the refresh runs when that subscriber is called.
         */
        override fun onLost(network: Network) {
            super.onLost(network)
            LogManager.info(TAG, "onLost: 网络已断开")
            MessageManager.getInstance().subscribeById(50, object : MessageManager.Subscriber() {
                override fun call() {
                    start()
                }
            })
        }

        /**
         * Only logs, so a link change alone does not trigger a lookup.
         */
        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            LogManager.info(TAG, "onLinkPropertiesChanged: " + StringDecoder.decodeString(linkProperties.toString()))
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            LogManager.info(TAG, "onCapabilitiesChanged networkCapabilities " + StringDecoder.decodeString(networkCapabilities.toString()))
            start()
        }
    }

    /**
     * The lookup currently in flight. A new start() replaces it.
     */
    private var fetchJob: Job?= null

    override fun start() {
        // Cancelling the previous job keeps an older, slower lookup from overwriting a newer one.
        // The IO work itself is not interrupted, but withContext throws on resuming in a cancelled
        // job, so its result is dropped.
        fetchJob?.cancel()
        fetchJob = scope.launch {
            val networkInfo = withContext(Dispatchers.IO) {
                getHandle()
            }
            // Compared with equals, so repeated callbacks for an unchanged network do not notify
            // the listener again.
            if (networkInfo != currentInfo) {
                currentInfo = networkInfo
                listener?.onHandleAttached(currentInfo)
            }
        }
    }

    override fun getHandle(): NetworkState {
        // Once a fallback was adopted, the capability check below is skipped entirely.
        if (fallbackImpl != null) {
            LogManager.info(TAG, " use old api...")
            return fallbackImpl!!.getHandle()
        }
        val result = NetworkState()
        try {
            // 新的判断 «
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // A null manager, no active network or no capabilities leave result as constructed,
            // and the fallback check below still runs.
            val innerNetworkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            LogManager.info(TAG, "innerNetworkCapabilities $innerNetworkCapabilities")
            // Only a network with the INTERNET capability is marked available. Validation is not
            // checked, so a connected network without working access still counts.
            innerNetworkCapabilities?.let {
                LogManager.info(TAG, "NetworkCapabilities Not check Validated")
                // 网络具备上网能力
                if (it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    // 表示可以访问外网
                    result.setAvailable(true)
                    // 判断网络类型
                    when {
                        // WI-FI
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            // Transports are checked in this order and the first match wins. For
                            // example, a network reporting both WIFI and CELLULAR becomes Wi-Fi
                            // with id 5.
                            result.run {
                                switchToWifi()
                                setNetworkTypeId(5)
                                setNetworkTypeName("WIFI")
                            }
                        }
                        // 移动网络
                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            // For cellular, no id or name is set here. Filling them is left to
                            // NetworkTypeResolver.fillNetworkInfo.
                            result.run {
                                switchToMobile()
                                NetworkTypeResolver.fillNetworkInfo(context, result)
                            }
                        }
                        // 以太网
                        it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                            // Only the Wi-Fi and cellular branches call a switch method. The
                            // others set just an id and a name.
                            result.run {
                                setNetworkTypeId(6)
                                setNetworkTypeName("ETHERNET")
                            }
                        }
                        // 蓝牙
                        it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                            result.run {
                                setNetworkTypeId(7)
                                setNetworkTypeName("BLUETOOTH")
                            }
                        }
                        // WiFi Aware
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> {
                            result.run {
                                setNetworkTypeId(8)
                                setNetworkTypeName("WIFIAWARE")
                            }
                        }
                        // 和硬件设备之间的通讯
                        it.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> {
                            result.run {
                                setNetworkTypeId(9)
                                setNetworkTypeName("LOWPAN")
                            }
                        }
                        else -> {
                            // Reached for an internet-capable network whose transport is none of
                            // those listed. It stays available with id 0.
                            result.run {
                                setNetworkTypeId(0)
                                setNetworkTypeName("UNKNOW")
                            }
                            LogManager.info(TAG, "innerNetworkCapabilities else")
                        }
                    }
                }
            }
            // 新的判断 »
            // 对官网渠道回退老的判断方式
            if (!result.isAvailable() && AppConfig.getChannelTag()?.contains("C_APK_guanwang")==true) {
                // Runs only when the capability check found no internet and the channel tag
                // contains the fixed marker. A null tag skips it.
                val impl = NetworkStateImpl(context, listener)
                val handle = impl.getHandle()
                LogManager.info(TAG, "官网渠道 再判断一次 ")
                // If the older implementation sees a connection, it is kept and its state
                // returned. All later lookups then use it.
                if (handle.isAvailable()) {
                    // 老的api可以判断
                    fallbackImpl = impl
                    LogManager.info(TAG, " 新api判断可能出了问题...")
                    return handle
                }
            }
        } catch (e: Throwable) {
            // Any error, including one from the fallback, is logged, and whatever result holds so
            // far is returned.
            LogManager.info(TAG, " fetchNetworkInfoImmediate error ${e.message}")
        }
        return result
    }

    override fun stop() {
        try {
            LogManager.info(TAG, " attach NetworkStateApi24Impl")
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // Transport types in one request match a network having any of them, while INTERNET is
            // required. The callback therefore covers internet-capable networks on these
            // transports.
            val networkRequestBuilder = NetworkRequest.Builder()
            //注册监听特定条件的网络状态
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    //WI-FI
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    //移动网络
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    //以太网
                    .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                    // 蓝牙
                    .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            // WiFi Aware
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // WiFi Aware是一种使设备能够在它们之间进行对等发现和通信的技术
                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            }
            // The Wi-Fi Aware and LoWPAN constants are added only on the API levels checked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // 和硬件设备之间的通讯
                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_LOWPAN)
            }
            // 监听网络状态，不设置超时时间，长期监听网络状态变化
            connectivityManager?.registerNetworkCallback(networkRequestBuilder.build(), getNetworkCallback())
        } catch (e: Exception) {
            LogManager.info(TAG, " attach error ${e.message}")
        }
    }

    /**
     * The first call creates the callback. release() before stop() still creates one, and
     * unregistering it throws, which the catch below logs.
     */
    private fun getNetworkCallback(): NetworkCallbackImpl {
        return networkCallbackLazy.value
    }

    override fun release() {
        try {
            LogManager.info(TAG, " release NetworkStateApi24Impl")
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // Must receive the same instance that stop() registered, which the lazy holder
            // guarantees.
            connectivityManager?.unregisterNetworkCallback(getNetworkCallback())
        } catch (e: Exception) {
            LogManager.info(TAG, " release error ${e.message}")
        }
    }
}
