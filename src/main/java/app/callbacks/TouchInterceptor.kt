/*
 * Lets code sit in front of an activity's touch dispatch. The default passes ev to superAction and
 * returns its result, and getDEFAULT shares one such instance.
 */
package app.callbacks

import android.app.Activity
import android.view.MotionEvent

interface TouchInterceptor {
    companion object {
        private val defaultInterceptor: TouchInterceptor = object : TouchInterceptor {}

        fun getDEFAULT(): TouchInterceptor = defaultInterceptor
    }

    fun dispatchTouch(activity: Activity, ev: MotionEvent, superAction: (MotionEvent) -> Boolean): Boolean {
        return superAction(ev)
    }
}
