/*
 * Copies an input stream into a file in 16 KiB chunks. After each write it reports the running
 * byte count against a total given by the caller.
 */
package com.lordaren.fireeye.lib.base.util.download

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.io.use

private const val STREAM_READ_BUFFER_SIZE = 1024 * 16

private fun InputStream.readStreamBuffered(onRead: (Int, ByteArray) -> Unit) {
    val tmp = ByteArray(STREAM_READ_BUFFER_SIZE)
    var len = read(tmp)
    while (len != -1) {
        // tmp is reused for every read, so only its first len bytes are valid in each callback.
        onRead.invoke(len, tmp)
        len = read(tmp)
    }
}

fun InputStream.saveToFile(file: File, totalSize: Long, callback: SaveProgressCallback?): Boolean {
    return try {
        FileOutputStream(file).use { output ->
            var curSize = 0L
            readStreamBuffered { offset, buffer ->
                output.write(buffer, 0, offset)
                curSize += offset
                // The count is cumulative: reads of 16384 and then 500 bytes report 16384 and then
                // 16884.
                callback?.onProgress(curSize, totalSize)
            }
        }
        true
    } catch (t: Throwable) {
        t.printStackTrace()
        // On failure the partial file is deleted and the function returns false.
        file.delete()
        false
    }
}
