/*
 * Requests an update tagged with the network-reconnect source each time a NETWORK_RECONNECT event
 * arrives, and ignores every other event.
 */
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

internal class NetworkReconnectUpdater(requestManager: RequestManager) :
    AbsUpdater(requestManager) {

    override val requestSrc = RDeliveryRequest.RequestSource.NETWORK_RECONNECT

    override fun onNotifyEvent(event: Event) {
        if (event == Event.NETWORK_RECONNECT) {
            doUpdate()
        }
    }
}
