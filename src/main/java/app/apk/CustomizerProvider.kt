package app.apk

import app.log.LogManager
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
        // A DownloadTaskImpl service takes precedence over any plain DownloadTask service.
        if (channelCustomizer != null) {
            LogManager.info("APKCustomizer","[findProxy] channelCustomizer="+ channelCustomizer)
            return channelCustomizer
        }
        
        // Try to find standard APKCustomizer
        val apkCustomizer = ServiceLoader.load(DownloadTask::class.java).firstOrNull()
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
     * Default APK customizer implementation
     */
    private class DefaultApkCustomizer : DownloadTask
}
