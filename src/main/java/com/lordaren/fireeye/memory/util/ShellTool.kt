/*
 * Runs a command string through Runtime.exec and either discards its standard output or streams it
 * into a file. exec() waits for the process to exit. execToFile() reads output until end of stream
 * and reports whether the copy finished. Both destroy the process afterwards and log I/O errors
 * instead of throwing.
 */
package com.lordaren.fireeye.memory.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class ShellTool {

    companion object {

        private const val TAG = "ShellTool"

        fun exec(command: String) {
            try {
                MLog.i(TAG, "exec command: $command")
                // Stdout is drained and discarded, and the process is destroyed once it has exited.
                val process = Runtime.getRuntime().exec(command)
                try {
                    process.inputStream.use { input ->
                        val buf = ByteArray(1024)
                        while (input.read(buf) != -1) {
                        }
                    }
                    // Draining stdout before waiting keeps the child from blocking on a full
                    // output pipe.
                    process.waitFor()
                } finally {
                    process?.destroy()
                }
            } catch (e: IOException) {
                MLog.e(TAG, "exec error", e)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt()
                MLog.e(TAG, "exec interrupted", e)
            }
        }

        /**
         * Returns true only when the output was copied to end of stream without an IOException.
         */
        fun execToFile(command: String, path: String) : Boolean {
            var result = false
            var bis: BufferedInputStream? = null
            var bos: BufferedOutputStream? = null
            var process: Process? = null
            try {
                val file = File(path)
                // A path with no parent component, such as "out.txt", returns false.
                val parentFile = file.parentFile ?: return false
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }

                // Checked again because mkdirs() reports failure only through its return value.
                if (!parentFile.exists()) {
                    MLog.e(TAG, "execToFile fail, cannot create directory ${parentFile.absolutePath}")
                    return false
                }

                MLog.i(TAG, "execToFile command: $command")
                process = Runtime.getRuntime().exec(command)
                bis = BufferedInputStream(process.inputStream)
                bos = BufferedOutputStream(FileOutputStream(path))
                val buf = ByteArray(1024)
                var read : Int
                // Copies up to 1024 bytes per read into the file, which FileOutputStream truncates
                // first.
                while (bis.read(buf, 0, buf.size).also { read = it } != -1) {
                    bos.write(buf, 0, read)
                }
                result = true
            } catch (e: IOException) {
                MLog.e(TAG, "execToFile error", e)
            } finally {
                try {
                    bis?.close()
                    bos?.close()
                } catch (e: IOException) {
                    MLog.e(TAG, "execToFile finally error", e)
                }
                process?.destroy()
            }
            return result
        }
    }
}
