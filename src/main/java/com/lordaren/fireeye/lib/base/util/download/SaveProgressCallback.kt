package com.lordaren.fireeye.lib.base.util.download

/**
 * Progress of InputStream.saveToFile: bytes written so far and the expected total.
 */
interface SaveProgressCallback {
    fun onProgress(curSize: Long, totalSize: Long)
}
