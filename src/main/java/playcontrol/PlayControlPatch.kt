/*
 * Starts playback of a music list after a charge lookup and drops stale results through one shared
 * request counter. Every player event seen by the observer and every fillMusicsVipInfoAndPlay call
 * increments the counter; a lookup callback plays only if the counter still equals the value taken
 * when its request began, so the latest request wins. The observer is registered once, when the
 * object is first initialized.
 */
package playcontrol

import app.bus.MessageManager
import app.holder.SlotHolder
import app.ixravio.IxraVio
import app.ixravio.MusicChargeListener
import app.log.LogManager
import app.base.task.ControlListener
import app.playback3.PlayController
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.open.base.MusicChargeType
import java.util.concurrent.atomic.AtomicLong

object PlayControlPatch {
    /**
     * AtomicLong keeps increments from the observer and from callers from being lost if they run
     * on different threads.
     */
    private val requestCounter = AtomicLong(0)

    private val observer = object : ControlListener {
        override fun onSkip() {
            // Each player event bumps the counter, so any charge lookup still pending is discarded
            // when it returns.
            LogManager.debug("KwJarPatch", "IKwPlayControllerObserver_PlayIxroVik-index:${getRequestCounter().incrementAndGet()}")
        }

        override fun onShuffle() {
            LogManager.debug("KwJarPatch", "IKwPlayControllerObserver_PlayFm-index:${getRequestCounter().incrementAndGet()}")
        }

        override fun onReplay() {
            LogManager.debug("KwJarPatch", "IKwPlayControllerObserver_InsertPlay-index:${getRequestCounter().incrementAndGet()}")
        }

        override fun onHold() {
            LogManager.debug("KwJarPatch", "IKwPlayControllerObserver_ReplaceAndPlay-index:${getRequestCounter().incrementAndGet()}")
        }

        override fun onResume() {
            LogManager.debug("KwJarPatch", "IKwPlayControllerObserver_PlayRadio-index:${getRequestCounter().incrementAndGet()}")
        }
    }

    init {
        MessageManager.getInstance().addMessageListener(SlotHolder.slotX, observer)
    }

    @JvmStatic
    fun getRequestCounter(): AtomicLong = requestCounter

    @JvmStatic
    fun fillMusicsVipInfoAndPlay(musics: List<Music>, replace: Boolean, page: Int, pageSize: Int) {
        // Returns before incrementing, so an earlier pending request can still play.
        if (musics.isEmpty()) {
            LogManager.debug("KwJarPatch", "fillMusicsVIPInfoAndPlay-null-return")
            return
        }
        val currIndex = getRequestCounter().incrementAndGet()
        LogManager.debug("KwJarPatch", "fillMusicsVIPInfoAndPlay-requestIndex:$currIndex")

        IxraVio.chargeMusics(1, MusicQuality.FLUENT.ordinal, musics, object : MusicChargeListener {
            override fun onSuccess(resultList: List<Music>, typeList: List<MusicChargeType>?) {
                // Reads with get rather than incrementAndGet so the check does not invalidate the
                // request itself; captured 5 against current 6 means something newer started and
                // nothing plays.
                val curIndex = getRequestCounter().get()
                LogManager.debug("KwJarPatch", "fillMusicsVIPInfoAndPlay-onChargeSuccess-requestIndex:$currIndex curIndex:$curIndex")
                if (currIndex != curIndex) {
                    return
                }
                if (replace) {
                    PlayController.getInstance().replaceAndPlayPaged(resultList, page, pageSize)
                } else {
                    PlayController.getInstance().playList(resultList, page, pageSize)
                }
            }

            override fun onFail(msg: String?) {
                val curIndex = getRequestCounter().get()
                LogManager.debug("KwJarPatch", "fillMusicsVIPInfoAndPlay-onChargeSuccess-fail-msg:$msg requestIndex:$currIndex curIndex:$curIndex")
                if (currIndex != curIndex) {
                    return
                }
                // On failure the original list is played with the same replace and paging choice.
                if (replace) {
                    PlayController.getInstance().replaceAndPlayPaged(musics, page, pageSize)
                } else {
                    PlayController.getInstance().playList(musics, page, pageSize)
                }
            }
        })
    }
}
