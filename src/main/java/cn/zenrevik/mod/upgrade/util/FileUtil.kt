/*
 * Manages cached APK files in BaseUpgradeChecker.apkDownloadDir, doing all disk work in a new IO
 * coroutine per call. checkLocalCacheUseful deletes files whose hash the upgrade info lacks and
 * passes a surviving path, or null, to its callback on the main thread. cleanApkCache deletes
 * ".apk" files, then calls its callback on the IO thread.
 */
package cn.zenrevik.mod.upgrade.util

import cn.zenrevik.mod.upgrade.BaseUpgradeChecker
import app.crypt.HashUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.LogManager
import upgrade.UpgradeDialogInfo

object FileUtil {

    fun checkLocalCacheUseful(block: (localPath: String?) -> Unit, info: UpgradeDialogInfo?) {
        LogManager.info("VersionCheck-FileUtil", "[checkLocalCacheUseful] info: $info")
        // With no md5, the callback gets null at once, on the calling thread, and nothing on disk
        // changes.
        val cacheInfo = info?.apkInfo?.md5 ?: let {
            block(null)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            var targetFile: String? = null
            File(BaseUpgradeChecker.apkDownloadDir).let {
                if (it.exists() && it.isDirectory) {
                    // Keeps the cached file whose hash matches, deletes all others
                    it.listFiles()?.forEach { file ->
                        runCatching {
                            val path = file.absolutePath
                            // This is a case-sensitive substring test, so md5 may list several
                            // hashes. When more than one file matches, the last one listed wins. A
                            // file whose hashing throws is neither kept nor deleted.
                            if (cacheInfo.contains(HashUtil.fileHash(path), false)) {
                                targetFile = path
                            } else {
                                file.delete()
                            }
                        }
                    }
                }
            }
            withContext(Dispatchers.Main.immediate) {
                block(targetFile)
            }
        }

    }

    fun cleanApkCache(block: (() -> Unit)? = null) {
        LogManager.info("VersionCheck-FileUtil", "[cleanApkCache] block: $block")
        CoroutineScope(Dispatchers.IO).launch {
            File(BaseUpgradeChecker.apkDownloadDir).let {
                if (it.exists() && it.isDirectory) {
                    it.listFiles()?.forEach { file ->
                        runCatching {
                            if (file.name.endsWith(".apk")) {
                                file.delete()
                            }
                        }
                    }
                }
            }

            // This runs even when the directory is missing.
            block?.invoke()
        }
    }
}
