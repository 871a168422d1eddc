/*
 * Starts the RFix patch library. init hands the work to KwThreadPool.runThread, where initInternal
 * wires RFix logging, builds RFixParams from device, user and channel data, and initializes RFix
 * with a listener that only logs. If initialization throws, the rfix folder under the app's files
 * dir is deleted. If it succeeds, checkResult stores a loaded patch's config id in StateHolder.
 */
package app.mivitec

import android.app.Application
import android.os.Build
import android.os.SystemClock
import app.log.LogManager
import app.startup.data.StateHolder
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.base.util.DeviceUtils2
import com.tencent.rfix.entry.DefaultRFixApplicationLike
import com.tencent.rfix.lib.RFix
import com.tencent.rfix.lib.RFixInitializer
import com.tencent.rfix.lib.RFixListener
import com.tencent.rfix.lib.RFixParams
import com.tencent.rfix.lib.config.PatchConfig
import com.tencent.rfix.lib.entity.RFixPatchResult
import com.tencent.rfix.loader.log.RFixLog
import java.io.File

object RFixManager {

    fun init(application: Application) {
        log("[init]")
        KwThreadPool.runThread { initInternal(application) }
    }

    private fun initInternal(application: Application) {
        log("[initInternal]")
        val startTime = SystemClock.elapsedRealtime()

        // Set before initialize so that logs RFix writes during initialization already go through
        // RFixLogAdapter.
        RFixLog.setLogImpl(RFixLogAdapter())

        // The user id comes from getUserId, which yields 0 with no local session or no user info,
        // so "0" is sent.
        val params = RFixParams("YOUR_RFIX_APP_ID", "YOUR_RFIX_APP_KEY")
            .setAppVersion("7.6.5.20")
            .setDeviceId(DeviceUtils2.getUniqueId())
            .setDeviceManufacturer(Build.MANUFACTURER)
            .setDeviceModel(Build.MODEL)
            .setUserId(getUserId().toString())
            .setCustomProperty("channel", AppConfig.getChannelTag())

        log("[initInternal] $params")

        val applicationLike = DefaultRFixApplicationLike.createApplicationLike(application)
        // Returning here skips initialization and the timing log.
        if (applicationLike == null) {
            LogManager.error("RFixManager", "[initInternal] error: applicationLike is null")
            return
        }

        val rfix: RFix? = try {
            RFixInitializer.initialize(applicationLike, params, RFixLoggingListener())
        } catch (e: OutOfMemoryError) {
            LogManager.errorWithThrowable("RFixManager", "[initInternal] OOM during RFix initialize, clear storage", e)
            clearRFixStorage(application)
            null
        } catch (e: Exception) {
            LogManager.errorWithThrowable("RFixManager", "[initInternal] error during RFix initialize: ${e.message}", e)
            clearRFixStorage(application)
            null
        }
        if (rfix != null) {
            checkResult(rfix)
        }

        // elapsedRealtime is in milliseconds, so the logged duration is too; it spans the log
        // setup through checkResult.
        val duration = SystemClock.elapsedRealtime() - startTime
        log("[initInternal] finish in $duration")
    }

    private fun checkResult(rfix: RFix?) {
        if (rfix == null) {
            log("[checkResult] rfix is null")
            return
        }
        val result = rfix.getLoadResult()
        if (result == null) {
            log("[checkResult] loadResult is null")
            return
        }
        if (result.isLoaderSuccess()) {
            val patchInfo = result.patchInfo
            log("[checkResult] loadResult success patchInfo: $patchInfo")
            if (patchInfo != null) {
                val configId = patchInfo.configId
                // Only a positive config id is stored; an id of 0 or below leaves StateHolder
                // untouched.
                if (configId > 0) {
                    StateHolder.setState(configId)
                }
            }
        } else {
            log("[checkResult] loadResult: ${result.result}")
        }
    }

    private fun getUserId(): Int {
        if (UserInfoHelper.hasLocalSession()) {
            val userInfo = UserInfoHelper.getUserInfo() ?: return 0
            return userInfo.getUserId()
        }
        return 0
    }

    private fun log(msg: String) {
        LogManager.info("RFixManager", msg)
    }

    private fun clearRFixStorage(application: Application) {
        // Errors here are caught and logged so a failed delete cannot escape from initInternal's
        // catch blocks.
        try {
            val rfixDir = File(application.getFilesDir(), "rfix")
            if (rfixDir.exists()) {
                rfixDir.deleteRecursively()
                log("[clearRFixStorage] cleared rfix dir")
            }
        } catch (e: Exception) {
            LogManager.errorWithThrowable("RFixManager", "[clearRFixStorage] error: ${e.message}", e)
        }
    }

    /**
     * Nested rather than inner, yet it can call the private log because RFixManager is an object;
     * each callback only logs its arguments.
     */
    class RFixLoggingListener : RFixListener {
        override fun onConfig(success: Boolean, errorCode: Int, patchConfig: PatchConfig?) {
            log("[onConfig]: $success, $errorCode, $patchConfig")
        }

        override fun onDownload(success: Boolean, errorCode: Int, patchConfig: PatchConfig?, path: String?) {
            log("[onDownload]: $success, $errorCode, $patchConfig, $path")
        }

        override fun onInstall(success: Boolean, errorCode: Int, result: RFixPatchResult?) {
            log("[onInstall]: $success, $errorCode, $result")
        }
    }
}
