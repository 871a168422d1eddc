/*
 * Receives the outcome of an APK download task, updates AppVersionCheckGlobal, and forwards each
 * event to the DownloadListener2 instances registered by name. The map lives in the companion
 * object, so every ApkDownloadObserver instance dispatches to the same listeners.
 */
package app.download

import androidx.annotation.CallSuper
import app.base.task.NamedTask
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.mod.upgrade.BaseUpgradeChecker
import cn.zenrevik.mod.upgrade.widget.AppVersionCheckGlobal
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import upgrade.ApkInfo

class ApkDownloadObserver(
    name: String = "ApkDownloadObserver"
) : NamedTask<ApkInfo>(name) {

    companion object {
        // 以监听器名称为键登记的下载监听器
        private val observers = ConcurrentHashMap<String, DownloadListener2>()
    }
    private val name2 : String = name

    @CallSuper
    override fun onFailure(result: ApkInfo) {
        // A failed delete is swallowed, so the global state and the listeners are still notified.
        runCatching {
            FileUtils.deleteFile((BaseUpgradeChecker.getApkPath(result)))
        }
        AppVersionCheckGlobal.onDownloadComplete(false)
        // toList() takes a snapshot of the map, so listeners can register or unregister during
        // dispatch.
        observers.toList().forEach {
            it.second.onFailure(result)
        }
    }

    @CallSuper
    override fun onSuccess(result: ApkInfo) {
        // Strips every "temp_" from the temp file name, so "temp_app.apk" becomes "app.apk". Any
        // exception marks the download as unsuccessful.
        val result2 = runCatching {
            val file = File(BaseUpgradeChecker.getTempApkPath(result))
            val newName = file.name.replace("temp_", "")
            FileUtils.renameFile(file, newName)
        }
        if(result2.isSuccess)AppVersionCheckGlobal.onDownloadComplete(true)
        result2.exceptionOrNull()?.run {
            AppVersionCheckGlobal.onDownloadComplete(false)
        }
      // After success, listeners receive onCancel. Their onSuccess is only invoked through
      // dispatchDownloaded.
      observers.toList().forEach {
            it.second.onCancel(result)
        }
    }

    fun dispatchDownloaded(apkInfo: ApkInfo) {
        observers.toList().forEach {
            it.second.onSuccess(apkInfo)
        }
    }

    @CallSuper
    fun dispatchProgress(progress: Int) {
        AppVersionCheckGlobal.onDownloadProgress(progress)
        observers.toList().forEach {
            it.second.onProgress(progress)
        }
    }

    @CallSuper
    fun dispatchStart() {
        AppVersionCheckGlobal.onDownloadStart()
        observers.toList().forEach{
            it.second.onStart()
        }
    }

    fun addObserver(observer: DownloadListener2?) {
        // Registering a second listener under the same name replaces the first one.
        if (observer != null) observers[observer.getName()] = observer
    }

    fun removeObserver(observer: DownloadListener2?) {
        if (observer != null) observers.remove(observer.getName())
    }
}
