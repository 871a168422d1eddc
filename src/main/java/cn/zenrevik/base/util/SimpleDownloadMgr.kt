/*
 * Downloads a URL into a directory under a file name that is the lowercase hex MD5 of the URL, and
 * skips the work when that file already exists. download first asks isDownloaded for a local copy,
 * then cancels any earlier action and fetches on the IO dispatcher. The data is written to a
 * ".temp" file that is renamed to the final name on success. The resulting path is stored in
 * savedPath, and a scheduled task cancels the HTTP session six seconds after it starts.
 */
package cn.zenrevik.base.util

import cn.zenrevik.base.http.OldHttpSession
import cn.zenrevik.base.log.DebugLog
import event.EventCenter
import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Formatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimpleDownloadMgr {
    /** 最近一次在本地找到或下载完成的文件路径，尚无时为null */
    var savedPath: String? = null
        private set
    private val tag = "SimpleDownloadMgr"
    /**
     * Only one action is tracked, so starting a new download cancels the previous one.
     */
    private var downloadAction: CancellableAction<String>? = null
    private var currentUrl: String? = null

    fun download(
        url: String?,
        saveDir: String,
        onFileOpen: ((File) -> Unit)?
    ) {
        if (url == null) return
        // A repeat call for the same URL while its action is still running is ignored, so the file
        // is not fetched twice.
        if (url == currentUrl && downloadAction?.isRunning() == true) return
        // This also sets savedPath as a side effect when the file is found.
        if (isDownloaded(url, saveDir)) {
            DebugLog.log(tag, "下载完毕，url：$url 下载的文件：此URL有本地文件，无需下载")
            return
        }
        currentUrl = url
        downloadAction?.cancel()
        val action = CancellableAction<String>()
        downloadAction = action
        action.start {
            withContext(Dispatchers.IO) {
                val fileName = md5(url) ?: return@withContext ""
                var fileSaved: String? = fileName
                val dirFile = File(saveDir)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                val fileTmp = fileName + ".temp"
                val fileInd = File(saveDir, fileName)
                val fileTmp1 = File(saveDir, fileTmp)
                if (fileInd.exists()) {
                    DebugLog.log(tag, "下载完毕，url：$url 下载的文件：此URL有本地文件，无需下载")
                } else {
                    fileSaved = null
                    try {
                        // A leftover temp file from an earlier attempt is removed so the new data
                        // starts from an empty file.
                        if (fileTmp1.exists()) fileTmp1.delete()
                        onFileOpen?.invoke(dirFile)
                        fileTmp1.createNewFile()// 第一次下载或需要覆盖
                        val session = OldHttpSession()
                        // The task fires after 6000 ms whether or not downloadToFile has already
                        // returned.
                        EventCenter.getInstance().postDelayed(6 * 1000, object : EventCenter.Task() {
                            override fun call() {
                                DebugLog.log(tag, "下载完毕，url：$url  6秒到了，取消下载")
                                session.cancel()
                            }
                        })
                        if (session.downloadToFile(url, fileTmp1.absolutePath)) {
                            // The final name only appears after a successful download, which is
                            // what isDownloaded checks for.
                            fileTmp1.renameTo(fileInd)
                            fileSaved = fileInd.absolutePath
                        }
                    } catch (e: Throwable) {
                        DebugLog.log(tag, "下载完毕，url：$url  下载异常：" + e.message)
                    }
                }
                fileSaved
            }
        }?.onSuccess {
            savedPath = it
            DebugLog.log(tag, "下载完毕，url：$url 下载的文件：$it")
        }
    }

    fun isDownloaded(url: String, saveDir: String): Boolean {
        val name = md5(url) ?: return false
        // This builds the same path that download gets from File(saveDir, fileName).
        val fullPath = "$saveDir/$name"
        if (File(fullPath).exists()) {
            savedPath = fullPath
            return true
        } else {
            return false
        }
    }

    private fun md5(string: String): String? {
        var formatter: Formatter? = null
        try {
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            val charset: Charset = Charset.forName("UTF-8")
            val bytes = string.toByteArray(charset)
            val md5Bytes = instance.digest(bytes)
            formatter = Formatter()
            for (b in md5Bytes) {
                // Negative bytes print unsigned, so -1 becomes "ff" and the 16 digest bytes give
                // 32 characters.
                formatter.format("%02x", b)
            }
            return formatter.toString()
        } catch (e: NoSuchAlgorithmException) {
            // A null result makes isDownloaded report false and makes the download yield an empty
            // string.
            return null
        } catch (e: UnsupportedEncodingException) {
            return null
        } finally {
            formatter?.close()
        }
    }
}
