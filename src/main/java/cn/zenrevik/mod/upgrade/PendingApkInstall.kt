package cn.zenrevik.mod.upgrade

import android.text.TextUtils
import upgrade.ApkInfo

/**
 * Stores a pending APK install task, which retries a failed HTTPS download once.
 */
object PendingApkInstall {
    private var pendingTask: HttpsFallbackTask? = null

    fun runPendingInstall() {
        pendingTask?.let {
            it.run()
            it.clearApkInfo()
        }
        pendingTask = null
    }

    fun hasPendingInstall(): Boolean = pendingTask != null

    fun clearPendingInstall() {
        pendingTask = null
    }

    fun setPendingInstall(task: HttpsFallbackTask) {
        pendingTask = task
    }

    /**
     * Task that retries an HTTPS APK download at the same address; it never falls back to HTTP.
     * Subclasses override onApkUrlResolved to handle the resolved APK info.
     */
    abstract class HttpsFallbackTask(
        private var apkInfo: ApkInfo?
    ) : Runnable {
        override fun run() {
            apkInfo?.let { info ->
                val apkUrl = info.apkUrl
                if (!TextUtils.isEmpty(apkUrl) && apkUrl!!.startsWith("https")) {
                    onApkUrlResolved(info)
                }
            }
        }

        abstract fun onApkUrlResolved(apkInfo: ApkInfo)

        fun clearApkInfo() {
            apkInfo = null
        }
    }
}
