/*
 * Plays an audio ad as a track between songs and reports its playback and image events. prepare
 * registers playObserver on a message channel and asks for the ad config. Each time a non-ad song
 * starts, requestAd sends the recent songs plus the new one to the shared MusicAdSource. The base
 * class checks the loaded items, getStateFor stores each one that passes, and addListener later
 * turns that entity into an AudioAdMusic and hands it to the play proxy. The status field tracks
 * the ad's play phase and drives isAdPlaying, isLoaded and the reset in setStatus(-1).
 */
package app.ad.presenter

import ad.splash.SplashAdPresenter
import ad.view.ListDataSource
import ad.view.PlayDataSource
import app.adcache.AdMediaCache
import app.ad2.BelreTorEntity
import app.adconfig.AdConfigManager
import app.adconfig.Validator
import app.adconfig2.AdConfigManager.INSTANCE as AudioAdRequestManager
import app.bus.MessageId
import app.bus.MessageManager
import app.event.EmptyKaraokeListener
import app.log.LogManager
import app.player5.ServiceHub
import app.tencent.MusicAdModel
import app.tencent.MusicAdSource
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.AudioAdMusic
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import cn.zenrevik.mod.ad.tencent.log.reporter.IBelreTorReporter
import cn.zenrevik.mod.ad.tencent.log.reporter.TencentAudioAdReporter
import cn.zenrevik.service.MainService
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.service.PlayProxy
import java.util.LinkedList
import java.util.Queue

object TencentAudioAdMgr : BaseBelreTorPresenter<ListDataSource>(), SplashAdPresenter {
    /**
     * Last ad track built by playAd. getAdMusic returns it, and nothing here clears it after the
     * ad ends.
     */
    private var audioAdMusic: AudioAdMusic? = null
    private val audioAdSource = MusicAdModel()
    /**
     * Entity that the audio events are reported against. getStateFor sets it, and playObserver
     * clears it when a loading change occurs during an ad track.
     */
    private var currentEntity2: BelreTorEntity? = null
    /**
     * Starts at -1. playAd sets 0 before asking the proxy to play, and onMusicRemoved sets 1 for
     * an ad track. Completion, play errors, stop and an unready entity return it to -1.
     * isAdPlaying treats 0, 1 and 2 as playing.
     */
    private var status = -1
    /**
     * Recent songs of music type 0, trimmed by enqueueMusic. A copy is sent with each ad request.
     */
    private val pendingMusic: Queue<Music> = LinkedList()
    /**
     * Supplies the local path and the readiness check for playback. The base class's cache checks
     * use the separate entityCache instance.
     */
    private val audioCache: Validator<BelreTorEntity> = AdMediaCache()
    private val playObserver = object : EmptyKaraokeListener() {
        // True when the current track has music type 2, the type createAdMusic gives ad tracks. It
        // is reset after a loading change or a play error.
        private var isAdMusic = false
        // Any loading change during an ad track counts as completion: it reports Complete, sets
        // status to -1 and drops currentEntity2.
        override fun onLoadingChanged(loading: Boolean) {
            super.onLoadingChanged(loading)
            LogManager.info("TencentAudioAdMgr",
                "IPlayControlObserver_PlayStop: " + isAdMusic + " curAudioAdEntity:" + TencentAudioAdMgr.currentEntity2)
            if (isAdMusic) {
                val entity = TencentAudioAdMgr.currentEntity2
                entity?.let {
                    TencentAudioAdMgr.reporter.reportAudioAdEvent(IBelreTorReporter.AudioAdEvent.Complete, it)
                }
                TencentAudioAdMgr.setStatus(-1)
                TencentAudioAdMgr.currentEntity2 = null
            }
            isAdMusic = false
        }

        override fun onMusicChanged(music: Music) {
            super.onMusicChanged(music)
            // Only non-ad songs start a new request, so playing the ad track does not request
            // another ad.
            isAdMusic = music.getMusicType() == 2
            if (!isAdMusic) {
                TencentAudioAdMgr.requestAd(music)
            }
            LogManager.info("TencentAudioAdMgr",
                "IPlayControlObserver_Play music: " + music.rid + "-" + music.name + " isAdMusic: " + isAdMusic)
        }

        override fun onMusicRemoved(music: Music) {
            super.onMusicRemoved(music)
            // An ad track moves status to 1 and reports Start. Any other track goes into the song
            // history.
            isAdMusic = music.getMusicType() == 2
            LogManager.info("TencentAudioAdMgr",
                "IPlayControlObserver_RealPlay music: " + music.rid + "-" + music.name + " isAdMusic: " + isAdMusic)
            if (isAdMusic) {
                TencentAudioAdMgr.setStatus(1)
                val entity = TencentAudioAdMgr.currentEntity2
                entity?.let {
                    TencentAudioAdMgr.reporter.reportAudioAdEvent(IBelreTorReporter.AudioAdEvent.Start, it)
                }
            } else {
                TencentAudioAdMgr.enqueueMusic(music)
            }
        }

        override fun onPositionChanged(currentProgress: Int, duration: Int) {
            super.onPositionChanged(currentProgress, duration)
            if (isAdMusic) {
                val entity = TencentAudioAdMgr.currentEntity2
                entity?.let {
                    // The total is the entity duration times 1000; for example, 15 becomes 15000.
                    // isLoaded compares currentPos against the same scale.
                    TencentAudioAdMgr.reporter
                        .reportProgress(currentProgress, it.duration * 1000, it)
                }
            }
        }

        override fun onPlayError(error: PlayDelegate.ErrorCode) {
            super.onPlayError(error)
            LogManager.info("TencentAudioAdMgr", "IPlayControlObserver_PlayFailed: " + isAdMusic)
            // An error during an ad track is reported to the entity's play error url and resets
            // status to -1. Errors on songs are only logged.
            if (isAdMusic) {
                val entity = TencentAudioAdMgr.currentEntity2
                entity?.let {
                    TencentAudioAdMgr.reporter
                    .reportError(it.playErrorReportUrl, error)
                }
                TencentAudioAdMgr.setStatus(-1)
            }
            isAdMusic = false
        }
    }

