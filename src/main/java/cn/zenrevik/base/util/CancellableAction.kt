/*
 * Runs a suspend action on a shared main-thread scope and reports how it ended through a Callbacks
 * holder that the caller fills in after doAction returns. The SupervisorJob keeps one failing or
 * cancelled action from cancelling others launched on the scope, and each instance tracks only its
 * latest job, which cancel and isRunning refer to.
 */
package cn.zenrevik.base.util

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CancellableAction<T> {
    companion object {
        val scope = CoroutineScope(SupervisorJob()+Dispatchers.Main.immediate)
    }

    private var job: Job? = null

    private var result: Any? = null

    fun cancel() {
        job?.cancel()
        job = null
    }

    /**
     * Each call overwrites job without cancelling an earlier one, so cancel then stops only the
     * newest.
     */
    fun doAction(action: suspend () -> T?): Callbacks<T?> {
        val callbacks = Callbacks<T?>()
        job = scope.launch {
            var result: T? = null
            // The CancellationException branch must stay before the Exception branch because it is
            // an Exception too; swapped, a cancel would be reported with canceled false. An action
            // that throws reaches the finish callback with a null value and canceled false.
            try {

                    result = action()
                callbacks.successCallback?.invoke(result)
                this@CancellableAction.result?.apply {
                    callbacks.valueCallback?.invoke(result,this)
                }
                callbacks.finishCallback?.invoke(result, false)
            } catch (e: CancellationException) {
                // cleared before invoking so a cancelled action reports only once
                val callback = callbacks.finishCallback
                callbacks.finishCallback = null
                callback?.invoke(result, true)
            } catch (e: Exception) {
                val callback = callbacks.finishCallback
                callbacks.finishCallback = null
                callback?.invoke(result, false)
            }finally {
                // Clears job only if it still refers to this coroutine, so an older run ending
                // late does not drop the handle of a newer one started after cancel.
                if (job === coroutineContext[Job]) job = null
            }
        }

        return callbacks
    }

    fun start(action: suspend () -> T?): Callbacks<T?> = doAction(action)

    fun execute(action: suspend () -> T?): Callbacks<T?> = doAction(action)

    fun isRunning()=job?.isActive == true

    class Callbacks<T> {
        var valueCallback:((value:T?,result:Any)->Unit)?=null
            private set
        var finishCallback: ((value: T?, canceled: Boolean) -> Unit)? = null
        var successCallback: ((value:T?)->Unit)? = null

        /** Called once with the value, or with canceled set when the action was cancelled. */
        fun onFinish(callback: (value: T?, canceled: Boolean) -> Unit) {
            finishCallback = callback
        }

        fun onValue(callback: (value: T?, canceled: Boolean) -> Unit) = onFinish(callback)

        fun onResult(callback: (value: T?, canceled: Boolean) -> Unit) = onFinish(callback)
    }
}
