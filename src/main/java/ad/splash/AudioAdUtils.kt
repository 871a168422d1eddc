/*
 * Connects the splash ad presenter to a single ad view listener and answers skip and playing
 * queries for audio ads. init must run first: it prepares the presenter and then binds the
 * listener. Once the presenter accepts ad data, the listener's consume starts the lyric jobs for
 * the ad music.
 */
package ad.splash

import ad.view.BaseNativeAdView
import app.log.LogManager
import app.player5.ServiceHub
import app.player5.ToastHelper
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import model.NativeAdData

object AudioAdUtils {

    private val adListener = object : BaseNativeAdView() {
        override fun setBusy(isBusy: Boolean) {
            // Only the non-busy state shows the can't-skip toast, and setting busy shows nothing.
            if (!isBusy) {
                ToastHelper.showToast("当前播放广告无法跳过")
            }
        }

        override fun notifyAdShown() {
            super.notifyAdShown()
            (getData() as NativeAdData?)?.let {
                MainActivity.getMainActivity()?.let{ ctx->
                    if (!it.coverUrl.isNullOrEmpty()) {
                        ctx.openAdWebUrl(it.coverUrl)
                    } else if (!it.title.isNullOrEmpty()) {
                        DialogUtils.showMessageDialog(ctx, it.title)
                    }
                }
            }
        }

        override fun consume(data: NativeAdData): Boolean {
            val handled = super.consume(data)
            if (handled) {
                // Both lyric sources run on the network pool for the presenter's ad music, and the
                // load result is reported as true without waiting for them.
                KwThreadPool.submit(KwThreadPool.JobType.NET,
                        AdLyricLoader(SplashAdHolder.instance.presenter.getAdMusic()))
                KwThreadPool.submit(KwThreadPool.JobType.NET,
                        TrialMusicLyricSource(SplashAdHolder.instance.presenter.getAdMusic()))
                notifyLoadResult(true)
            }
            return handled
        }
        override fun refresh() {
        }

    }

    fun canSkip(): Boolean {
        return SplashAdHolder.instance.presenter.isLoaded()
    }

    fun skipAd(): Boolean {
        val canSkip = canSkip()
        if (!canSkip) {
            ToastHelper.showToast("当前播放广告无法跳过")
        }
        return canSkip
    }

    fun init() {
        val isShowAd = true
        LogManager.info("AudioAdUtils", "init: isShowAd: $isShowAd")
        SplashAdHolder.instance.presenter.prepare()
        SplashAdHolder.instance.presenter.bindView(adListener)
    }

    fun isAdPlaying(): Boolean {
        // A null current music counts as not playing, since only musicType 2 gives true.
        val isAdPlaying = ServiceHub.getNetworkInfo().getCurrentMusic()?.musicType == 2
        LogManager.info("AudioAdUtils", "isAdPlaying: $isAdPlaying")
        return isAdPlaying
    }

    fun showAdTips() {
        adListener.notifyAdShown()
    }
}
