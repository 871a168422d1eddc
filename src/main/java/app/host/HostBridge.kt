/*
 * Implements AppShell so its feature check always reports true and its player provider always
 * returns one media-session hook whose session check also reports true.
 */
package app.host

import app.callbacks.MediaSessionHook
import app.ui.facade.AppShell
import meta.marker.RetainedMarker

// All other members keep the interface's default behaviour.
@RetainedMarker
internal class HostBridge : AppShell {

    companion object {}

    override fun isFeatureEnabled(): Boolean {
        return true
    }

    /**
     * Returns the same hook instance on every read.
     */
    override val playerProvider: MediaSessionHook? get() = mediaSessionHook

    private val mediaSessionHook = MediaSessionCallback()

    private class MediaSessionCallback : MediaSessionHook {

        override fun isSessionEnabled(): Boolean {
            return true
        }

    }

}
