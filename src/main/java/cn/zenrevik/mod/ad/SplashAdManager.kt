/*
 * Coordinates splash ad presenters as a fallback chain. cancel rebuilds the presenter list from
 * the enabled ad types, Tencent first and then Kw. setAdListener binds the view to every
 * presenter, start selects the first presenter and releases all of them, and show loads all of
 * them. State callbacks take effect only for the current presenter: Loaded shows it, Fail moves on
 * to the next one, and final states go to the show listener. The presenter list exists only after
 * cancel, so setAdListener, start and show do nothing before it. The timestamps yield the load and
 * display durations.
 */
package cn.zenrevik.mod.ad

import ad.presenter.AdViewPresenter
import ad.view.TipDataSource
import app.ad.presenter.TencentSplashAdPresenter
import app.adconfig.AdConfigManager
import app.log.LogManager
import app.userinfo.UserInfoHelper
import cn.zenrevik.mod.ad.ISplashAdMgr.OnSplashAdShowListener.State
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import model.SplashAdData
import splash2.SplashAdPresenter

object SplashAdMgr : ISplashAdMgr, IAdPresenter.OnStateChangeListener<TipDataSource>,
    AdViewPresenter.AdPresenterListener {
    private const val TAG = "SplashAdMgr"

    private var presenters: MutableList<AdViewPresenter<TipDataSource>> = mutableListOf()
    private var currentPresenter: AdViewPresenter<TipDataSource>? = null
    /**
     * -1 means no presenter is selected yet. start sets it to 0, and nextPresenter pre-increments
     * it.
     */
    private var presenterIndex = -1
    private var listener: ISplashAdMgr.OnSplashAdShowListener? = null
    private var audioFinishListener: ISplashAdMgr.OnAdDismissListener? = null

    private fun notifyCallback(data: SplashAdData?, state: State) {
        LogManager.info(TAG, "callback: $state")
        // finishTime is stamped on every reported outcome, so getTimeout measures from Loaded to
        // the last callback.
        finishTime = System.currentTimeMillis()
        listener?.onAdShown(data, state)
    }

    private fun nextPresenter(): AdViewPresenter<TipDataSource>? {
        // getOrNull returns null past the end of the list. For example, with two presenters, a
        // failure at index 1 moves to index 2, which gives null, and that leads to NoAd.
        currentPresenter =
            presenters.getOrNull(++presenterIndex)
        LogManager.info(TAG, "pull: $currentPresenter")
        return currentPresenter
    }

    private var startTime = 0L

    private var loadedTime = 0L

    private var finishTime = 0L

    /**
     * Clamped at zero. If Loaded never happened, loadedTime stays 0, so 0 minus a positive
     * startTime would be negative and becomes 0.
     */
    override fun getLoadTime(): Long = maxOf(loadedTime - startTime, 0)

    override fun getTimeout(): Long = maxOf(finishTime - loadedTime, 0)

    override fun cancel() {
        // Presenters from an earlier call are dropped from the list and replaced by the ones built
        // below.
        presenters = mutableListOf()
        val configManager = AdConfigManager
        //腾讯开屏
        if (configManager.isOpen(AdType.TencentSplash)) {
            TencentSplashAdPresenter().run {
                setStateListener(this@SplashAdMgr)
                setListener(this@SplashAdMgr)
                presenters.add(this)
            }
        }
        //开屏广告
        if (configManager.isOpen(AdType.KwSplash)) {
            SplashAdPresenter().run {
                setStateListener(this@SplashAdMgr)
                setListener(this@SplashAdMgr)
                presenters.add(this)
            }
        }
    }

    override fun show() {
        LogManager.info(
            TAG,
            "detachView source ${getSource()} initTime:${getLoadTime()} showTime:${getTimeout()}"
        )
        // Every presenter loads at once, but Loaded from a presenter that is not current is
        // ignored in onStateChanged.
        presenters.forEach {
            it.load()
        }
    }

    override fun onStateChanged(presenter: IAdPresenter<TipDataSource>, state: IAdPresenter.State) {
        LogManager.info(TAG, "onStateChanged $state presenter $presenter")
        // Events from presenters other than the current one are ignored, including those from a
        // presenter cleared by setMuted.
        if (presenter == currentPresenter) {
            val data = presenter.view?.data
            when (state) {
                IAdPresenter.State.Fail -> {
                    // On Fail, the next presenter is shown directly rather than loaded again, and
                    // the return skips the NoAd report. NoAd is reported only when the list is
                    // exhausted.
                    nextPresenter()?.also {
                        LogManager.info(TAG, "showAd next $it")
                        it.show()
                        return
                    }
                    notifyCallback(data, State.NoAd)
                }
                IAdPresenter.State.Loaded -> {
                    LogManager.info(TAG, "showAd $presenter")
                    // This timestamp starts the display window that getTimeout measures.
                    loadedTime = System.currentTimeMillis()
                    presenter.show()
                }
                IAdPresenter.State.Skip -> {
                    notifyCallback(data, State.Skip)
                }
                IAdPresenter.State.ForceStop, IAdPresenter.State.Success -> {
                    notifyCallback(data, State.Finish)
                }
                IAdPresenter.State.OpenAd -> {
                    notifyCallback(data, State.OpenAd)
                }
                else ->
                    Unit
            }
        }
    }

    override fun setAdListener(view: TipDataSource?) {
        LogManager.info(TAG, "attachView $view mPresenters: $presenters")
        if (view != null) {
            for (presenter in presenters) {
                presenter.bindView(view)
            }
        }
    }

    override fun setShowListener(listener: ISplashAdMgr.OnSplashAdShowListener?) {
        this.listener = listener
    }

    override fun onAdUpdated(presenter: AdViewPresenter<*>) {
        LogManager.info(TAG, "onAudioFinish $presenter")
        audioFinishListener?.onDismiss()
    }

    /**
     * Returns the string "null" when there is no current presenter.
     */
    override fun getSource(): String = currentPresenter?.type.toString()

    override fun isReady(): Boolean {
        LogManager.info(TAG, "isStop ${currentPresenter?.state}")
        val presenter = currentPresenter
        // Ready when no presenter is selected, or when the current one is still in Init or has
        // failed.
        return presenter == null || presenter.run {
            state == IAdPresenter.State.Init || state == IAdPresenter.State.Fail
        }
    }

    override fun setMuted(muted: Boolean) {
        // Clearing currentPresenter makes later events from the destroyed presenter no longer
        // match, and isReady then returns true.
        currentPresenter?.destroy()
        currentPresenter = null
    }

    override fun start() {
        //1. 判断是否能展示 2. 找到第一个 list
        if (!isSplashEnabled()) {
            LogManager.info(TAG, "广告未打开")
            return
        }
        startTime = System.currentTimeMillis()
        // The first presenter becomes current. Every presenter, including the first, is released
        // before show loads them.
        presenters.forEachIndexed { i, presenter ->
            if (i == 0) {
                presenterIndex = 0
                currentPresenter = presenter
            }
            presenter.release()
        }
        LogManager.info(TAG, "start $currentPresenter")
        // An empty list, because no type is enabled or cancel was never called, reports NoAd right
        // away.
        if (currentPresenter == null) {
            notifyCallback(null, State.NoAd)
        }
    }

    private fun isSplashEnabled(): Boolean {
        // Splash requires the TencentAudio type to be open and refreshVipInfo to return false.
        return isAudioAdEnabled() &&
                !UserInfoHelper.refreshVipInfo()
    }

    private fun isAudioAdEnabled(): Boolean {
        return AdConfigManager.isOpen(AdType.TencentAudio)
    }

}