    private val entityCache = AdMediaCache()

    /**
     * Reports an image Click whenever the bound view fires onStart while holding a BelreTorEntity.
     */
    private val imageClickListener: PlayDataSource.DataListener = object : PlayDataSource.DataListener {
        override fun onStart(view: PlayDataSource<*>) {
            val data = view.data
            if (data is BelreTorEntity) {
                TencentAudioAdMgr.reporter.reportImageAdEvent(IBelreTorReporter.ImageAdEvent.Click, data)
            }
        }

        override fun onStop(view: PlayDataSource<*>) {}
    }

    /**
     * A failed image load is reported against adUrl. A successful load is reported as a View event
     * for the entity.
     */
    private val imageLoadListener: PlayDataSource.DataResultListener = object : PlayDataSource.DataResultListener {
        override fun onResult(view: PlayDataSource<*>, succeeded: Boolean) {
            LogManager.info("TencentAudioAdMgr", "onImageLoaded success:$succeeded")
            if (!succeeded) {
                TencentAudioAdMgr.reporter
                    .reportError(TencentAudioAdMgr.adUrl, IBelreTorReporter.ShowError.IMAGE_DOWNLOAD_FAIL)
            } else {
                val data = view.data
                LogManager.info("TencentAudioAdMgr", "onImageLoaded entity:$data")
                if (data is BelreTorEntity) {
                    TencentAudioAdMgr.reporter
                        .reportImageAdEvent(IBelreTorReporter.ImageAdEvent.View, data)
                }
            }
        }
    }

    private val audioAdReporter = TencentAudioAdReporter()

    /**
     * Sets rid to -1 and music type 2, which playObserver and enqueueMusic use to tell ads from
     * songs. The local path comes from audioCache.
     */
    private fun createAdMusic(entity: BelreTorEntity): AudioAdMusic {
        val music = AudioAdMusic(entity)
        music.rid = -1L
        music.setMusicType(2)
        music.name = entity.title2
        music.artist = entity.advertiser
        music.album = entity.description
        music.localPath = audioCache.describe(entity)
        music.source = entity.adType?.name
        return music
    }

    private fun playAd(entity: BelreTorEntity, callback: SplashAdPresenter.MusicCallback?): Boolean {
        val music = createAdMusic(entity)
        audioAdMusic = music
        var ret = false
        if (music != null) {
            // Status 0 is set before onMusicReady and the play request, so isAdPlaying is already
            // true inside the callback.
            setStatus(0)
            callback?.onMusicReady(music)
            val code = MainService.getPlayProxy().play(music, false, 0)
            ret = code == PlayProxy.ErrorCode.SUCCESS
            LogManager.error("TencentAudioAdMgr", "playAd code: $code ret: $ret")
            // The view consumes the entity only when the proxy returns SUCCESS. Any other code
            // puts status back to -1.
            if (ret) {
                val view = view
                view?.consume(entity)
                LogManager.error("TencentAudioAdMgr",
                    "audioAdView.show curAudioAdEntity: $currentEntity2")
            } else {
                setStatus(-1)
            }
        }
        return ret
    }

    // Keeps only the most recently played songs for the next ad request.
    private fun enqueueMusic(music: Music) {
        // Adding and then polling keeps at most two songs. With two songs queued, a third add
        // gives size 3 and poll removes the oldest.
        if (music.getMusicType() == 0) {
            pendingMusic.add(music)
        }
        if (pendingMusic.size > 2) {
            pendingMusic.poll()
        }
    }

