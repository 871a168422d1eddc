/*
 * Requests an update tagged with the SDK-init source when the SDK_INIT event arrives, and ignores
 * every other event.
 */
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

internal class StartUpUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {

    override val requestSrc = RDeliveryRequest.RequestSource.SDK_INIT

    override fun onNotifyEvent(event: Event) {
        if (event == Event.SDK_INIT) {
            doUpdate()
        }
    }
}
