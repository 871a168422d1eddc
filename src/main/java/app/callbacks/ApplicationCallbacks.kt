/*
 * Receives application-level events: creation, start, foreground or background changes, and
 * configuration changes. Each method does nothing by default, and DEFAULT overrides none of them.
 */
package app.callbacks

import android.app.Application
import android.content.res.Configuration

interface ApplicationCallbacks {

    companion object {
        val DEFAULT: ApplicationCallbacks = object : ApplicationCallbacks {}
    }

    fun onAppCreated(app: Application) {}

    fun onAppStarted(app: Application) {}

    fun onAppVisibilityChanged(app: Application, inForeground: Boolean) {}

    fun onConfigurationChanged(newConfig: Configuration) {}
}
