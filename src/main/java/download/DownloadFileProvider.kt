package download

import cn.zenrevik.service.DownloadProxy
import java.io.File

/**
 * Keeps the info file beside a download's cache file: which download type wrote it and at what
 * bitrate.
 */
interface DownloadFileProvider {
    fun createInfoFile(path: String?, type: DownloadProxy.DownType, bitrate: Int): File

    fun getBitrateFromInfoFile(path: String?): Int

    fun writeInfoFileWithBitrate(file: File?, downType: DownloadProxy.DownType, bitrate: Int)

    fun findInfoFile(path: String?): File?

    fun readInfoBitrate(file: File?): Int
}
