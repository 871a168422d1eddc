/*
 * Picks one DownloadTask implementation when the object is initialized and exposes it as
 * customizer. The lookup goes through ServiceLoader, first for DownloadTaskImpl and then for
 * DownloadTask. If neither finds a provider, it falls back to a private class whose every method
 * delegates to ApkCustomizerDefaults and passes itself as the task. Because customizer is a val
 * set during object initialization, the search runs once, and services registered after that are
 * not seen.
 */
package app.apk

import android.app.Service
import android.content.Intent
import app.log.LogManager
import app.webbridge.WebViewCallback
import config.RemoteConfig
import download.DownloadCallback
import java.io.File
import java.util.ServiceLoader

/**
 * APK Customizer provider utility
 */
object CustomizerProvider {
    
    /**
     * Find and return the best available APK customizer
     */
    private fun findCustomizer(): DownloadTask {
        // Try to find ChannelApkCustomizer first (higher priority)
        val channelCustomizer = ServiceLoader.load(DownloadTaskImpl::class.java).firstOrNull()
        // Only the first provider each ServiceLoader yields is used, so with several registered
        // the choice follows the loader's iteration order.
        if (channelCustomizer != null) {
            LogManager.info("APKCustomizer","[findProxy] channelCustomizer="+ channelCustomizer)
            return channelCustomizer
        }
        
        // Try to find standard APKCustomizer
        val apkCustomizer = ServiceLoader.load(DownloadTask::class.java).firstOrNull()
        // Unlike the first branch, this logs before the null check, so a failed lookup is recorded
        // as a null customizer.
        LogManager.info("APKCustomizer","[findProxy] apkCustomizer="+ apkCustomizer)
        if (apkCustomizer != null) {
            return apkCustomizer
        }
        
        // Return default implementation
        return DefaultApkCustomizer()
    }
    
    /**
     * The current APK customizer instance
     */
    val customizer: DownloadTask = findCustomizer()

    /**
     * The provider itself, as Java callers reach it.
     */
    @JvmField
    val instance: CustomizerProvider = this
    
    /**
     * Default APK customizer implementation: every answer comes from ApkCustomizerDefaults.
     */
    private class DefaultApkCustomizer : DownloadTask {
        override fun isDebugMode(): Boolean = ApkCustomizerDefaults.isDebugMode(this)
        override fun getBluetoothDisabled(): Boolean? = ApkCustomizerDefaults.getBluetoothDisabled(this)
        override fun getCgiSubTypes(): List<String>? = ApkCustomizerDefaults.getCgiSubTypes(this)
        override fun getRealtimeLogWhiteList(): List<String>? = ApkCustomizerDefaults.getRealtimeLogWhiteList(this)
        override fun getUsbDisabled(): Boolean? = ApkCustomizerDefaults.getUsbDisabled(this)
        override fun getLogSendDelay(): Int = ApkCustomizerDefaults.getLogSendDelay(this)
        override fun isPrefetchEnabled(): Boolean = ApkCustomizerDefaults.isPrefetchEnabled(this)
        override fun isEnableSetSslSocketFactory(): Boolean = ApkCustomizerDefaults.isEnableSetSslSocketFactory(this)
        override fun isHttpsV2Config(): Boolean = ApkCustomizerDefaults.isHttpsV2Config(this)
        override fun isSyncCallback(): Boolean = ApkCustomizerDefaults.isSyncCallback(this)
        override fun isRealtimeLogDisabled(): Boolean = ApkCustomizerDefaults.isRealtimeLogDisabled(this)
        override fun shouldApplyAudioAttributes(): Boolean = ApkCustomizerDefaults.shouldApplyAudioAttributes(this)
        override fun getConfig(): RemoteConfig? = ApkCustomizerDefaults.getConfig(this)
        override fun getCallback(): WebViewCallback? = ApkCustomizerDefaults.getCallback(this)
        override fun bindService(service: Service, intent: Intent) = ApkCustomizerDefaults.bindService(this, service, intent)
        /**
         * Arguments map by position, not name: destinationDir goes in as file, maxRetries as from,
         * and timeoutMs as errorCode.
         */
        override fun startTask(callback: DownloadCallback, destinationDir: File?, maxRetries: Int, timeoutMs: Int) =
            ApkCustomizerDefaults.startTask(this, callback, destinationDir, maxRetries, timeoutMs)
    }
}
