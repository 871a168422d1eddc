package com.lordaren.fireeye.memory.util

import android.os.Build

/**
 * Lifts the restriction on hidden framework APIs for this process (Android 9 and later), so the
 * memory tools can read hidden fields.
 */
object Reflection {
    private const val TAG = "Reflection"

    @Volatile
    private var unsealed = false

    fun unseal(): Boolean {
        if (unsealed || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true
        }
        return try {
            val forName = Class::class.java.getDeclaredMethod("forName", String::class.java)
            val getDeclaredMethod = Class::class.java.getDeclaredMethod(
                "getDeclaredMethod", String::class.java, arrayOf<Class<*>>()::class.java
            )
            val vmRuntimeClass = forName.invoke(null, "dalvik.system.VMRuntime") as Class<*>
            val getRuntime = getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null) as java.lang.reflect.Method
            val setExemptions = getDeclaredMethod.invoke(
                vmRuntimeClass, "setHiddenApiExemptions", arrayOf<Class<*>>(Array<String>::class.java)
            ) as java.lang.reflect.Method
            val runtime = getRuntime.invoke(null)
            setExemptions.invoke(runtime, arrayOf("L") as Any)
            unsealed = true
            true
        } catch (t: Throwable) {
            MLog.e(TAG, "unseal error", t)
            false
        }
    }
}
