/*
 * Serialises work across processes by holding an exclusive java.nio file lock on the file at path.
 * safeFileOperate calls lockFileOperate, runs the action, then calls unlockFileOperate in a
 * finally block. The lock and its channel are kept in fields between the lock and unlock calls, so
 * both calls must be made on the same instance.
 */
package com.lordaren.fireeye.lib.base.util

import com.lordaren.fireeye.lib.base.FireEyeLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

class MultiProcessFileOperateSynchronizer {
    val path: String

    @Volatile
    var lockFileChannel: FileChannel? = null

    @Volatile
    var lock: FileLock? = null

    constructor(path: String) {
        this.path = path
    }

    /**
     * Creates the lock file if it is missing and opens a write channel on it. Any failure is
     * logged and returns null, and then no lock is taken.
     */
    private fun getLockChannel(): FileChannel? {
        return try {
            val file: File = safeCreateFile(path)
            FileOutputStream(file).getChannel()
        } catch (th: Throwable) {
            FireEyeLog.e(
                "MultiProcessFileOptLock",
                "[getLockChannel] err=",
                th
            )
            null
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun mkdirs(file: File) {
        if (file.exists()) {
            if (file.isDirectory) {
                return
            }
            // A plain file is in the way: remove it so the directory can be created
            if (!file.delete()) {
                throw IOException(file.absolutePath)
            }
        }
        // mkdirs returns false if the directory appeared in the meantime, so the isDirectory check
        // stops that case from becoming an error.
        if (!file.mkdirs() && !file.isDirectory) {
            throw IOException(file.absolutePath)
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun safeCreateFile(filePath: String): File {
        val file = File(filePath)
        if (!file.exists()) {
            // parentFile is null for a bare file name, so no directory is created in that case.
            file.parentFile?.let { mkdirs(it) }
            file.createNewFile()
        }
        return file
    }

    fun lockFileOperate() {
        try {
            val channel: FileChannel? = getLockChannel()
            lock = if (channel == null) {
                null
            } else {
                // Blocks until this process holds an exclusive lock on the whole file.
                channel.lock()
            }
            lockFileChannel = channel
        } catch (th: Throwable) {
            FireEyeLog.e(
                "MultiProcessFileOptLock",
                "[lockFileOperate] err=",
                th
            )
        }
    }

    fun safeFileOperate(action: () -> Unit) {
        lockFileOperate()
        try {
            action.invoke()
        } finally {
            // The lock is released even if the action throws, and the exception still reaches the
            // caller.
            unlockFileOperate()
        }
    }

    fun unlockFileOperate() {
        try {
            lock?.release()
            lockFileChannel?.close()
        } catch (th: Throwable) {
            FireEyeLog.e(
                "MultiProcessFileOptLock",
                "[unlockFileOperate] err=",
                th
            )
        }
    }
}
