/*
 * Uses reflection to replace the CrashHandlerHelper held by the crash library's CrashManager
 * singleton with a FilteringCrashHelper. The private dependencies of the original handler are read
 * out and handed to the new one. The new handler is then written into CrashManager's crashHandler
 * field, into the crashHandler field of its java, ANR and native handlers, and into the native
 * exception handler nested inside nativeHandler. install runs this whole sequence and returns
 * false on any Exception. In that case, fields replaced before the failure keep the new handler.
 */
package app.crash2

import android.content.Context
import app.crash.FilteringCrashHelper
import com.lordaren.fireeye.crash.comm.FireEyeStrategy
import com.lordaren.fireeye.crash.comm.db.DbManager
import com.lordaren.fireeye.crash.comm.strategy.StrategyManager
import com.lordaren.fireeye.crash.comm.upload.UploadManager
import com.lordaren.fireeye.crash.crashmodule.CrashHandlerHelper
import com.lordaren.fireeye.crash.crashmodule.CrashManager
import com.lordaren.fireeye.crash.crashmodule.RqdCrashListener

class CrashHandlerInjector {
    companion object{}

    /**
     * Reads a field declared directly on the runtime class of target. A missing field throws
     * NoSuchFieldException, which reaches install. Only a failing field.get yields null here, and
     * since T is erased the cast does not check the value's type.
     */
    @Suppress("UNCHECKED_CAST", "SameParameterValue")
    private fun <T: Any> getPrivateField(fieldName: String, target: CrashHandlerHelper): T? {
        val clazz = target::class.java
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        return try {
            field.get(target) as? T
        } catch (e: Exception) {
            null
        }
    }

    private fun injectCrashHandler() {
        val crashManager = CrashManager.getInstance()
        val crashManagerClass = crashManager::class.java
        val crashHandlerField = crashManagerClass.getDeclaredField("crashHandler")
        crashHandlerField.isAccessible = true
        // If no CrashHandlerHelper is found, nothing is replaced and install still returns true.
        val myCrashHandler = crashHandlerField.get(crashManager) as? CrashHandlerHelper?

        myCrashHandler?.let { originalHandler ->
            // Extract necessary fields using getPrivateField with inferred types
            val moduleId = getPrivateField<Int>("moduleId", originalHandler) ?: 1003
            // A dependency that cannot be read is passed on as null; only moduleId has a fallback.
            val context = getPrivateField<Context>("context", originalHandler)
            val uploadManager = getPrivateField<UploadManager>("uploadManager", originalHandler)
            val dbManager = getPrivateField<DbManager>("dbManager", originalHandler)
            val strategyManager = getPrivateField<StrategyManager>("strategyManager", originalHandler)
            val fireeyeListener = getPrivateField<FireEyeStrategy.CrashHandleCallback>("fireeyeListener", originalHandler)
            val rqdListener = getPrivateField<RqdCrashListener>("rqdListener", originalHandler)

            // Create the replacement handler with the original handler's dependencies
            val filteringHandler = FilteringCrashHelper(
                moduleId,
                context,
                uploadManager,
                dbManager,
                strategyManager,
                fireeyeListener,
                rqdListener
            )

            // Inject modified handler back into CrashManager
            crashHandlerField.set(crashManager, filteringHandler)

            // Replace internal handlers
            replaceHandler(crashManager, "javaHandler", "crashHandler", filteringHandler)
            replaceHandler(crashManager, "anrHandler", "crashHandler", filteringHandler)
            replaceHandler(crashManager, "nativeHandler", "crashHandler", filteringHandler)
            replaceNativeExceptionHandler(crashManager, filteringHandler)
        }
    }

    private fun replaceHandler(
        crashManager: CrashManager,
        handlerFieldName: String,
        crashHandlerFieldName: String,
        newHandler: FilteringCrashHelper
    ) {
        // Finds the handler object on CrashManager by field name and overwrites its own
        // crashHandler field, so every handler ends up calling the same filtering instance.
        val handlerField = crashManager::class.java.getDeclaredField(handlerFieldName).apply { isAccessible = true }
        val handlerObj = handlerField.get(crashManager)
        val crashHandlerField = handlerObj::class.java.getDeclaredField(crashHandlerFieldName).apply { isAccessible = true }
        crashHandlerField.set(handlerObj, newHandler)
    }

    private fun replaceNativeExceptionHandler(crashManager: CrashManager, newHandler: Any) {
        // Replace nativeHandler.nativeExceptionHandler.crashHandler with the new handler
        val nativeHandlerField = crashManager::class.java.getDeclaredField("nativeHandler").apply { isAccessible = true }
        val nativeHandler = nativeHandlerField.get(crashManager)
        // The native exception handler sits one level deeper, so it needs a second lookup before
        // its crashHandler can be set.
        val nativeExceptionHandlerField = nativeHandler::class.java.getDeclaredField("nativeExceptionHandler").apply { isAccessible = true }
        val nativeExceptionHandler = nativeExceptionHandlerField.get(nativeHandler)
        val crashHandlerField = nativeExceptionHandler::class.java.getDeclaredField("crashHandler").apply { isAccessible = true }
        crashHandlerField.set(nativeExceptionHandler, newHandler)
    }

    fun install(): Boolean {
        // Reflection errors, such as a field that does not exist, arrive here as exceptions and
        // are returned as false instead of thrown.
        return try {
            injectCrashHandler()
            true
        } catch (e: Exception) {
            false
        }
    }
}
