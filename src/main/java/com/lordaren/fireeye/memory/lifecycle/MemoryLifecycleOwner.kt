/*
 * Passes Android activity and fragment lifecycle events on to registered MemoryLifecycleListener
 * instances. init hooks activityLifecycleCallbacks into the Application. Whenever a
 * FragmentActivity is created, fragmentLifecycleCallbacks is also registered on its support
 * FragmentManager, so fragment events reach listeners without any setup in each screen. Listeners
 * sit in one shared list and get each event in registration order. When an activity is destroyed,
 * listeners are told first, and then the ActivityLeakFixer routines run if MemoryManager.config
 * enables them.
 */
package com.lordaren.fireeye.memory.lifecycle

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.leakfix.ActivityLeakFixer

object MemoryLifecycleOwner {
    /**
     * Shared by both callback objects and by register/unregister. Because it is an ArrayList, a
     * listener added twice gets every event twice.
     */
    private val lifecycleListeners: MutableList<MemoryLifecycleListener> = ArrayList()

    /**
     * One instance serves every FragmentActivity, and each override passes its arguments unchanged
     * to all listeners. Attach, start, stop and other fragment events are not overridden, so no
     * listener receives them.
     */
    private val fragmentLifecycleCallbacks: FragmentLifecycleCallbacks =
        object : FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }
                    listener.onFragmentCreated(fm, f, savedInstanceState)
                }

            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }
                    listener.onFragmentDestroyed(fm, f)
                }
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }

                    listener.onFragmentPaused(fm, f)
                }
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }
                    listener.onFragmentResumed(fm, f)
                }
            }

            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }
                    listener.onFragmentViewCreated(fm, f, v, savedInstanceState)
                }
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }
                    listener.onFragmentViewDestroyed(fm, f)
                }

            }
        }

    fun registerLifecycleListener(listener: MemoryLifecycleListener) {
        synchronized(lifecycleListeners) {
            lifecycleListeners.add(listener)
        }
    }

    /**
     * remove matches by equals and deletes only the first match. Removing a listener that was
     * never registered does nothing.
     */
    fun unregisterLifecycleListener(listener: MemoryLifecycleListener) {
        synchronized(lifecycleListeners) {
            lifecycleListeners.remove(listener)
        }
    }

    private val activityLifecycleCallbacks: ActivityLifecycleCallbacks =
        object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                for (listener in lifecycleListeners) {
                    listener.onActivityCreated(activity, savedInstanceState)
                }
                // Only an AndroidX FragmentActivity has a support FragmentManager, so a plain
                // Activity produces activity events only.
                if (activity is FragmentActivity) {
                    val fragmentManager = activity.supportFragmentManager
                    // true makes the registration recursive, so fragments nested in child
                    // FragmentManagers are reported too. By this point listeners have already
                    // received onActivityCreated.
                    fragmentManager.registerFragmentLifecycleCallbacks(
                        fragmentLifecycleCallbacks,
                        true
                    )
                }
            }

            // Started, stopped and save-state events are dropped. For activities, listeners see
            // only created, resumed, paused and destroyed.
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }
                    listener.onActivityResumed(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                for (listener in lifecycleListeners) {
                    if (listener == null) {
                        continue
                    }
                    listener.onActivityPaused(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                for (listener in lifecycleListeners) {
                    listener.onActivityDestroyed(activity)
                }

                // The flag is read on every destroy, so a config change takes effect for later
                // activities. The last fixer receives the application context rather than the
                // activity.
                if (MemoryManager.config.enableFixActivityLeak) {
                    ActivityLeakFixer.fixHWWindowCtrlLeak(activity)
                    ActivityLeakFixer.fixInputMethodManagerLeak(activity)
                    ActivityLeakFixer.fixViewLocationHolderLeakApi28(activity.applicationContext)
                }
            }

        }

    /**
     * Activities created before this call produce no events, and their fragments get no callbacks.
     */
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }
}
