/*
 * Presents a splash ad: showLoadedAd checks the entity, fills missing duration, skip offset and
 * size, then either displays it in the current view or marks it Loaded. The SplashAdDisplay
 * reports the end of showing, which sets Success or Fail and notifies the listener given through
 * setListener.
 */
package splash2

import ad.presenter.AdViewPresenter
import ad.view.TipDataSource
import app.ad.splash.KwSplashAdEntity
import app.callback4.Callback
import cn.zenrevik.base.util.DeviceUtils2
import cn.zenrevik.mod.ad.SplashAdDisplay
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.mvp.presenter.BaseAdPresenter
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import app.log.LogManager
import range.MathUtils
import splash.SplashAdModel

class SplashAdPresenter : BaseAdPresenter<KwSplashAdEntity, TipDataSource>(), AdViewPresenter<TipDataSource> {
    private var listener4: AdViewPresenter.AdPresenterListener? = null

    private val splashAdDisplay = object : SplashAdDisplay() {
        override fun onShowFinish(success: Boolean) {
            LogManager.info("KuwoSplashAdPresenter", "onShowFinish $success")
            setState(if (success) IAdPresenter.State.Success else IAdPresenter.State.Fail)
            listener4?.onAdUpdated(this@SplashAdPresenter)
        }

        override fun isSkippable(): Boolean {
            // Depends on State ordering: skipping is allowed while the state compares below
            // Success.
            return state < IAdPresenter.State.Success
        }
    }

    private val cache: Callback<KwSplashAdEntity?> = SplashAdModel()

    override fun showLoadedAd(entity: KwSplashAdEntity) {
        LogManager.info("KuwoSplashAdPresenter", "handleRespEntity $entity")
        if (!entity.isValid) {
            LogManager.info("KuwoSplashAdPresenter", "entity.valid()")
            setState(IAdPresenter.State.Fail)
            return
        }
        // Defaults are written into the entity itself: a non-positive duration becomes 5 and a
        // non-positive skip offset 1.
        if (entity.splashDuration <= 0) {
            entity.splashDuration = 5
        }
        if (entity.splashSkipOffset <= 0) {
            entity.splashSkipOffset = 1
        }
        if (entity.splashWidth <= 0 || entity.splashHeight <= 0) {
            // Width and height both get the same picked screen side, so the fallback area is
            // square.
            val screenSize = MathUtils.pick(DeviceUtils2.screenLongSide, DeviceUtils2.screenShortSide)
            entity.splashWidth = screenSize
            entity.splashHeight = screenSize
        }
        if (isAdShown) {
            val view: TipDataSource? = getView()
            // With no view attached the ad is kept as Loaded instead of shown.
            if (view == null) {
                setState(IAdPresenter.State.Loaded)
            } else {
                setState(IAdPresenter.State.Showing)
                splashAdDisplay.display(entity, view)
            }
        } else {
            // When isAdShown is false the state is left unchanged.
            LogManager.info("KuwoSplashAdPresenter", "handleRespEntity mNeedShowAd false")
        }
    }

    override fun isLoaded(): Boolean {
        return splashAdDisplay.skipOffset <= 0
    }

    override fun getType(): AdType = AdType.KwSplash

    override fun setListener(listener: AdViewPresenter.AdPresenterListener?) {
        this.listener4 = listener
    }

    /**
     * Returns the same SplashAdModel instance on every call.
     */
    override fun createRequester(): Callback<KwSplashAdEntity?> = cache
}
