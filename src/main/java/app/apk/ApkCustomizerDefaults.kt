/*
 * Supplies fallback answers for every DownloadTask setting: apart from startTask, each method
 * ignores the task and returns a fixed constant or null, and bindService does nothing. startTask
 * does the real work, passing the callback's strategy type and download type, the file and the
 * from value to DownloadReporter.updateInfoFile.
 */
package app.apk

import android.app.Service
import android.content.Intent
import config.RemoteConfig
import download.DownloadCallback
import download.DownloadReporter
import app.webbridge.WebViewCallback
import cn.zenrevik.service.DownloadProxy
import java.io.File

object ApkCustomizerDefaults {

    fun isDebugMode(task: DownloadTask): Boolean = false

    fun isPrefetchEnabled(task: DownloadTask): Boolean = true

    fun isEnableSetSslSocketFactory(task: DownloadTask): Boolean = true

    fun getCgiSubTypes(task: DownloadTask): List<String>? = null
    fun getRealtimeLogWhiteList(task: DownloadTask): List<String>? = null

    fun getLogSendDelay(task: DownloadTask): Int = 0

    fun getCallback(task: DownloadTask): WebViewCallback? = null

    fun isSyncCallback(task: DownloadTask): Boolean = false

    fun isRealtimeLogDisabled(task: DownloadTask): Boolean = false

    fun shouldApplyAudioAttributes(task: DownloadTask): Boolean = false

    fun getBluetoothDisabled(task: DownloadTask): Boolean? = null

    fun getUsbDisabled(task: DownloadTask): Boolean? = null

    fun bindService(task: DownloadTask,service: Service, rootIntent: Intent) = Unit

    fun startTask(task: DownloadTask,tempTask: DownloadCallback, file: File?, from: Int, errorCode: Int) {
        // A null file skips reporting entirely, and from becomes the report's last argument
        // unchanged.
        if (file != null) {
            val type: DownloadProxy.DownType = tempTask.downType
            DownloadReporter.updateInfoFile(tempTask.strategyType, file, type, from)
        }
    }

    fun getConfig(task: DownloadTask): RemoteConfig? = null

    fun isHttpsV2Config(task: DownloadTask): Boolean = true
}
