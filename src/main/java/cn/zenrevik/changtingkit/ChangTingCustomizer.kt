/*
 * Connects this module to the SDK. getSdkResult hands out the shared ChangTingStrategy only for
 * state 5 and returns null otherwise. onContinuePlay runs a ContinuePlayTask at once, and for
 * state 4 that task checks the ServiceLocator config. Until the config reports completion, the
 * task re-posts itself through MessageManager every 300 ms; after that it calls continuePlay and
 * logs the status. Other states do nothing.
 */
package cn.zenrevik.changtingkit

import app.bus.MessageManager
import app.log.LogManager
import meta.marker.RetainedMarker
import provider.DownloadStrategyProvider
import app.sdk.SdkCustomizer
import service.ServiceLocator

@RetainedMarker
class ChangTingCustomizer : SdkCustomizer {
    override fun onContinuePlay(state: Int){
        LogManager.debug("ChangTingCustomizer", "onMainServiceContinuePlay")
        ChangTingCustomizer.ContinuePlayTask(state).call()
    }

    override fun getSdkResult(state: Int): DownloadStrategyProvider? {
        // only state 5 is served by this module's strategy
        if (state != 5) {
            return null
        }
        return ChangTingStrategy.getStrategy()
    }

    /**
     * The same instance is subscribed again on each retry, so polling has no limit and stops only
     * when isCompleted becomes true.
     */
    class ContinuePlayTask(private val state: Int) : MessageManager.Subscriber() {
        override fun call() {
            if (4 == this.state) {
                val c = ServiceLocator.getConfig()
                if (!c.isCompleted) {
                    // not initialized yet: run this task again after 300 ms
                    MessageManager.getInstance().subscribeById(300, this)
                    LogManager.info(
                        "ChangTingCustomizer",
                        "ct contiuePlay init=false, 300ms after try to play"
                    )
                } else {
                    LogManager.info("ChangTingCustomizer", "ct contiuePlay status: " + c.continuePlay())
                }
            }
        }
    }

    companion object
}
