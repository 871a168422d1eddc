/*
 * Declares listener methods for activity lifecycle and window events, each with a default body so
 * an implementer overrides only the events it needs. DEFAULT is a shared instance that keeps every
 * default. onBackPressedHandled is the only method that returns a value.
 */
package app.callbacks

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager

interface ActivityCallbacks {

    companion object {
        /**
         * A shared instance with no overrides, for use when no custom callbacks are supplied.
         */
        val DEFAULT: ActivityCallbacks = object : ActivityCallbacks {}
    }

    fun onActivityStarted(activity: Activity) {}

    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    fun onActivityResumed(activity: Activity) {}

    fun onActivityPaused(activity: Activity) {}

    fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    fun onActivityStopped(activity: Activity) {}

    fun onWindowAttributesChanged(activity: Activity, params: WindowManager.LayoutParams) {}

    fun onActivityDestroyed(activity: Activity) {}

    fun onMultiWindowModeChanged(activity: Activity, inMode: Boolean, newConfig: Configuration) {}

    fun onActivityConfigurationChanged(activity: Activity, newConfig: Configuration) {}

    fun onActivityPostStarted(activity: Activity) {}

    fun onActivityPreResumed(activity: Activity) {}

    fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {}

    fun onActivityPreDestroyed(activity: Activity) {}

    fun onActivityPreStopped(activity: Activity) {}

    fun onNewIntent(activity: Activity, intent: Intent?) {}

    /**
     * The default returns false whatever handled says, so an override must pass handled through
     * itself to keep an earlier result.
     */
    fun onBackPressedHandled(activity: Activity, handled: Boolean): Boolean = false
}
