/*
 * Writes info and error logs to android.util.Log under a tag prefixed with "Xpm@", but only while
 * enabled is true, and it starts out false.
 */
package xpm

import android.util.Log

class XpmLog {
    companion object {
        private var enabled: Boolean = false

        fun logInfo(tag: String, value: String) {
            if (isLoggable()) {
                Log.i("Xpm@$tag", value)
            }
        }

        fun logError(tag: String, value: String) {
            if (isLoggable()) {
                Log.e("Xpm@$tag", value)
            }
        }

        fun isLoggable(): Boolean {
            return enabled
        }
    }
}