    private fun requestAd(music: Music) {
        // Requests proceed only when the TencentAudio type is open, refreshVipInfo returns false,
        // and the request manager reports that a request is needed.
        if (!canShowAd) {
            LogManager.info("TencentAudioAdMgr", "\u5e7f\u544a\u672a\u6253\u5f00")
            return
        }
        if (!AudioAdRequestManager.needRequestAudioAd()) {
            LogManager.info("TencentAudioAdMgr", "\u4e0d\u9700\u8981\u8bf7\u6c42")
            return
        }
        LogManager.info("TencentAudioAdMgr", "requestRes")
        state = IAdPresenter.State.Init
        // Copies the queue so it stays unchanged. For example, a queue of [A, B] and a new song C
        // sends [A, B, C].
        val music2= ArrayList(pendingMusic)
        music2.add(music)
        createRequester().setMusicList(music2)
        release()
    }

    private fun setStatus(status: Int) {
        // Repeated values are ignored, so the -1 side effects run once per change: marking the
        // request done, resetting the state to Init and refreshing the view.
        if (status == this.status) {
            return
        }
        this.status = status
        if (status == -1) {
            AudioAdRequestManager.markAudioAdRequested()
            LogManager.info("TencentAudioAdMgr", "\u5df2\u7ecf\u64ad\u653e\u5e7f\u544a\u5b8c\u6210\u6216\u7528\u6237\u8df3\u8fc7")
            state = IAdPresenter.State.Init
            val view = view
            view?.refresh()
        }
    }

    override fun getStateFor(entity: BelreTorEntity): IAdPresenter.State {
        // Loaded is neither Success nor Showing, so the base loop keeps going. currentEntity2
        // therefore ends as the last item that passed every check, and the base state ends as
        // Fail.
        currentEntity2 = entity
        return IAdPresenter.State.Loaded
    }

    override fun bindView(view: ListDataSource) {
        super.bindView(view)
        view.addListener(imageClickListener)
        view.setResultListener(imageLoadListener)
    }

    override fun prepare() {
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playObserver)
        loadAd()
    }

    /**
     * Returns false only while an ad is playing, the player status is neither STOP nor INIT, and
     * an entity exists whose scaled duration exceeds the current position.
     */
    override fun isLoaded(): Boolean {
        if (!canShowAd) {
            return true
        }
        if (!isAdPlaying) {
            return true
        }
        val status = ServiceHub.getNetworkInfo().status
        if (status == PlayProxy.Status.STOP || status == PlayProxy.Status.INIT) {
            return true
        }
        val entity = currentEntity2
        // For example, duration 15 with position 9000 gives false, and position 15000 gives true.
        // With no entity the result is true.
        return if (entity != null) { entity.duration * 1000 <= ServiceHub.getNetworkInfo().currentPos } else  true
    }

    override fun addListener(callback: SplashAdPresenter.MusicCallback?): Boolean {
        // Plays the stored entity only if audioCache holds it. Otherwise status is reset and false
        // is returned. The result is also false when no entity is stored.
        currentEntity2?.let {
            if (!isEntityReady(it)) {
                LogManager.info("TencentAudioAdMgr", "playAd entity prepared false")
                setStatus(-1)
                return false
            }
            return playAd(it, callback)
        }
        return false
    }

    override fun skip(): Boolean {
        LogManager.info("TencentAudioAdMgr", "skip isAdPlaying:$isAdPlaying")
        // Outside ad playback this returns true without calling the base skip. The Skip event is
        // reported only when the base skip succeeds.
        if (isAdPlaying) {
            val skipped = super.skip()
            if (skipped) {
                currentEntity2?.let {
                    reporter.reportAudioAdEvent(IBelreTorReporter.AudioAdEvent.Skip, it)
                }
            }
            return skipped
        }
        return true
    }

    override fun stop(): Boolean {
        // Only resets status during ad playback. The return value tells the caller whether
        // anything was stopped.
        if (isAdPlaying) {
            setStatus(-1)
            return true
        }
        return false
    }

    private val canShowAd: Boolean
        get() = isTencentAudioEnabled() && !UserInfoHelper.refreshVipInfo()

    private fun isTencentAudioEnabled(): Boolean {
        return AdConfigManager.isOpen(AdType.TencentAudio)
    }

    private val isAdPlaying: Boolean
        get() = !(status != 0 && status != 1 && status != 2)

    private fun isEntityReady(entity: BelreTorEntity): Boolean {
        return audioCache.isValid(entity)
    }

    override val cache: Validator<BelreTorEntity>
        get() = entityCache

    override fun getType(): AdType {
        return AdType.TencentAudio
    }

    override fun createRequester(): MusicAdSource {
        // Every request reuses the same MusicAdSource instance, so setMusicList replaces the list
        // on that shared object.
        return audioAdSource
    }

    override val reporter: TencentAudioAdReporter
        get() = audioAdReporter

    fun loadAd() {
        // The callback only logs. requestAd consults the request manager separately before each
        // request.
        AudioAdRequestManager.requestConfig { LogManager.info("TencentAudioAdMgr", "onRequested") }
    }

    override fun getAdMusic(): Music? {
        return audioAdMusic
    }

    override fun getStatus(): Int {
        return status
    }
}
