/*
 * Implements DownloadFileProvider by forwarding each call to CacheFiles. Where a
 * DownloadProxy.DownType is passed, it first becomes a DownloadType through fromDownType. The
 * object keeps no state of its own, so every result comes from CacheFiles.
 */
package app.download4

import cn.zenrevik.changtingkit.core.play.download.DownloadType
import cn.zenrevik.service.DownloadProxy
import download.DownloadFileProvider
import java.io.File

/**
 * 下载文件辅助类
 */
object DownloadFileHelper : DownloadFileProvider {

    /**
     * 创建信息文件
     */
    override fun createInfoFile(key: String?, type: DownloadProxy.DownType, count: Int): File {
        // The type is converted before the call, because CacheFiles takes DownloadType and not the
        // proxy's DownType.
        return CacheFiles.createInfoFile(key, DownloadType.fromDownType(type), count)
    }

    /**
     * 获取文件状态
     */
    override fun getBitrateFromInfoFile(key: String?): Int {
        // Returns the value that CacheFiles.readInfoValue reads for this key.
        return CacheFiles.readInfoValue(key)
    }

    /**
     * 写下载信息文件
     */
    override fun writeInfoFileWithBitrate(file: File?, type: DownloadProxy.DownType, bitrate: Int) {
        // The file is passed through unchanged, whether or not it is null.
        CacheFiles.writeInfo(file, DownloadType.fromDownType(type), bitrate)
    }

    /**
     * 获取info文件
     */
    override fun findInfoFile(key: String?): File? {
        // Returns null when CacheFiles finds no info file for the key.
        return CacheFiles.findInfoFile(key)
    }

    /**
     * 从info文件中获取任务状态
     */
    override fun readInfoBitrate(file: File?): Int {
        // Returns what CacheFiles.readInfoCount reports for this file.
        return CacheFiles.readInfoCount(file)
    }
}
