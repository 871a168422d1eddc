/*
 * Reads the device's connectivity into a NetworkState and passes changes to a ViewHostListener.
 * stop registers a receiver for connectivity broadcasts and then calls start, and each broadcast
 * calls start again. start reads on the IO dispatcher through getHandle and compares on the main
 * dispatcher with the cached networkInfo. The listener hears only about readings that differ from
 * the cache. release unregisters the receiver.
 */
package cn.zenrevik.base.util.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.log.LogManager
import app.view.NetworkState
import app.view.NetworkTypeResolver
import app.view.ViewHost
import app.view.ViewHostListener
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkStateImpl(
    private val context: Context?,
    val listener: ViewHostListener?
): ViewHost {

    /**
     * This holds the latest refresh. start cancels it before launching the next, so after a burst
     * of broadcasts only the last reading updates the cache.
     */
    private var job: Job? = null
    /**
     * A single lazy instance, so release unregisters the same object that stop registered.
     */
    private val receiver: NetworkBroadcastReceiver by lazy { NetworkBroadcastReceiver() }

    /**
     * The last state sent to the listener. It starts as a default NetworkState, so the first
     * refresh notifies only if the reading differs from that default.
     */
    private var networkInfo: NetworkState = NetworkState()

    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope, so later start calls can
     * still launch, and the handler logs the failure.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + UpdateExceptionHandler())

    override fun start() {
        job?.cancel()
        job = scope.launch {
            val new = withContext(Dispatchers.IO) { getHandle() }
            // Uses NetworkState equality; the write and the callback both happen on the main
            // dispatcher.
            if (new != networkInfo) {
                networkInfo = new
                listener?.onHandleAttached(networkInfo)
            }
        }
    }

    override fun getHandle(): NetworkState {
            var result: NetworkState = NetworkState()
            try {
                val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val activeNetworkInfo = connectivityManager?.activeNetworkInfo
                // A network that is active but not both connected and available leaves the
                // default, unavailable state.
                val availableNetworkInfo = activeNetworkInfo?.takeIf {
                    it.isConnected && it.isAvailable
                }
                if (availableNetworkInfo != null) {
                    result.setAvailable(true)
                    result.setAccessPointName(availableNetworkInfo.typeName)
                    when (availableNetworkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> {
                            result.switchToMobile()
                            NetworkTypeResolver.fillNetworkInfo(context, result)
                        }
                        ConnectivityManager.TYPE_WIFI -> {
                            result.switchToWifi()
                            result.setNetworkTypeId(5)
                            result.setNetworkTypeName("WIFI")
                        }
                        else -> {
                            result.setNetworkTypeId(0)
                            result.setNetworkTypeName("UNKNOW")
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable is swallowed, so fields set before the failure stay in the
                // returned state and the caller sees no exception.
                LogManager.info("NetworkStateUtil", " fetchNetworkInfoImmediate error " + e.message)
            }

            return result
        }

    override fun stop() {
        try {
            LogManager.info("NetworkStateUtil", " attach NetworkStateImpl")
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // With a null context nothing is registered, but start still runs and delivers a
            // default reading.
            context?.registerReceiver(receiver, filter)
            start()
        } catch (e: Exception) {
            LogManager.info("NetworkStateUtil", " attach error " + e.message)
        }
    }

    override fun release() {
        try {
            LogManager.info("NetworkStateUtil", " release NetworkStateImpl")
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged.
            context?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            LogManager.info("NetworkStateUtil", " release error " + e.message)
        }
    }

    private class UpdateExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogManager.info("NetworkStateUtil", " updateNetWorkInfo error " + exception.message)
        }
    }

    inner class NetworkBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // An inner class, so each connectivity broadcast can restart the outer refresh.
            start()
        }
    }

    companion object

}
