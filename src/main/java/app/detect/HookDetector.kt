package app.detect

import android.content.Context
import java.lang.reflect.Proxy

class HookDetector {
    companion object {
        /**
         * Returns true only when the package manager's mPM field holds a dynamic proxy; any
         * reflection failure, including a missing field, is swallowed and reported as false.
         */
        fun isProxyPackage(context: Context): Boolean {
            try {
                val pm = context.packageManager
                val pmClazz = pm.javaClass
                val mPMField = pmClazz.getDeclaredField("mPM")
                // The field is private, so access must be opened before reading it.
                mPMField.isAccessible = true
                val iInterface = mPMField.get(pm)
                // A proxy in place of the package manager binder means it has been hooked
                if (Proxy.isProxyClass(iInterface.javaClass)) {
                    return true
                }
            } catch (ignore: Exception) {

            }
            return false
        }
    }
}
