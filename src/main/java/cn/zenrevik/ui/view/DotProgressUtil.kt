/*
 * Builds eleven evenly spaced segments for a RoundSegProgress and turns a chosen segment into a
 * pair of weights passed to ServiceHub.setVocalAccompMixWeight. On reset it reads the current
 * weights back to select the matching segment. attach must run first: it stores the view, builds
 * the segments and calls loadView, which installs the dots and the listener and then calls reset.
 */
package cn.zenrevik.ui.view

import cn.zenrevik.base.util.DensityUtils
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc
import kotlin.math.abs
import app.log.LogManager
import app.overlay.SegInfo
import app.player5.ServiceHub

class DotProgressUtil {
    private val tag = "DotProgressUtil"
    private var progressView: RoundSegProgress? = null
    private val dotRadius = DensityUtils.dpToPxFloat(2f)
    /**
     * With 12 segments, segmentStep is about 8.33, centerIndex is 5 and percentPerStep is 0.2, so
     * each step away from the centre changes a weight by 20%.
     */
    private val segmentCount = 12
    private val segmentStep = 100f / segmentCount
    val centerIndex = (segmentCount - 2) / 2
    val percentPerStep: Float = 1f / (centerIndex)
    private val segments = mutableListOf<SegInfo>()

    private fun buildSegments() {
        segments.clear()
        for (i in 1 until segmentCount) {
            // Index i runs from 1 to 11, so dotLocation runs from -5 to 5, with 0 at i = 6. For i
            // = 8, dotLocation is 2 and the text is "人声60%", since (5 - 2) * 0.2 * 100 = 60.
            val needValue = i - (segmentCount / 2).toFloat()
            val selectText = if (needValue == 0f) {
                "原声"
            } else if (needValue > 0) {
                if (centerIndex - needValue == 0f) {
                    "伴奏"
                } else {
                    "人声${((centerIndex - needValue) * percentPerStep * 100).toInt()}%"
                }
            } else {
                if (centerIndex - abs(needValue) == 0f) {
                    "人声"
                } else {
                    "伴奏${((centerIndex - abs(needValue)) * percentPerStep * 100).toInt()}%"
                }
            }
            // Only indices 1, 6 and 11 get a title from labelFor; the others get an empty title,
            // while toastText is set for every segment.
            segments += SegInfo(
                position = i * segmentStep,
                radius = dotRadius,
                title = labelFor(i),
                dotLocation = needValue,
                value = i.toFloat(),
                toastText = selectText
            )
        }
    }

    fun attach(view: RoundSegProgress) {
        progressView = view
        buildSegments()
        loadView()
        LogManager.info(tag, "attachView")
    }

    fun loadView() {
        progressView?.apply {
            setDots(segments)
            setOnProgressChangeListener { type, enable, value, segInfo ->
                if (type == 1 && segInfo != null) {
                    if (segInfo.dotLocation < 0) {
                        ServiceHub.getInstance().setVocalAccompMixWeight(
                            1f,
                            (segInfo.dotLocation + centerIndex) * percentPerStep,
                            KaraokeSettingSrc.USER
                        )
                    } else if (segInfo.dotLocation > 0) {
                        ServiceHub.getInstance().setVocalAccompMixWeight(
                            (centerIndex - segInfo.dotLocation) * percentPerStep,
                            1f,
                            KaraokeSettingSrc.USER
                        )
                    } else {
                        ServiceHub.getInstance().setVocalAccompMixWeight(
                            1f,
                            1f,
                            KaraokeSettingSrc.USER
                        )
                    }
                }
            }
        }
        reset()
    }

    fun reset() {
        progressView?.apply {
            val music = ServiceHub.getInstance().getCurrentMusic()
            // With no current music, both support flags default to true.
            var supportSingTrack = music?.isSupportSingTrack() ?: true
            val supportSingAccompany = music?.isSupportSingAccompany() ?: true
            this.setSupportMinOrMax(supportSingAccompany, supportSingTrack)
            val karaoke = ServiceHub.getInstance().getVocalAccompWeights()
            var realProgress = 0f
            var dotProgress = 0f
            var selectText = ""
            val singKaraoke = karaoke[0]
            val accompanyKaraoke = karaoke[1]
            if (singKaraoke == 1f && accompanyKaraoke == 1f) {
                realProgress = 0f
            } else if (singKaraoke == 1f) {
                // Inverse of the listener's mapping: a second weight of 0.6 gives 0.6 / 0.2 - 5 =
                // -2, and a first weight of 0.6 gives 6 - 3 - 1 = 2.
                realProgress = accompanyKaraoke / percentPerStep - (segmentCount.toFloat() / 2 - 1)
            } else {
                realProgress = segmentCount.toFloat() / 2 - singKaraoke / percentPerStep - 1
            }
            for (i in segments.indices) {
                val segInfo = segments[i]
                LogManager.info(this@DotProgressUtil.tag, "setDotProgress i:$i" + "segInfo:${segInfo.dotLocation},${segInfo.position},$realProgress")
                // Exact float comparison: if no segment's dotLocation equals realProgress, the
                // view is set to progress 0 with empty text.
                if (segInfo.dotLocation == realProgress) {
                    dotProgress = segInfo.position
                    selectText = segInfo.toastText
                    break
                }
            }
            LogManager.info(this@DotProgressUtil.tag, "setDotProgress:$dotProgress")
            setProgress(dotProgress, selectText)
        }
    }

    private fun labelFor(index: Int): String = when (index) {
        1 -> "伴奏"
        segmentCount / 2 -> "原声"
        segmentCount - 1 -> "人声"
        else -> ""
    }

    fun setDeepMode(isDeep: Boolean) {
        progressView?.setDeepMode(isDeep)
    }
}
