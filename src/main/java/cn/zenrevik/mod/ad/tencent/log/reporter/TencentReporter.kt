/*
 * Sends ad tracking pings through AdLogManager, with an action query parameter naming the event.
 * Request results are mapped to ShowError labels, and image and audio events go to the entity's
 * tracking URLs. Playback progress is reported as quartile milestones, each sent at most once
 * between audio events.
 */
package cn.zenrevik.mod.ad.tencent.log.reporter

import ad.log.AdLogManager
import app.ad2.BelreTorEntity
import app.adconfig2.AdConfigManager
import app.bean.GenericResult
import app.download7.DownloadBundle
import app.log.LogManager

internal open class TencentReporter : IBelreTorReporter {
    // The ad config's failure-report URL (stored or fetched, else its default).
    private val url: String?
        get() = AdConfigManager.INSTANCE.failTrackingUrl
    /**
     * Holds actions that were sent successfully; reportOnce checks it and reportAudioAdEvent
     * empties it.
     */
    private val reportedEvents = ArrayList<String>()

    /**
     * Only 4002 and 3001/3005/3007 map to an error; other codes are logged and yield null, so
     * reportRequestError sends nothing for them.
     */
    private fun codeToShowError(code: Int): IBelreTorReporter.ShowError? =
        when (code) {
            4002 -> IBelreTorReporter.ShowError.NO_AD
            3001, 3005, 3007 -> IBelreTorReporter.ShowError.PARSE_JSON_FAIL
            else -> {
                LogManager.info(TAG, "codeToParam code= $code")
                null
            }
        }

    /**
     * The action is recorded only when report returns true, so a null URL or a failed send is
     * retried on the next call.
     */
    private fun reportOnce(url: String?, action: String) {
        if (!reportedEvents.contains(action)) {
            if (report(url, action)) reportedEvents.add(action)
        }
    }

    /**
     * Sends only the highest milestone reached in each call: position 30 of duration 40 gives 0.75
     * and sends thirdQuartile, and a jump straight past 0.5 never sends firstQuartile. A zero
     * duration returns early, before the division.
     */
    override fun reportProgress(position: Int, duration: Int, entity: BelreTorEntity) {
        if (duration == 0) return
        val percent = position * 1F / duration
        when {
            percent >= 0.75F -> reportOnce(entity.trackingEventsUrl, "thirdQuartile")//四分之三
            percent >= 0.5F -> reportOnce(entity.trackingEventsUrl, "midpoint")//中点
            percent >= 0.25F -> reportOnce(entity.trackingEventsUrl, "firstQuartile")//四分之一
        }
    }

    /**
     * Missing data reports REQUEST_FAIL to the config URL; success with no items reports
     * PARSE_JSON_FAIL to the bundle's path; other codes go through codeToShowError.
     */
    override fun reportRequestError(result: GenericResult<DownloadBundle<BelreTorEntity>>) {
        LogManager.info(TAG, "reportRequestError: ${result.code}")
        val data = result.data
        if (data == null) {
            LogManager.info(TAG, "data is null code =${result.code}")
            url?.run {
                reportError(this, IBelreTorReporter.ShowError.REQUEST_FAIL)
            }
        } else if (result.code == 0) {
            if (data.items.isNullOrEmpty()) {
                reportError(data.path, IBelreTorReporter.ShowError.PARSE_JSON_FAIL)
            }
        } else {
            codeToShowError(result.code)?.run {
                reportError(data.path, this)
            }
        }
    }

    override fun reportImageAdEvent(event: IBelreTorReporter.ImageAdEvent, entity: BelreTorEntity) {
        LogManager.info(TAG, "reportImageAdEvent event: $event,entity $entity")
        report(entity.clickTrackingUrl, event.label)
        // A view also pings the third-party URL, with no action parameter.
        if (event == IBelreTorReporter.ImageAdEvent.View) {
            report(entity.thirdPartyTrackingUrl, null)
        }
    }

    override fun reportError(url: String?, error: IBelreTorReporter.ShowError) {
        LogManager.info(TAG, "error: ${error.label} url: $url")
        report(url, error.label)
    }

    override fun reportAudioAdEvent(event: IBelreTorReporter.AudioAdEvent, entity: BelreTorEntity) {
        LogManager.info(TAG, "reportAudioAdEvent event: $event,entity $entity")
        // Clearing here lets the quartile milestones be sent again for the next playback.
        reportedEvents.clear()
        report(entity.trackingEventsUrl, event.label)

    }

    /**
     * Returns false without sending when url is null; otherwise returns sendLog's result, with no
     * parameter string when action is null.
     */
    protected fun report(url: String?, action: String?): Boolean {
        LogManager.info(TAG, "report $action url=$url")
        return url?.run {
            AdLogManager.sendLog(this, action?.let { "action=$action" })
        } ?: false
    }

    companion object {
        private const val TAG = "TencentReporter"
    }
}
