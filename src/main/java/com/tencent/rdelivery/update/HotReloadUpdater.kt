/*
 * Requests a hot-reload update when the app returns to the foreground after more than 30 seconds
 * in the background.
 */
package com.tencent.rdelivery.update

import android.os.SystemClock
import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

internal class HotReloadUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {

    companion object {

        // 热更新后台时长阈值(毫秒)
        const val BACKGROUND_DURATION_THRESHOLD = 30000L
    }

    // APP进入后台时间戳
    private var enterBackgroundTs = -1L

    override val requestSrc: RDeliveryRequest.RequestSource
        get() = RDeliveryRequest.RequestSource.HOT_RELOAD

    override fun onNotifyEvent(event: Event) {
        // -1 means no background event has been seen yet, so such a foreground event does nothing.
        if (event == Event.APP_ENTER_FOREGROUND && enterBackgroundTs > 0) {
            // The comparison is strict: background at 1000 ms and foreground at 31000 ms give
            // exactly 30000, so no update runs.
            if (calcuAppBackgroundDuration() > BACKGROUND_DURATION_THRESHOLD) {
                doUpdate()
            }
        } else if (event == Event.APP_ENTER_BACKGROUND) {
            enterBackgroundTs = SystemClock.uptimeMillis()
        }
    }

    private fun calcuAppBackgroundDuration(): Long {
        return SystemClock.uptimeMillis() - enterBackgroundTs
    }

}
