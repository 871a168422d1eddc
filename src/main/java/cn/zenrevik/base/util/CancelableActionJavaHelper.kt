/*
 * Adapts CancellableAction for Callable-based callers: doAction only builds a ResultAction, and
 * the callable runs on Dispatchers.IO once setOptCallback is called, with the callback getting the
 * value and a canceled flag when the run ends.
 */
package cn.zenrevik.base.util

import app.log.LogManager
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CancelableActionJavaHelper<T> {

    companion object

    fun doAction(callable: Callable<T?>):ResultAction<T?> {



        // Each returned object owns its own CancellableAction, so separate doAction results never
        // share running state.
        return object : ResultAction<T?>() {
            val action = CancellableAction<T?>()
            private var optCallback:((value:T?,canceled: Boolean)->Boolean)?=null
            override fun cancel() {
                LogManager.debug("CancelableActionJavaHelper","doAction->cancel")
                action.cancel()
            }

            override fun setOptCallback(callback: (value: T?, canceled: Boolean)->Boolean) {
                LogManager.debug("CancelableActionJavaHelper","doAction->setOpt")
                this.optCallback = callback
                // While a run is active nothing new starts, but optCallback has already been
                // replaced and the finish lambda reads that field, so the latest callback gets the
                // result; the Boolean it returns is ignored.
                CancellableAction.scope.launch {
                    if (!action.isRunning()){
                        LogManager.debug("CancelableActionJavaHelper","doAction->setOpt->do")
                        action.doAction {
                            withContext(Dispatchers.IO){
                                callable.call()
                            }

                        }.finishCallback = {value,canceled->
                            optCallback?.invoke(value,canceled)
                        }
                    }else{
                        LogManager.debug("CancelableActionJavaHelper","doAction->setOpt->isDoing-return")
                    }
                }
            }

        }
    }

    abstract class ResultAction<T> {
        abstract fun cancel()
        abstract fun setOptCallback(optCallback: (value:T?,canceled:Boolean)->Boolean)
    }
}
