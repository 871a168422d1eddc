package com.lordaren.fireeye.memory.leakfix

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.lordaren.fireeye.memory.util.MLog

/**
 * Clears framework references that keep a destroyed activity alive.
 */
object ActivityLeakFixer {
    private const val TAG = "ActivityLeakFixer"

    /**
     * Huawei's window control keeps activities in a static map; drop those of this activity.
     */
    fun fixHWWindowCtrlLeak(activity: Activity) {
        try {
            val clazz = Class.forName("android.app.HwChangeButtonWindowCtrl")
            val field = clazz.getDeclaredField("mInstanceMap")
            field.isAccessible = true
            val map = field.get(null) as? MutableMap<*, *> ?: return
            synchronized(map) {
                val iterator = map.entries.iterator()
                while (iterator.hasNext()) {
                    val value = iterator.next().value ?: continue
                    val activityField = value.javaClass.getDeclaredField("mActivity")
                    activityField.isAccessible = true
                    if (activityField.get(value) === activity) {
                        iterator.remove()
                    }
                }
            }
        } catch (e: ClassNotFoundException) {
            // not a Huawei framework
        } catch (t: Throwable) {
            MLog.e(TAG, "fixHWWindowCtrlLeak error", t)
        }
    }

    /**
     * The input method manager keeps the last focused views; clear those that belong to this
     * activity.
     */
    fun fixInputMethodManagerLeak(activity: Activity) {
        val imm = activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView", "mLastSrvView")) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View ?: continue
                if (view.context === activity) {
                    field.set(imm, null)
                }
            } catch (t: Throwable) {
                // field absent on this version
            }
        }
    }

    /**
     * Android 9 keeps ViewGroup.ViewLocationHolder objects in a static pool that still point at
     * the last views laid out; empty their roots.
     */
    fun fixViewLocationHolderLeakApi28(context: Context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return
        }
        try {
            val holderClass = Class.forName("android.view.ViewGroup\$ViewLocationHolder")
            val poolField = holderClass.getDeclaredField("sPool")
            poolField.isAccessible = true
            val pool = poolField.get(null) ?: return
            val poolClass = pool.javaClass
            val acquire = poolClass.getMethod("acquire")
            val release = poolClass.getMethod("release", Any::class.java)
            val clear = holderClass.getDeclaredMethod("clear")
            clear.isAccessible = true
            val holders = ArrayList<Any>()
            while (true) {
                val holder = acquire.invoke(pool) ?: break
                clear.invoke(holder)
                holders.add(holder)
            }
            holders.forEach { release.invoke(pool, it) }
        } catch (t: Throwable) {
            MLog.e(TAG, "fixViewLocationHolderLeakApi28 error", t)
        }
    }
}
