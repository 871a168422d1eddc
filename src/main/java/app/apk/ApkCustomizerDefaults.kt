package app.apk

import android.app.Service
import android.content.Intent
import app.config.RemoteConfig
import app.download.DownloadCallback
import app.download.DownloadReporter
import app.webbridge.WebViewCallback
import cn.zenrevik.service.DownloadProxy
import java.io.File

/**
 * Default answers for DownloadTask hooks. Each method ignores task, except that reportTaskFile
 * reads only its other arguments.
 */
object ApkCustomizerDefaults {

    fun isSkipped(task: DownloadTask): Boolean = false

    fun isSupported(task: DownloadTask): Boolean = true

    fun canCustomize(task: DownloadTask): Boolean = true

    /**
     * null means no list is provided.
     */
    fun isEnabled(task: DownloadTask): List<*>? = null
    fun getSplitFiles(task: DownloadTask): List<*>? = null

    fun getVersionCode(task: DownloadTask): Int = 0

    fun getExtraInfo(task: DownloadTask): WebViewCallback? = null

    fun shouldStopService(task: DownloadTask): Boolean = false

    fun isBusy(task: DownloadTask): Boolean = false

    fun isCancelled(task: DownloadTask): Boolean = false

    fun getLastResult(task: DownloadTask): Boolean? = null

    fun getFallbackResult(task: DownloadTask): Boolean? = null

    fun handleStartCommand(task: DownloadTask,service: Service, rootIntent: Intent) = Unit

    fun reportTaskFile(task: DownloadTask,tempTask: DownloadCallback, file: File?, from: Int, errorCode: Int) {
        // A null file means nothing is reported. errorCode is not used here.
        if (file != null) {
            val type: DownloadProxy.DownType = tempTask.type
            DownloadReporter.report(tempTask.taskId, file, type, from)
        }
    }

    fun getCustomConfig(task: DownloadTask): RemoteConfig? = null

    fun isAllowed(task: DownloadTask): Boolean = true
}
