/*
 * Plays an audio splash ad. When the base presenter reports the ad as shown, getStateFor builds a
 * fresh TencentAudioAdPlayer for the entity, starts it and renders the entity through an anonymous
 * SplashAdDisplay on the attached view. Player callbacks go through companion helpers. These log,
 * forward start, completion and progress events to the TencentReporter, and release the player on
 * completion or error. The display's finish callback writes the shared state, and that state
 * decides whether the ad may still be skipped. notifyAdResult tears the player down on skip or
 * open, and mPlayer holds the single live player between these calls.
 */
package app.ad.presenter

import ad.presenter.AdViewPresenter
import ad.view.TipDataSource
import app.ad2.BelreTorEntity
import app.adcache.AdMediaCache
import app.adconfig.Playback
import app.adconfig.Validator
import app.log.LogManager
import app.tencent.AdDataLoader
import app.tencent.DefaultAdModel
import cn.zenrevik.mod.ad.SplashAdDisplay
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import cn.zenrevik.mod.ad.tencent.log.reporter.IBelreTorReporter
import cn.zenrevik.mod.ad.tencent.log.reporter.TencentReporter
import cn.zenrevik.mod.ad.tencent.player.TencentAudioAdPlayer

class TencentSplashAdPresenter : BaseBelreTorPresenter<TipDataSource>(),
    AdViewPresenter<TipDataSource> {

    /**
     * Each helper takes the presenter explicitly and is called from a listener lambda set in
     * createPlayer, bound to the entity that player was built for.
     */
    companion object {
        private fun onPrepared(
            tencentSplashAdPresenter: TencentSplashAdPresenter,
            belreTorEntity: BelreTorEntity,
            player: Playback<*>?
        ) {
            LogManager.info(
                "TencentSplashAdPresenter",
                "onPrepared player:$player"
            )
            tencentSplashAdPresenter.reporter.reportAudioAdEvent(
                IBelreTorReporter.AudioAdEvent.Start,
                belreTorEntity
            )
        }

        private fun onComplete(
            tencentSplashAdPresenter: TencentSplashAdPresenter,
            belreTorEntity: BelreTorEntity,
            player: Playback<*>?
        ) {
            LogManager.info(
                "TencentSplashAdPresenter",
                "onComplete player:$player"
            )
            tencentSplashAdPresenter.reporter.reportAudioAdEvent(
                IBelreTorReporter.AudioAdEvent.Complete,
                belreTorEntity
            )
            // The view listener hears of the change before the finished player is released;
            // nothing is sent if setListener was never called or was given null.
            tencentSplashAdPresenter.listener2?.onAdUpdated(tencentSplashAdPresenter)
            if (player != null) {
                player.release()
            }
        }

        private fun onPlayError(player: Playback<*>?, what: Int, extra: Int) {
            LogManager.info(
                "TencentSplashAdPresenter",
                "onPlayError player:$player,what:$what,extra:$extra"
            )
            if (null != player) {
                player.release()
            }
        }

        /**
         * Only forwards the position cur out of total to reportProgress for the entity;
         * createPlayer wires it as the progress listener.
         */
        private fun reportPlayError(
            tencentSplashAdPresenter: TencentSplashAdPresenter,
            belreTorEntity: BelreTorEntity,
            player: Playback<*>?,
            cur: Int,
            total: Int
        ) {
            tencentSplashAdPresenter.reporter.reportProgress(cur, total, belreTorEntity)
        }
    }

    override fun getType(): AdType {
        return AdType.TencentSplash
    }

    private val dataSource: AdDataLoader = DefaultAdModel()

    override fun createRequester(): AdDataLoader {
        return dataSource
    }

    /**
     * Read through a getter, so playerPool is resolved at access time even though it is declared
     * further down.
     */
    override val cache: Validator<BelreTorEntity>
        get() = playerPool

    override val reporter: IBelreTorReporter = TencentReporter()

    override fun isLoaded(): Boolean {
        return display.skipOffset <= 0
    }

    /**
     * Outcomes: not shown gives Loaded without touching a player; shown with a non-zero play code
     * reports PLAYER_ERROR and gives Fail; shown with a view renders and gives Showing; shown with
     * no view gives Loaded while the new player has already been started.
     */
    override fun getStateFor(data: BelreTorEntity): IAdPresenter.State {
        if (isAdShown) {
            // Releases the player from an earlier call before its reference is overwritten and
            // lost.
            mPlayer?.release()

            mPlayer = createPlayer(data)

            mPlayer?.run {
                val code = play(data)

                LogManager.info("TencentSplashAdPresenter", "play code $code $data")

                if (code != 0) {
                    reporter.reportError(
                        adUrl,
                        IBelreTorReporter.ShowError.PLAYER_ERROR
                    )
                    return IAdPresenter.State.Fail
                }
            }

            view?.run {
                display.display(data, this)
                return IAdPresenter.State.Showing
            }
        }

        return IAdPresenter.State.Loaded
    }

    override fun notifyAdResult(state: IAdPresenter.State) {
        super.notifyAdResult(state)
        // Only skip and open-ad results stop the player here; other states leave mPlayer
        // untouched.
        if (state == IAdPresenter.State.Skip
            || state == IAdPresenter.State.OpenAd
        ) {
            mPlayer?.run {
                stop()
                release()
                mPlayer = null
                LogManager.info("TencentSplashAdPresenter", "mPlayer release")
            }
        }
    }

    /**
     * The listeners capture listItem so events are reported against the entity being played; the
     * error path needs no entity because it only logs and releases.
     */
    private fun createPlayer(listItem: BelreTorEntity): Playback<BelreTorEntity> {
        val player = TencentAudioAdPlayer()
        player.setPreparedListener {
            onPrepared(this, listItem, it)
        }
        player.setCompletionListener {
            onComplete(this, listItem, it)
        }
        player.setErrorListener { adPlayer, what, extra ->
            onPlayError(adPlayer, what, extra)
        }
        player.setProgressListener { adPlayer, cur, total ->
            reportPlayError(this, listItem, adPlayer, cur, total)
        }
        return player
    }

    private val playerPool: Validator<BelreTorEntity> = AdMediaCache()


    /**
     * A finish result of true maps the presenter's state to Success, and false maps it to Fail.
     */
    private val display = object : SplashAdDisplay() {
        override fun onShowFinish(z: Boolean) {
            LogManager.info("TencentSplashAdPresenter", "onShowFinish $z")
            state = if (z) {
                IAdPresenter.State.Success
            } else {
                IAdPresenter.State.Fail
            }
        }

        // Skippable only while state compares below Success, so Success set in onShowFinish ends
        // skipping.
        override fun isSkippable(): Boolean {
            return state < IAdPresenter.State.Success
        }
    }
    /**
     * Replaced in getStateFor and cleared in notifyAdResult on skip or open.
     */
    private var mPlayer: Playback<BelreTorEntity>? = null

    private var listener2: AdViewPresenter.AdPresenterListener? = null
    override fun setListener(listener: AdViewPresenter.AdPresenterListener?) {
        listener2 = listener
    }
}
