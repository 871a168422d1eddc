/*
 * Picks the first item in a downloaded ad bundle that is ready to show, and reports why each item
 * before it was rejected. onResult sends the request result to the reporter and records the bundle
 * path as adUrl before the base class handles the result. showLoadedAd checks each item in turn
 * against time, cache and frequency rules, and the subclass's getStateFor then sets the state of
 * any item that passes. The entity that reaches Success or Showing is kept in currentEntity, so
 * later Skip or OpenAd results in notifyAdResult are reported against it. Subclasses supply
 * reporter, cache and getStateFor.
 */
package app.ad.presenter

import ad.view.PlayDataSource
import app.ad2.BelreTorEntity
import app.adconfig.AdConfigManager
import app.adconfig.Validator
import app.bean.GenericResult
import app.download7.DownloadBundle
import app.log.LogManager
import cn.zenrevik.mod.ad.base.mvp.presenter.BaseAdPresenter
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import cn.zenrevik.mod.ad.tencent.log.reporter.IBelreTorReporter
import model.ItemInfo

abstract class BaseBelreTorPresenter<V : PlayDataSource<out ItemInfo>> : BaseAdPresenter<DownloadBundle<BelreTorEntity>, V>() {
    /**
     * Backing store for the overridden data property; showLoadedAd writes it through this.data.
     */
    private var data2: DownloadBundle<BelreTorEntity>? = null

    /**
     * Set only when an item reaches Success or Showing. A later pass that finds nothing ready does
     * not clear it.
     */
    private var currentEntity: BelreTorEntity? = null
    /**
     * Path of the most recent bundle from onResult. It is sent with every show error and by
     * subclasses with image errors.
     */
    var adUrl: String? = null
        private set

    private fun reportShowError(error: IBelreTorReporter.ShowError) {
        LogManager.info("BaseBelreTorPresenter", "reportShowAdError $error Url: $adUrl")
        reporter.reportError(adUrl, error)
    }

    override fun showLoadedAd(data: DownloadBundle<BelreTorEntity>) {
        LogManager.info("BaseBelreTorPresenter", "handleRespEntity: $data")
        this.data = data
        val serverTime = data.timeMillis
        val adType = data.type
        val list = data.items
        if (list == null || list.isEmpty()) {
            return
        }
        val systemTime = System.currentTimeMillis()
        // Uses the later of the server clock and the device clock. For example, server time 1000
        // and device time 900 give now = 1000, so a device clock that runs behind cannot pass an
        // item whose expiry is 950.
        val now = if (serverTime > systemTime) serverTime else systemTime

        // Checks run in a fixed order: tracking urls, expiry, start time, cache, frequency. The
        // first check that fails reports one error and skips to the next item.
        for (entity in list) {
            if (entity == null) {
                continue
            }
            if (!entity.hasTrackingUrls()) {
                LogManager.warn("BaseBelreTorPresenter", "adEntity: ${entity.title2} \u6ca1\u6709\u8d44\u6e90")
                reportShowError(IBelreTorReporter.ShowError.NO_AD)
                continue
            }
            if (entity.expires < now) {
                LogManager.info("BaseBelreTorPresenter", "adEntity: ${entity.title2} \u5e7f\u544a\u8fc7\u671f")
                reportShowError(IBelreTorReporter.ShowError.EXPIRED)
                continue
            }
            // Runs for every unexpired item that has tracking urls, including items whose
            // effective time is still ahead, before the later checks can reject them.
            cache.apply(entity)
            if (entity.effective > now) {
                LogManager.warn("BaseBelreTorPresenter", "adEntity: ${entity.title2} \u8fd8\u6ca1\u5f00\u59cb")
                reportShowError(IBelreTorReporter.ShowError.NOT_START)
                continue
            }
            if (!cache.isValid(entity)) {
                LogManager.warn("BaseBelreTorPresenter", "adEntity: ${entity.title2} \u8fd8\u6ca1\u7f13\u5b58")
                reportShowError(IBelreTorReporter.ShowError.NOT_CACHE)
                continue
            }
            // The arguments are the presenter type, the bundle type and now, which are the same
            // for every item in the loop.
            if (!AdConfigManager.isFrequencyAllowed(type, adType, now)) {
                LogManager.warn("BaseBelreTorPresenter", "adEntity: ${entity.title2} \u592a\u9891\u7e41\u4e86")
                reportShowError(IBelreTorReporter.ShowError.FREQUENCY)
                continue
            }
            // Any state other than Success or Showing stays assigned while the loop moves to the
            // next item. If no later item qualifies, it is overwritten with Fail.
            state = getStateFor(entity)
            when (state) {
                IAdPresenter.State.Success, IAdPresenter.State.Showing -> {
                    currentEntity = entity
                    // Frequency is updated with the server time, not now, and only when the ad is
                    // already shown. Otherwise the entity is only remembered.
                    if (isAdShown) {
                        LogManager.info("BaseBelreTorPresenter", "handleAd update serverTime $serverTime")
                        AdConfigManager.updateFrequency(type, serverTime)
                    } else {
                        LogManager.info("BaseBelreTorPresenter", "\u4e0d\u9700\u8981\u663e\u793a\uff0c\u7b49\u5f85\u8c03\u7528showAd")
                    }
                    return
                }
                else -> {}
            }
        }
        LogManager.info("BaseBelreTorPresenter", "after handleRespEntity no ready ad")
        // Reached only after a non-empty list yields no Success or Showing item. A null or empty
        // list returns earlier and leaves state unchanged.
        state = IAdPresenter.State.Fail
    }

    override fun notifyAdResult(state: IAdPresenter.State) {
        super.notifyAdResult(state)
        // Only Skip and OpenAd produce an image event. Nothing is reported when there is no
        // currentEntity.
        val event = when (state) {
            IAdPresenter.State.Skip -> IBelreTorReporter.ImageAdEvent.Skip
            IAdPresenter.State.OpenAd -> IBelreTorReporter.ImageAdEvent.Click
            else -> null
        }
        if (event != null) {
            currentEntity?.let {
                reporter.reportImageAdEvent(event, it)
            }
        }
    }

    internal abstract val reporter: IBelreTorReporter

    override var data: DownloadBundle<BelreTorEntity>?
        get() = data2
        set(data) { data2 = data }

    override fun onResult(result: GenericResult<DownloadBundle<BelreTorEntity>?>) {
        // The cast only changes the declared nullability so the reporter accepts the result;
        // result.data can still be null below.
        @Suppress("UNCHECKED_CAST")
        reporter.reportRequestError(result as GenericResult<DownloadBundle<BelreTorEntity>>)
        val bundle = result.data
        // Becomes null when the result carries no bundle.
        adUrl = bundle?.path
        super.onResult(result)
    }

    abstract fun getStateFor(entity: BelreTorEntity): IAdPresenter.State
    abstract val cache: Validator<BelreTorEntity>

    companion object
}
