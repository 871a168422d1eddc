/*
 * Releases graphics memory held by the hardware renderer by calling hidden ThreadedRenderer
 * methods through reflection. Callers either schedule a one-off release for a view or start a
 * repeating trim whose interval lives in mLoop. The repeating chain reschedules itself on each run
 * and ends once mLoop is no longer positive. Below Android P, or when DEBUG_CLOSE is set,
 * releasing a view falls back to an immediate trimMemory(80), and the loop calls do nothing.
 */
package com.lordaren.fireeye.memory.operation

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.Reflection
import com.lordaren.fireeye.memory.util.runOnUiThreadDelay
import java.lang.ref.WeakReference

class GraphicsMemoryUtil {

    companion object {

        /**
         * When true, isUpperAndroidP reports false, so every call takes the pre-P path.
         */
        private var DEBUG_CLOSE = false

        private const val TAG = "GraphicsMemoryUtil"

        /**
         * Interval of the periodic trim loop in milliseconds; 0 means the loop is stopped.
         */
        @Volatile
        internal var mLoop = 0L

        init {
            // Runs once when the companion is first used, so it comes before any reflection call
            // below; it is skipped below P.
            if (isUpperAndroidP()) {
                Reflection.unseal()
            }
        }

        fun destroyDelay(view: View) {
            MLog.i(TAG, "destroyDelay $view")
            if (isUpperAndroidP()) {
                // Only a weak reference is held, so the delayed task does not keep the view from
                // being collected.
                destroyDelay(WeakReference(view))
            } else {
                flushCache()
            }
        }

        fun startLoopLimit(delay: Long) {
            if (!isUpperAndroidP()) {
                return
            }
            MLog.i(TAG, "startLoopLimit $delay")
            // Only a call that finds the loop stopped starts a chain. For example,
            // startLoopLimit(5000) followed by startLoopLimit(10000) leaves one chain, and from
            // its next run it reschedules with 10000.
            val isStart = mLoop <= 0
            mLoop = delay
            if (isStart) {
                loopLimit()
            }
        }

        fun stopLoopLimit() {
            if (!isUpperAndroidP()) {
                return
            }
            MLog.i(TAG, "stopLoopLimit")
            // The pending task still runs once, sees 0, and ends the chain without trimming.
            mLoop = 0L
        }

        internal fun loopLimit() {
            runOnUiThreadDelay({
                if (mLoop > 0) {
                    limitToHalf()
                    loopLimit()
                }
            }, mLoop)
        }

        @SuppressLint("SoonBlockedPrivateApi")
        internal fun destroyHardwareResources(view: View?) {
            MLog.i(TAG, "destroyHardwareResources $view")
            try {
                val viewClazz = Class.forName("android.view.View")
                val getThreadedRenderer = viewClazz.getMethod("getThreadedRenderer")
                // Gets the view's own renderer so that the declared, non-public
                // destroyHardwareResources can be called on it; any reflection failure is printed
                // and swallowed.
                val renderer = getThreadedRenderer.invoke(view)

                val clazz = Class.forName("android.view.ThreadedRenderer")
                val method = clazz.getDeclaredMethod("destroyHardwareResources", View::class.java)
                method.isAccessible = true
                method.invoke(renderer, view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        internal fun limitToHalf() {
            trimMemory(20)
        }

        private fun destroyDelay(mView: WeakReference<View>) {
            runOnUiThreadDelay({
                val view = mView.get()
                if (view != null) {
                    // Runs 30 seconds after scheduling, and only if the view has not been
                    // collected.
                    destroyHardwareResources(view)
                }
            }, 30 * 1000L)
        }


        private fun flushCache() {
            trimMemory(80)
        }

        private fun isUpperAndroidP(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !DEBUG_CLOSE
        }

        /**
         * Calls the hidden ThreadedRenderer.trimMemory(level) through reflection.
         */
        private fun trimMemory(level: Int) {
            MLog.i(TAG, "limitToHalf")
            try {
                val clazz = Class.forName("android.view.ThreadedRenderer")
                // trimMemory is static, so it is invoked with a null receiver.
                val method = clazz.getMethod("trimMemory", Int::class.javaPrimitiveType)
                method.invoke(null, level)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
}
