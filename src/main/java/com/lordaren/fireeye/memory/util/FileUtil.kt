package com.lordaren.fireeye.memory.util

import android.os.StatFs
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.report.ReportModule
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * File work of the memory module: the analysis folders, reading proc files, saving and zipping.
 */
object FileUtil {
    private const val TAG = "FileUtil"
    private const val OOM_DIR_SUFFIX = "_oom"

    /**
     * A new folder under the memory base dir, named "<time>_<type>", with "_oom" added for OOM.
     */
    fun getDir(type: Int, memoryType: MemoryType): String {
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        val suffix = if (memoryType == MemoryType.OOM) OOM_DIR_SUFFIX else ""
        return "${ReportModule.getBaseDir()}${File.separator}${time}_$type$suffix"
    }

    /**
     * Free space of the file system holding path, in MB; 0 if it cannot be read.
     */
    fun getSpaceInMB(path: String): Long {
        return try {
            var dir = File(path)
            while (!dir.exists() && dir.parentFile != null) {
                dir = dir.parentFile!!
            }
            val stat = StatFs(dir.absolutePath)
            stat.availableBlocksLong * stat.blockSizeLong / (1024 * 1024)
        } catch (t: Throwable) {
            MLog.e(TAG, "getSpaceInMB error", t)
            0L
        }
    }

    /**
     * Hands each line to onLine until it answers true or the file ends.
     */
    fun readFile(path: String, onLine: (String) -> Boolean) {
        try {
            BufferedReader(FileReader(path)).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    if (onLine(line)) {
                        break
                    }
                }
            }
        } catch (t: Throwable) {
            MLog.e(TAG, "readFile $path error", t)
        }
    }

    /**
     * The files' texts one after the other, each under a header with its path.
     */
    fun read(vararg paths: String): String {
        val sb = StringBuilder()
        for (path in paths) {
            sb.append("\n----------------- ").append(path).append(" -----------------\n")
            readFile(path) { line ->
                sb.append(line).append('\n')
                false
            }
        }
        return sb.toString()
    }

    fun save(text: String, path: String) {
        try {
            val file = File(path)
            file.parentFile?.let { if (!it.exists()) it.mkdirs() }
            file.writeText(text)
        } catch (t: Throwable) {
            MLog.e(TAG, "save $path error", t)
        }
    }

    fun removeFolder(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { removeFolder(it) }
        }
        file.delete()
    }

    /**
     * Zips the folder dir into "<dir>.zip" beside it; the path of the zip.
     */
    fun zip(dir: String): String {
        val folder = File(dir)
        return zip(dir, "${folder.name}.zip")
    }

    /**
     * Zips the files of the folder dir into zipName, a file beside the folder; the path of the
     * zip.
     */
    fun zip(dir: String, zipName: String): String {
        val folder = File(dir)
        val zipFile = File(folder.parentFile, zipName)
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            folder.listFiles()?.forEach { file ->
                if (file.isFile) {
                    addEntry(zos, file)
                }
            }
        }
        return zipFile.absolutePath
    }

    /**
     * Zips the one file filePath into zipName beside it; the path of the zip.
     */
    fun zipFile(filePath: String, zipName: String): String {
        val file = File(filePath)
        val zipFile = File(file.parentFile, zipName)
        ZipOutputStream(FileOutputStream(zipFile)).use { zos -> addEntry(zos, file) }
        return zipFile.absolutePath
    }

    private fun addEntry(zos: ZipOutputStream, file: File) {
        zos.putNextEntry(ZipEntry(file.name))
        FileInputStream(file).use { it.copyTo(zos) }
        zos.closeEntry()
    }
}
