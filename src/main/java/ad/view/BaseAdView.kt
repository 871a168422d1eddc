/*
 * Base for ad views that hold one ad item of type D and tell two listener lists about it.
 * Load-result listeners hear success or failure through notifyLoadResult, while lifecycle
 * listeners get onStart from notifyAdShown and onStop from notifyAdClosed. Data arrives through
 * consume and is read back with getData.
 */
package ad.view

import ad.view.PlayDataSource.DataListener
import ad.view.PlayDataSource.DataResultListener
import app.log.LogManager
import model.ItemInfo

abstract class BaseAdView<D : ItemInfo> : PlayDataSource<D> {
    private var adData: D? = null

    private val lifecycleListeners = mutableListOf<DataListener>()
    private val loadListeners = mutableListOf<DataResultListener>()

    companion object {

    }

    /**
     * Adds rather than replaces, so several result listeners can be registered; a listener already
     * in the list is skipped.
     */
    override fun setResultListener(listener: DataResultListener) {
        if (!loadListeners.contains(listener))
            loadListeners.add(listener)
    }

    override fun addListener(listener: DataListener) {
        if (!lifecycleListeners.contains(listener))
            lifecycleListeners.add(listener)
    }

    /**
     * Each registered result listener is logged and then called with this view and the flag, in
     * the order they were added.
     */
    fun notifyLoadResult(success: Boolean) {
        loadListeners.forEach {
            LogManager.info("BaseAdView", "notifyAdLoadResult $it")
            it.onResult(this, success)
        }
    }

    open fun notifyAdShown() {
        lifecycleListeners.forEach { it.onStart(this) }
    }

    fun notifyAdClosed() {
        lifecycleListeners.forEach { it.onStop(this) }
    }

    override fun removeListener(listener: DataListener) {
        lifecycleListeners.remove(listener)
    }

    /**
     * Always accepts and replaces any earlier item; subclasses call this first and then check the
     * stored item.
     */
    override fun consume(data: D): Boolean {
        this.adData = data
        return true
    }

    override fun getData(): D? {
        return adData
    }
}
